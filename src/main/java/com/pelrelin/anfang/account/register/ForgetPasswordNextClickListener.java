/*
 * On click, hides the keyboard and trims the typed mail address. If
 * ForgetPasswordByMail.isValidMail accepts it, opens ForgetPasswordByMailVerifyCode with the
 * address in the mail extra and finishes this screen.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ForgetPasswordNextClickListener implements View.OnClickListener
{
    final ForgetPasswordByMail activity;

    ForgetPasswordNextClickListener(ForgetPasswordByMail mail)
    {
        activity = mail;
    }

    @Override
    public final void onClick(View v)
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive())
            imm.hideSoftInputFromWindow(activity.mailEdit.getWindowToken(), 0);
        String mail = activity.mailEdit.getText().toString().trim();
        // An address rejected by isValidMail does nothing here, and the user stays on this screen.
        if(mail != null && ForgetPasswordByMail.isValidMail(activity, mail))
        {
            Intent intent = new Intent();
            intent.putExtra("mail", mail);
            intent.setClass(activity.context, ForgetPasswordByMailVerifyCode.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
