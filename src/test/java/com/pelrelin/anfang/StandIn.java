/*
 * Builds the signed-in state that the login leaves behind, so tests can skip the login screens.
 * signIn resets the server and creates an account owning a box with three cameras. It then writes
 * the system account with its user data and auth token, the shared preferences and
 * NetworkFactory.baseUrl. The static account and box fields are set by signIn and read by the
 * tests afterwards. waitFor polls a condition while letting the main looper run.
 */
package com.pelrelin.anfang;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.pelrelin.anfang.request.NetworkFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.StandInBox;
import standin.StandInServer;

/** The signed-in account with its box, as the login leaves them, on the stand-in server. */
final class StandIn {
    static final String MOBILE = "13800000001", PASSWORD = "secret", SN = "SNBOX00000000001";
    static StandInServer.Account account;
    static StandInBox box;

    /** A fresh account owning a box with two added cameras and one found but not added. */
    static void signIn() {
        // signIn declares no exception, so a checked exception from Screens.newProcess is rethrown
        // unchecked.
        try {
            Screens.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandInServer.reset();
        account = StandInServer.addAccount(MOBILE, PASSWORD);
        box = StandInServer.addBox(SN, account);
        box.addCamera("CAMUID0000000001", "Garden", true);
        box.addCamera("CAMUID0000000002", "Door", true);
        box.addCamera("CAMUID0000000003", "IpCam3", false);
        Context app = RuntimeEnvironment.getApplication();
        Account android = new Account(MOBILE, "com.pelrelin.android.anfang.account");
        AccountManager manager = AccountManager.get(app);
        // The account's password serves as the system account password and again below as its auth
        // token.
        manager.addAccountExplicitly(android, account.password, null);
        manager.setUserData(android, "account_uid", account.uid);
        manager.setAuthToken(android, "com.pelrelin.android.anfang.authtoken", account.password);
        app.getSharedPreferences("userinfo_pre", 0).edit().putString("uid", account.uid)
                .putString("password", account.password).commit();
        app.getSharedPreferences("equipment_1", 0).edit().putString("name", SN).commit();
        // The relay path ends with the box serial and the account uid joined by a dot, so it
        // changes with each new account uid.
        NetworkFactory.baseUrl = "http://mr.relay-service.example/webMessageRelayService/" + SN + "." + account.uid;
    }

    /** Runs the main looper until the condition holds (worker threads answer meanwhile). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tested before any sleep, so one that already holds returns at once.
        // Otherwise there are at most 250 rounds of 20 ms each, about five seconds of sleeping,
        // and each round idles the main looper.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A last check after the loop lets a condition that turned true in the final round still
        // pass.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
