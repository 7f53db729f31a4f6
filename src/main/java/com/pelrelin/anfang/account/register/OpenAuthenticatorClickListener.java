/*
 * Click handler on the phone registration screen that opens AuthenticatorActivity and finishes
 * this screen, so back does not return to registration.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.authenticator.AuthenticatorActivity;

final class OpenAuthenticatorClickListener implements View.OnClickListener
{
    final RegisterSecondByPhone activity;

    OpenAuthenticatorClickListener(RegisterSecondByPhone phone)
    {
        activity = phone;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(activity.context, AuthenticatorActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
