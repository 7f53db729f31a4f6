/*
 * Forwards every message to ForgetPasswordByMailVerifyCode.handleResult through a weak reference.
 * A pending message does not keep the activity alive and is dropped once the activity is
 * collected.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class VerifyCodeHandler extends Handler
{
    WeakReference codeRef;

    public VerifyCodeHandler(ForgetPasswordByMailVerifyCode code)
    {
        codeRef = new WeakReference(code);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ForgetPasswordByMailVerifyCode code = (ForgetPasswordByMailVerifyCode)codeRef.get();
        if(code != null)
            code.handleResult(msg);
    }
}
