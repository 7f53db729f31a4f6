/*
 * Bound service that exposes AccountAuthenticatorImpl's binder to the account manager. It owns a
 * ServiceHandler and gives it to the authenticator in onCreate, so the authenticator can make the
 * service show a toast through showToast.
 */
package com.pelrelin.anfang.account.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

/**
 * Service to handle Account authentication.
 * It instantiates the authenticator and return it's IBinder.
 */
public class AuthenticationService extends Service {

    private AccountAuthenticatorImpl authenticator;

    /**
     * Created during construction, before onCreate, so it already exists when the authenticator is
     * built.
     */
    public Handler handler = new ServiceHandler(this);

    public final void showToast(final String msg) {
        Toast toast;
        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(25, 0, 0);
        toast.show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("AuthenticationService",
                "getBinder()...  returning the AccountAuthenticator binder for intent "
                + intent);
        // Relies on onCreate having run first; the system creates a service before binding to it.
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        Log.v("AuthenticationService", "ExampleAccount Authentication Service started.");
        authenticator = new AccountAuthenticatorImpl(this, handler);
    }

    @Override
    public void onDestroy() {
        Log.v("AuthenticationService", "ExampleAccount Authentication Service stopped.");
    }

}
