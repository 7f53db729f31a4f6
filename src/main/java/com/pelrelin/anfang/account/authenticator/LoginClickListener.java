/*
 * Delegates to AuthenticatorActivity.login, which validates the fields and may start the network
 * request; every click repeats all the checks.
 */
package com.pelrelin.anfang.account.authenticator;

import android.view.View;

/**
 * Handles the click on the login button and starts the login.
 */
final class LoginClickListener implements View.OnClickListener {
    
    final AuthenticatorActivity activity;

    LoginClickListener(final AuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.login();
    }
}
