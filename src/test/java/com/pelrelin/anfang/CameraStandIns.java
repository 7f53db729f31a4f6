package com.pelrelin.anfang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.util.PrefsHelper;
import com.pelrelin.anfang.util.RequestThrottle;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.StandInBox;
import standin.StandInServer;

/** The camera tests' start: a signed-in account with its box, and waiting for the app's threads. */
final class CameraStandIns {

    /** A signed-in account (as the login leaves it) whose box is the current one, with no camera yet. */
    static StandInBox signedInBox() throws Exception {
        // AccountHelper keeps the AccountManager of the first test's application: start it afresh
        Field helper = AccountHelper.class.getDeclaredField("instance");
        // The field is private, so reflection is needed; setting it to null makes the next
        // getInstance bind to this test's application.
        helper.setAccessible(true);
        helper.set(null, null);
        // The server is cleared before the account and box are added, so each test sees exactly
        // one of each.
        StandInServer.reset();
        StandInServer.Account owner = StandInServer.addAccount("13800000001", "secret");
        StandInBox box = StandInServer.addBox("BOX0001", owner);
        Context app = RuntimeEnvironment.getApplication();
        AccountManager am = AccountManager.get(app);
        // The account name, user data key and token type must match what the app reads back, or
        // the app will see no signed-in user.
        Account account = new Account("13800000001", "com.pelrelin.android.anfang.account");
        am.addAccountExplicitly(account, owner.password, null);
        am.setUserData(account, "account_uid", owner.uid);
        am.setAuthToken(account, "com.pelrelin.android.anfang.authtoken", owner.password);
        app.getSharedPreferences("userinfo_pre", 0).edit().putString("uid", owner.uid)
                .putString("password", owner.password).commit();
        // The box's name goes into the "equipment_1" preferences, where the app finds the current
        // box.
        new PrefsHelper(app, "equipment_1").putString("name", box.name);
        // the relay address NetworkFactory builds from these, once per process
        NetworkFactory.baseUrl = "http://mr.relay-service.example/webMessageRelayService/" + box.name + "." + owner.uid;
        // Drops any cameras kept from an earlier test, so the box starts with none.
        CameraManager.getInstance().release();
        RequestThrottle.getInstance().resetAll();
        // The throttle is emptied and then switched on, so request limits apply from a clean
        // count.
        RequestThrottle.setEnabled(true);
        return box;
    }

    /** Idles the main looper until the condition holds (the app's threads post to it). */
    static void await(Callable<Boolean> done) throws Exception {
        // Gives up after 200 rounds of 25 ms (about 5 s); each round sleeps first so background
        // threads can post, then runs what reached the main looper.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue("timed out", done.call());
    }
}
