/*
 * Plays the system's part around the app in tests. newProcess clears the static singletons that a
 * new process would lack, and makes the account service answer token requests with the account's
 * password. launch, start and next run one activity at a time, with front remembering the activity
 * in front so the next start can pause and stop it. nextIntent and waitFor let time pass, sleeping
 * for worker threads and advancing the main looper. click, clickDialog and screen look only at
 * views that are shown. Call newProcess before a test's first launch.
 */
package com.pelrelin.anfang;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.util.TokenManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Plays Android's part for the start: launches activities the app asks for and reads screens. */
final class Screens {

    /**
     * The controller of the activity that start last put in front; it is null after newProcess and
     * until the first start.
     */
    private static ActivityController<? extends Activity> front;

    private Screens() {
    }

    /**
     * A new app process: singletons made by an earlier one are gone. The system's account service
     * hands out tokens from the app's authenticator, which answers with the account's password.
     */
    static void newProcess() throws Exception {
        // Without this reset the next start would pause and stop a controller left over from an
        // earlier test.
        front = null;
        setStatic(AccountHelper.class, "instance", null);
        setStatic(PenetrateDetector.class, "instance", null);
        setStatic(PenetrateDetector.class, "penetrateMode", 0);
        TokenManager.instance = null;
        TokenManager.resetState();
        CameraManager.instance = null;
        NetworkFactory.baseUrl = "";
        EquipmentManager.equipmentKey = "";
        final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The listener runs whenever the account list changes. The false argument skips a call for
        // accounts already present, and the null handler delivers on the main thread.
        accounts.addOnAccountsUpdatedListener(new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] all) {
                for (Account account : all) {
                    // Every account present is given a token of this type equal to its password,
                    // whether or not it already had one.
                    accounts.setAuthToken(account, "com.pelrelin.android.anfang.authtoken", accounts.getPassword(account));
                }
            }
        }, null, false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target works because every field set here is static.
        field.set(null, value);
    }

    /** The launcher activity the manifest names, started as the home screen starts it. */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN and LAUNCHER activity the manifest declares.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity an intent names; the one in front goes to the background (or away, if finished). */
    static Activity start(Intent intent) {
        try {
            // The intent must name a component, because the class to build is loaded from it by
            // name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
            // A front that is already destroyed is left alone. Otherwise it is paused and stopped,
            // and also destroyed if it has called finish.
            if (front != null && !front.get().isDestroyed()) {
                front.pause().stop();
                if (front.get().isFinishing()) {
                    front.destroy();
                }
            }
            front = next;
            return next.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass (main looper and worker threads) until the app asks for an activity. */
    static Intent nextIntent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // There are up to 400 rounds of a 10 ms sleep plus 50 ms of looper time: about 4 s of wall
        // time and 20 s of looper time before it gives up.
        for (int i = 0; i < 400; i++) {
            // getNextStartedActivity removes the intent it returns, so each request is handed out
            // only once.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("no activity started");
    }

    /** The next activity the app asks for, started. */
    static Activity next() throws InterruptedException {
        return start(nextIntent());
    }

    /** The uid kept with the system account. */
    static String accountUid() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account[] all = accounts.getAccountsByType("com.pelrelin.android.anfang.account");
        // The result is null unless exactly one account of this type exists, so zero or two
        // accounts both give null.
        return all.length == 1 ? accounts.getUserData(all[0], "account_uid") : null;
    }

    /** Clicks the shown view whose text this is. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen(activity));
        }
        view.performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // A view that is not shown, whether itself or through an ancestor, ends the search of its
        // whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // Only clickable TextViews match, buttons included, and the text must be equal. The search
        // is depth first and the first match wins.
        if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button of the showing dialog whose text this is. */
    static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the dialog");
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each wait, so one that already holds costs no time; the
        // same 400 rounds bound the wait as in nextIntent.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A last check after the loop catches a condition that became true during the final round.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** The activity in the main tabs' current tab, started with the tab's intent. */
    static Activity currentTab(Activity tabs) {
        Intent intent = currentTabIntent(tabs);
        try {
            ActivityController<? extends Activity> tab = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // The parent is set before setup so the tab activity has the main tabs as its parent
            // from onCreate on.
            shadowOf(tab.get()).setParent(tabs);
            return tab.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent currentTabIntent(Activity tabs) {
        TabHost host = ((TabActivity) tabs).getTabHost();
        // The shadow of the current TabSpec exposes the intent the tab was set up with.
        return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
    }

    /** The activity's name and every text shown on it, its dialog and its latest toast. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is listed, since the latest one may already be
        // dismissed.
        if (dialog != null && dialog.isShowing()) {
            out.append(" [dialog:");
            texts(dialog.getWindow().getDecorView(), out);
            out.append(" ]");
        }
        // The latest toast is reported even if an earlier screen showed it.
        if (ShadowToast.getLatestToast() != null) {
            out.append(" [toast: ").append(ShadowToast.getTextOfLatestToast()).append(']');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // getGlobalVisibleRect is false for a view clipped wholly out of the window, so views
        // scrolled away are left out along with hidden ones.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped, and each kept text is appended in quotes after a space.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
