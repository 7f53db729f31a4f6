/*
 * On click, hides the keyboard tied to the password field when an input method is active. Then
 * calls RegisterSecondByPhone.submitRegister and passes the register_phone event string to a_2.a.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.a.a_2;

final class RegisterSubmitClickListener implements View.OnClickListener
{
    final RegisterSecondByPhone activity;

    RegisterSubmitClickListener(RegisterSecondByPhone phone)
    {
        activity = phone;
    }

    @Override
    public final void onClick(View v)
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive())
            imm.hideSoftInputFromWindow(activity.passwordEdit.getWindowToken(), 0);
        RegisterSecondByPhone.submitRegister(activity);
        a_2.a(activity, "register_phone");
    }

}
