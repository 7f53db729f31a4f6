/*
 * Steps shared by the account tests. reset gives each test new StandInServer state, a cleared
 * AccountHelper singleton and a cleared login flag, as a new process has them; signIn goes through
 * the real login screen. waitFor idles the main looper until results from worker threads show, and
 * clickForDialog, message and ok together press a button, wait for the dialog it causes, read its
 * text and accept it.
 */
package com.pelrelin.anfang.account;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrelin.anfang.LoginActivity;
import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.session.AccountHelper;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Shared steps of the account tests: a signed-in user, waiting for the worker threads, dialogs. */
final class AccountTestSupport {
    /**
     * The system account type the app registers; tests count accounts of this type to see signing
     * in and out.
     */
    static final String TYPE = "com.pelrelin.android.anfang.account";

    private AccountTestSupport() {
    }

    /** A fresh stand-in, AccountHelper (it keeps the first test's AccountManager otherwise) and login flag, as a new process has them. */
    static void reset() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        forgetHelper();
        LoginActivity.isAccountChanged = false;
    }

    /** Called after each test too, so the next test class's AccountHelper sees its own application. */
    static void forgetHelper() throws Exception {
        // Clears the private static field "instance" by reflection, so the next use of
        // AccountHelper builds a new one for the current application.
        Field instance = AccountHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Logs in on the login screen as the splash opens it, until it moves on; the system's account
     * service hands out the account's password as its token.
     */
    static StandInServer.Account signIn(String name, String password) throws Exception {
        StandInServer.Account user = StandInServer.addAccount(name, password);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("isCheckAppUpdate", false).putExtra("uid", "")).setup();
        type(login.get(), R.id.login_edit_text_username, name);
        type(login.get(), R.id.login_edit_text_password, password);
        login.get().findViewById(R.id.login_button).performClick();
        // The login screen has moved on once it has started its next activity; only then is the
        // system account read.
        waitFor(() -> shadowOf(login.get()).getNextStartedActivity() != null);
        login.pause().stop();
        AccountManager manager = AccountManager.get(app);
        // Takes the first account of the type; if the login added none, the index throws.
        Account account = manager.getAccountsByType(TYPE)[0];
        // Stores the account's password as its auth token, so a later token request finds one
        // already set.
        manager.setAuthToken(account, "com.pelrelin.android.anfang.authtoken", manager.getPassword(account));
        return user;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // Each byte becomes two lower-case hex digits, zero-padded: byte 10 gives "0a" and
            // byte -1 gives "ff", making 32 characters for the 16-byte digest.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the worker threads answer within a few seconds). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of idle, check and a 20 ms sleep, about five seconds, before failing
        // with "timed out". The idle comes before the check so that results posted from worker
        // threads have been handled.
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks the view, then waits for a new dialog other than a progress dialog and returns it. */
    static Dialog clickForDialog(View view) throws Exception {
        // The dialog already showing is remembered so it cannot pass as the new one, and progress
        // dialogs are skipped so a loading spinner does not end the wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // Reads the platform message view, so it works only for dialogs built with a message, such
        // as these AlertDialogs.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Sets text on any TextView, EditText fields included, without key events.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
