/*
 * On click, hides the soft keyboard tied to the mail field's window when an input method is
 * active, then starts the send step through ForgetPasswordByMail.sendMail.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ForgetPasswordHideKeyboardListener implements View.OnClickListener
{
    final ForgetPasswordByMail activity;

    ForgetPasswordHideKeyboardListener(ForgetPasswordByMail mail)
    {
        activity = mail;
    }

    @Override
    public final void onClick(View v)
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive())
            imm.hideSoftInputFromWindow(activity.mailEdit.getWindowToken(), 0);
        ForgetPasswordByMail.sendMail(activity);
    }

}
