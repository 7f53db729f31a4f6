/*
 * Dialog button that closes the dialog and opens LoginActivity with the update check turned off.
 * It passes the new uid, the mobile number as username and the MD5 of the plain password, then
 * finishes the registration screen.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrelin.anfang.LoginActivity;
import com.pelrelin.anfang.account.session.Md5Util;

final class RegisterLoginRedirectListener implements DialogInterface.OnClickListener
{
    final RegisterSecondByPhone activity;

    RegisterLoginRedirectListener(RegisterSecondByPhone phone)
    {
        activity = phone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("isCheckAppUpdate", false);
        intent.putExtra("uid", activity.uid);
        intent.putExtra("username", activity.mobile);
        intent.putExtra("password", Md5Util.md5(activity.password));
        intent.setClass(activity.context, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
