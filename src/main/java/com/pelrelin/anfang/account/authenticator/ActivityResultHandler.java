/*
 * Relays messages from login parsing and from background threads to
 * AuthenticatorActivity.dispatchResultMessage, on the thread that created the handler.
 */
package com.pelrelin.anfang.account.authenticator;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivityResultHandler extends Handler {

    public ActivityResultHandler(final AuthenticatorActivity activity) {
        activityRef = new WeakReference<AuthenticatorActivity>(activity);
    }

    /**
     * Held weakly so a pending message doesn't keep a finished activity alive; if the reference is
     * cleared, handleMessage drops the message.
     */
    WeakReference activityRef;

    @Override
    public final void handleMessage(final Message msg) {
        AuthenticatorActivity activity = (AuthenticatorActivity) activityRef
                .get();
        if (activity != null) {
            activity.dispatchResultMessage(msg);
        }
    }

}
