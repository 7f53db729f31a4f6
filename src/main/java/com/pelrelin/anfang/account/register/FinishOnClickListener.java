/*
 * Closes the ForgetPasswordByPhone activity given to the constructor by calling its finish() on
 * each click of the view this listener is set on.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final ForgetPasswordByPhone owner;

    FinishOnClickListener(final ForgetPasswordByPhone activity) {
        owner = activity;
    }

    @Override
    public final void onClick(final View view) {
        owner.finish();
    }
}
