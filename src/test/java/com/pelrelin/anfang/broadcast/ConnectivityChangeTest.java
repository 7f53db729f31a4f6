/*
 * Checks how the app reacts to connectivity broadcasts once a user is signed in with one box
 * loaded. signedIn rebuilds that state before every test: server records, a system account with
 * its uid and md5 password, the saved user prefs, an auth token, and then a box list load that
 * must reply 19999. A broadcast flagged noConnectivity only shows a toast and leaves
 * NetworkFactory.baseUrl alone. A plain broadcast reruns route detection, whose result is read
 * back from baseUrl and switches between the server address and the relay as the box's onLan flag
 * flips.
 */
package com.pelrelin.anfang.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelrelin.anfang.EquipmentManager;
import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.Md5Util;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.util.TokenManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import standin.StandInBox;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeTest {

    /**
     * Address returned when StandInServer starts. Route detection yields exactly this as the base
     * URL while the box is on the LAN.
     */
    private static String server;
    private Application app;

    @BeforeClass
    public static void start() {
        // Started once for the whole class; each test then calls reset in signedIn.
        server = StandInServer.start();
    }

    /** Signed in (the system account, as LoginActivity leaves it) with the box's list loaded. */
    @Before
    public void signedIn() throws Exception {
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        // a new process: the account helper binds to this application
        Field helper = AccountHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        StandInServer.Account user = StandInServer.addAccount("13800000001", "secret1");
        // versionCode 3.0.1 is what aBoxOfVersionThreeGetsAnAccessToken relies on.
        StandInServer.addBox("BOX0001", user).versionCode = "3.0.1";
        AccountManager accounts = AccountManager.get(app);
        Account account = new Account("13800000001", "com.pelrelin.android.anfang.account");
        // The same md5 of the password goes into the account, the prefs and the auth token.
        accounts.addAccountExplicitly(account, Md5Util.md5("secret1"), null);
        accounts.setUserData(account, "account_uid", user.uid);
        Map<String, String> info = new HashMap<String, String>();
        info.put("uid", user.uid);
        info.put("username", "13800000001");
        info.put("password", Md5Util.md5("secret1"));
        PreferenceUtils.saveUserInfo(app, info);
        // the app's authenticator hands out the stored password as the token
        accounts.setAuthToken(account, "com.pelrelin.android.anfang.authtoken", Md5Util.md5("secret1"));
        // A one-element array lets the anonymous handler hand back the reply code.
        final int[] reply = new int[1];
        new EquipmentManager(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.what;
            }
        }).loadBoxes(app);
        // loadBoxes is followed by a single idle with no polling, so its reply is already posted
        // when the call returns.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19999, reply[0]);
    }

    @Test
    public void aBoxOfVersionThreeGetsAnAccessToken() {
        // The token comes from the box list load in signedIn, with no further call here.
        assertTrue(TokenManager.isRefreshRequested());
        assertTrue(TokenManager.getToken() != null);
    }

    @Test
    public void networkBackDetectsTheRouteAgainAndNetworkLostOnlyWarns() throws Exception {
        // baseUrl is emptied first, so any later change of route can be seen.
        NetworkFactory.baseUrl = "";
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("noConnectivity", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        // The pause gives background work time to run. baseUrl still being empty shows a lost
        // network started no route detection.
        Thread.sleep(200);
        assertEquals("", NetworkFactory.baseUrl);

        // The box starts on the LAN, so the first detection leads to the server address.
        assertEquals(server, networkBack());

        // off the LAN the way is the relay; back on it, the LAN again
        StandInBox.find("BOX0001").onLan = false;
        assertTrue(networkBack().startsWith("http://mr.relay"));
        StandInBox.find("BOX0001").onLan = true;
        assertEquals(server, networkBack());
    }

    /** The network is back: the way to the box is detected again; returns the base URL it leads to. */
    private String networkBack() throws Exception {
        // Polls up to 200 times 25 ms, about five seconds, until baseUrl differs from its value
        // before the broadcast. Each call in the test expects a change (empty to server, server to
        // relay, relay to server); an unchanged route returns the old value only after the full
        // wait.
        String before = NetworkFactory.baseUrl;
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && NetworkFactory.baseUrl.equals(before); i++) {
            Thread.sleep(25);
        }
        return NetworkFactory.baseUrl;
    }
}
