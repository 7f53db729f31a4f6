/*
 * Turns message 1 from AccountAuthenticatorImpl into an "account exists" toast shown through
 * AuthenticationService.showToast; every other message code is ignored.
 */
package com.pelrelin.anfang.account.authenticator;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.R;

final class ServiceHandler extends Handler{

    final AuthenticationService service;
    ServiceHandler(AuthenticationService authenticationService) {
        this.service = authenticationService;
    }

    @Override
    public final void dispatchMessage(final Message msg) {
        switch(msg.what) {
        case 1:
            String error = service.getResources().getString(R.string.account_exist_toast);
            service.showToast(error);
            break;
        }
    }

}
