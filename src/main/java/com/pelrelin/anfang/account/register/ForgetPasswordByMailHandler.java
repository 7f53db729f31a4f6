package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Passes messages on the main looper to ForgetPasswordByMail.handleResult. It holds the activity
 * only weakly, so a queued result does not keep a finished screen alive; once the activity is
 * collected, the message is dropped.
 */
final class ForgetPasswordByMailHandler extends Handler
{
    WeakReference mailRef;

    public ForgetPasswordByMailHandler(ForgetPasswordByMail mail)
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
