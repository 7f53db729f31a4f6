package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ForgetPasswordHandler2 extends Handler
{
    WeakReference mailRef;

    public ForgetPasswordHandler2(ForgetPasswordByMail mail)
    {
        mailRef = new WeakReference(mail);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ForgetPasswordByMail mail = (ForgetPasswordByMail)mailRef.get();
        if(mail != null)
            mail.handleResult(msg);
    }
}
