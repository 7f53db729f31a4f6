/*
 * Click handler that opens UserAgreement over the phone registration screen. Unlike the
 * authenticator link, it leaves this screen open so back returns to it.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.setting.UserAgreement;

final class OpenUserAgreementClickListener implements View.OnClickListener
{
    final RegisterSecondByPhone activity;

    OpenUserAgreementClickListener(RegisterSecondByPhone phone)
    {
        activity = phone;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(activity.context, UserAgreement.class);
        activity.startActivity(intent);
    }

}
