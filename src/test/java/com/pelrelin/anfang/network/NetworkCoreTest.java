/*
 * Exercises EquipmentManager, PenetrateDetector, NetworkClient, TokenManager and NetworkUtilities
 * against StandInServer, with a user signed in as signIn sets up. The code under test answers with
 * message codes posted to a main-looper handler that collects them in replies, and awaitReply
 * polls until exactly one arrives. A typical test adds a box, loads the box list (which clears
 * replies), runs route detection, then sends requests through NetworkFactory to the chosen base
 * URL. The server address comes from the "anfang.server" system property, which some tests point
 * at an unreachable address to force failures.
 */
package com.pelrelin.anfang.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelrelin.anfang.EquipmentManager;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.Md5Util;
import com.pelrelin.anfang.bean.ViewSettings;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.database.EquipmentRepository;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.util.TokenManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInBox;
import standin.StandInServer;

/** The network core against the stand-in servers: box list, route, token, login. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {

    private static String server;
    private Context context;
    private StandInServer.Account user;
    /**
     * Filled with msg.what in arrival order, and only when the main looper is idled.
     */
    private final List<Integer> replies = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(msg.what);
        }
    };

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    /** The user signed in as LoginActivity leaves it: prefs, system account with its token. */
    @Before
    public void signIn() throws Exception {
        // Set again before every test because two tests overwrite it with an unreachable address.
        System.setProperty("anfang.server", server);
        StandInServer.reset();
        context = RuntimeEnvironment.getApplication();
        // Clearing AccountHelper's instance, TokenManager's instance and state, and baseUrl keeps
        // a token or route from an earlier test out of this one.
        Field helper = AccountHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        TokenManager.instance = null;
        TokenManager.resetState();
        NetworkFactory.baseUrl = "";
        user = StandInServer.addAccount("13800000001", "secret");
        Map<String, String> info = new HashMap<String, String>();
        info.put("uid", user.uid);
        // The server's stored password value goes unchanged into the prefs, the system account and
        // the auth token.
        info.put("password", user.password);
        PreferenceUtils.saveUserInfo(context, info);
        Account account = new Account("13800000001", "com.pelrelin.android.anfang.account");
        AccountManager manager = AccountManager.get(context);
        manager.addAccountExplicitly(account, user.password, null);
        manager.setUserData(account, "account_uid", user.uid);
        manager.setAuthToken(account, "com.pelrelin.android.anfang.authtoken", user.password);
    }

    /**
     * Every box gets one online camera named CAM- plus the box name, which the relay test reads
     * back from the camera list.
     */
    private StandInBox box(String name) {
        StandInBox box = StandInServer.addBox(name, user);
        box.addCamera("CAM-" + name, "Garden", true);
        return box;
    }

    /**
     * Loads synchronously, idles, then clears replies so the load's own reply is not mistaken for
     * the next awaited one.
     */
    private void loadBoxes() throws Exception {
        new EquipmentManager(context, handler).loadBoxes(context);
        shadowOf(Looper.getMainLooper()).idle();
        replies.clear();
    }

    /**
     * Waits up to 200 times 25 ms, idling the looper each round. It fails on anything but exactly
     * one reply, and removes that reply so the list is empty for the next wait.
     */
    private int awaitReply() throws InterruptedException {
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, replies.size());
        return replies.remove(0);
    }

    @Test
    public void boxListLoadStoresTheOnlineBoxAndAsksForRouteDetection() throws Exception {
        StandInBox home = box("BOX1");
        home.nickName = "Home";
        home.versionCode = "3.0.1";
        // The async variant posts its reply later, so awaitReply has to poll for it.
        new EquipmentManager(context, handler).loadBoxesAsync(context);

        assertEquals(19999, awaitReply());
        ArrayList<ViewSettings> stored = new EquipmentRepository(context).loadAll();
        assertEquals(1, stored.size());
        assertEquals("BOX1", stored.get(0).title);
        assertEquals("Home", EquipmentManager.getNickname(context));
        assertEquals("BOX1." + user.uid, EquipmentManager.equipmentKey);
        // The current box is stored per uid as the string index "0" of the only box.
        assertEquals("0", AccountStorage.getValue(context, user.uid, "currentBox"));
        assertNotNull("a box of 2.3 or later (3.0 too) gets an access token", TokenManager.getToken());
    }

    @Test
    public void boxListTellsNoBoxFirstGenerationOfflineAndUnreachableServer() throws Exception {
        EquipmentManager manager = new EquipmentManager(context, handler);
        manager.loadBoxesAsync(context);
        // With no box on the account the reply is 19996.
        assertEquals(19996, awaitReply());

        // The same manager is reused, and each load reads the server again. A box with
        // hardwareVersion 1.0 gives 19997.
        box("OLD").hardwareVersion = "1.0";
        manager.loadBoxesAsync(context);
        assertEquals(19997, awaitReply());

        StandInBox.find("OLD").hardwareVersion = "2.0";
        // Raising it to 2.0 but taking it offline gives 19998 instead.
        StandInBox.find("OLD").online = false;
        manager.loadBoxesAsync(context);
        assertEquals(19998, awaitReply());

        // With the server unreachable the load still replies, this time with 12.
        System.setProperty("anfang.server", "http://127.0.0.1:1");
        manager.loadBoxesAsync(context);
        assertEquals(12, awaitReply());
    }

    @Test
    public void routeDetectionPicksTheBoxOnTheLan() throws Exception {
        box("BOX1");
        loadBoxes();

        new PenetrateDetector(handler).startDetect(context);

        assertEquals(20000, awaitReply());
        assertEquals(1, PenetrateDetector.getPenetrateMode());
        assertEquals(server, NetworkFactory.baseUrl);
    }

    @Test
    public void aBoxReportingOnlyItsMajorVersionIsFoundOnTheLan() throws Exception {
        // A versionCode with no minor part must still lead to the LAN route.
        box("BOX1").versionCode = "2";
        loadBoxes();
        new PenetrateDetector(handler).startDetect(context);
        assertEquals(20000, awaitReply());
    }

    @Test
    public void routeDetectionFallsBackToTheRelayThatReachesTheBox() throws Exception {
        box("BOX2").onLan = false;
        loadBoxes();

        new PenetrateDetector(handler).startDetect(context);

        assertEquals(20002, awaitReply());
        assertEquals(0, PenetrateDetector.getPenetrateMode());
        assertEquals("http://mr.relay.example/webMessageRelayService/BOX2." + user.uid, NetworkFactory.baseUrl);
        // A camera list fetched through the relay base URL returns the box's own camera, which
        // shows the request reached the box.
        String list = NetworkClient.fetchString(NetworkFactory.createRequest(NetworkFactory.baseUrl, "/Camera/List?", "GET", null, null));
        assertEquals("CAM-BOX2", new JSONObject(list).getJSONArray("data").getJSONObject(0).getString("uid"));
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestSentOnceMore() throws Exception {
        box("BOX1");
        loadBoxes();
        String before = TokenManager.getToken();
        // expireTokens invalidates issued tokens. The request must still succeed with result 0,
        // and a new, different token must be held, so NetworkClient renewed the token and resent.
        StandInServer.expireTokens();

        String list = NetworkClient.fetchString(NetworkFactory.createRequest(server, "/Camera/List?", "GET", null, "uid="));

        assertEquals(0, new JSONObject(list).getInt("result"));
        assertNotNull(TokenManager.getToken());
        assertNotEquals(before, TokenManager.getToken());
    }

    @Test
    public void aTokenRefusedForAChangedPasswordRemovesTheAccount() throws Exception {
        box("BOX1");
        loadBoxes();
        StandInServer.expireTokens();
        // Changing the server-side password makes renewal with the stored password fail. The reply
        // carries errCode 1029, the token is cleared and the system account is removed.
        user.password = Md5Util.md5("changed elsewhere");

        String list = NetworkClient.fetchString(NetworkFactory.createRequest(server, "/Camera/List?", "GET", null, "uid="));

        assertEquals(1029, new JSONObject(list).getInt("errCode"));
        assertNull(TokenManager.getToken());
        assertEquals(0, AccountManager.get(context).getAccountsByType("com.pelrelin.android.anfang.account").length);
    }

    @Test
    public void loginAcceptsTheRightPasswordOnly() throws Exception {
        // login takes the md5 of the password and returns JSON text: result 0 with the user's uid
        // when the password is right, 9 for a wrong password, 3 for an unknown number.
        JSONObject ok = new JSONObject(NetworkUtilities.login("13800000001", Md5Util.md5("secret")));
        assertEquals(0, ok.getInt("result"));
        assertEquals(user.uid, ok.getJSONObject("user").getString("uid"));

        assertEquals(9, new JSONObject(NetworkUtilities.login("13800000001", Md5Util.md5("guess"))).getInt("result"));
        assertEquals(3, new JSONObject(NetworkUtilities.login("13900000009", Md5Util.md5("secret"))).getInt("result"));
    }

    @Test
    public void anUnreachableAccountServiceGivesLoginNothingAndActivationAnIOException() throws Exception {
        System.setProperty("anfang.server", "http://127.0.0.1:1");
        // The same unreachable server makes login return null, while activateBox throws
        // IOException.
        assertNull(NetworkUtilities.login("13800000001", Md5Util.md5("secret")));
        try {
            NetworkUtilities.activateBox(user.uid, user.password, "BOX9");
            fail("activation must report the unreachable server");
        } catch (IOException expected) {
        }
    }

    @Test
    public void thumbnailsOverTheRelayComeFromTheFileServer() throws Exception {
        StandInBox box = box("BOX3");
        box.onLan = false;
        // addFile returns an entry whose path is passed as the thumbnail request's query
        // parameter.
        String path = box.addFile(box.cameras.get(0), "2026-12-15", "Warning_08_30_00.jpg").path;
        loadBoxes();
        new PenetrateDetector(handler).startDetect(context);
        assertEquals(20002, awaitReply());

        HttpResponse response = new NetworkClient().sendRequest(NetworkFactory.createRequest(
                NetworkFactory.baseUrl, "/GetThumbImage?", "GET", null, "path=" + path + "&width=150&height=150"));

        // Over the relay, the returned bytes must equal the stored file's data exactly.
        assertTrue(Arrays.equals(box.files.get(path).data, EntityUtils.toByteArray(response.getEntity())));
    }
}
