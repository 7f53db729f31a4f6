/*
 * Click handler that finishes the ForgetPasswordByMail activity, closing the screen with no other
 * cleanup.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class ForgetPasswordCloseClickListener implements View.OnClickListener
{
    final ForgetPasswordByMail activity;

    ForgetPasswordCloseClickListener(ForgetPasswordByMail mail)
    {
        activity = mail;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }

}
