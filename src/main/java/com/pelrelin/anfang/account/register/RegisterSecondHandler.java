/*
 * Turns RegisterAccountThread results into UI on the handler's thread. Each case dismisses
 * progress first; code 0 then shows success, and code 1 shows the error text carried in msg.obj.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;

final class RegisterSecondHandler extends Handler
{
    final RegisterSecondByPhone activity;

    RegisterSecondHandler(RegisterSecondByPhone phone)
    {
        super();
        activity = phone;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // The -1 sent after a cancel matches no case and is ignored.
        switch(msg.what)
        {
        case 0: // '\0'
            RegisterSecondByPhone.dismissProgress(activity);
            RegisterSecondByPhone.showSuccess(activity, (String)msg.obj);
            break;

        case 1: // '\001'
            RegisterSecondByPhone.dismissProgress(activity);
            RegisterSecondByPhone.showError(activity, (String)msg.obj);
            break;
        }
    }
}
