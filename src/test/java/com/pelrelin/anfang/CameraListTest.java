/*
 * Drives MainCameraListActivity, the bottom-menu tab host and SettingActivity under Robolectric,
 * against StandInServer and the account's StandInBox. It checks which of the box's cameras the
 * list shows, with what status, and when a refresh or a LAN search changes that. Each test first
 * puts cameras on the box, then builds a screen, then polls with CameraStandIns.await. Polling is
 * needed because loading and searching report back through the main looper. Refreshes and searches
 * are started by sending messages 94 and 100 to the application's main handler, not by tapping.
 * CameraManager's singleton carries the camera list from one screen to the next.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.search.CameraSearchListener;
import com.pelrelin.anfang.util.PrefsHelper;
import com.pelrelin.anfang.util.RequestThrottle;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBox;
import standin.StandInServer;

/** The camera list tab, its refresh rules, and LAN search with auto-bind, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
    /**
     * Set before each test from CameraStandIns.signedInBox(); its cameras' added flags and aliases
     * are where binding results are read back.
     */
    StandInBox box;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signedIn() throws Exception {
        box = CameraStandIns.signedInBox();
    }

    /**
     * Builds a new row view for position i from the adapter, with no recycled view, and joins the
     * name text and the status text with one space. That is the same shape the assertions build
     * from format and text: the formatted camera name, a space, then a status string.
     */
    static String row(ListView list, int i) {
        View view = list.getAdapter().getView(i, null, list);
        return ((TextView) view.findViewById(R.id.namerTxt)).getText() + " "
                + ((TextView) view.findViewById(R.id.status)).getText();
    }

    /**
     * Resolves a string resource with one format argument through the application context, so
     * expected texts follow the app's resources rather than hard-coded words.
     */
    static String format(int res, Object arg) {
        return RuntimeEnvironment.getApplication().getString(res, arg);
    }

    static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void tabShowsTheBoxCamerasWithTheirConnectionState() throws Exception {
        // Three cameras are put on the box, but the third is not bound to the account, so only two
        // rows are expected.
        box.addCamera("CAMUID0000000001", "Garden", true);
        // The password is changed on the box after the camera is added; this is what gives the
        // second row the wrong-password status asserted below.
        box.addCamera("CAMUID0000000002", "Door", true).password = "changed";
        box.addCamera("CAMUID0000000003", "Neighbour", false);
        final MainCameraListActivity activity = Robolectric.buildActivity(MainCameraListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.main_camera_list);
        // Waits for the list to become visible and for the second camera to reach state 5, so the
        // connection attempts have reported before any row is read.
        CameraStandIns.await(() -> list.getVisibility() == View.VISIBLE && CameraManager.getInstance().getCamera(1).state == 5);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(format(R.string.camera_name_format, "Garden") + " " + text(R.string.connstus_connected), row(list, 0));
        assertEquals(format(R.string.camera_name_format, "Door") + " " + text(R.string.connstus_wrong_password), row(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.camera_list_zero_lin).getVisibility());

        // one refresh a minute: a camera added now shows only after the next allowed refresh
        box.addCamera("CAMUID0000000004", "Hall", true);
        Robolectric.buildActivity(MainCameraListActivity.class).setup();
        // The sleep gives any background load time to answer, and the idle delivers what it
        // posted, so the count check below would catch a refresh that slipped through.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        // the top-bar refresh of a box known online is not held back by the minute
        new PrefsHelper(activity, "equipment_1").putBoolean("online", true);
        // The prefs flag written just above marks the box as online; message 94 then loads the
        // list again and Hall arrives as the third row.
        MyApplication.getInstance().getMainHandler().sendEmptyMessage(94);
        CameraStandIns.await(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void camerasOfABoxOffTheLanAreUnknownDevices() throws Exception {
        box.addCamera("CAMUID0000000001", "Garden", true);
        // Only onLan is cleared. The camera is still listed, but its state becomes 3 and its row
        // shows the unknown-device status.
        box.onLan = false;
        final MainCameraListActivity activity = Robolectric.buildActivity(MainCameraListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.main_camera_list);
        CameraStandIns.await(() -> list.getAdapter().getCount() == 1 && CameraManager.getInstance().getCamera(0).state == 3);
        assertEquals(format(R.string.camera_name_format, "Garden") + " " + text(R.string.connstus_unknown_device), row(list, 0));
    }

    @Test
    public void topBarRefreshOfABoxNotKnownOnlineLoadsTheBoxFirst() throws Exception {
        box.addCamera("CAMUID0000000001", "Garden", true);
        // Starting offline makes the first load record the box as not online in the equipment_1
        // prefs.
        box.online = false;
        final MainCameraListActivity activity = Robolectric.buildActivity(MainCameraListActivity.class).setup().get();
        // The prefs read defaults to true, so this wait only ends once the app has written false
        // for the box.
        CameraStandIns.await(() -> !new PrefsHelper(activity, "equipment_1").getBoolean("online", true));
        box.online = true;
        // With the box back online, message 94 meets a false prefs flag; the count reaching one
        // means this refresh got past it and loaded the camera list.
        MyApplication.getInstance().getMainHandler().sendEmptyMessage(94);
        CameraStandIns.await(() -> CameraManager.getInstance().getCameraCount() == 1);
    }

    @Test
    public void offlineBoxOrNoCameraShowsTheEmptyText() throws Exception {
        final MainCameraListActivity activity = Robolectric.buildActivity(MainCameraListActivity.class).setup().get();
        final TextView empty = (TextView) activity.findViewById(R.id.camera_list_zero_lin);
        // With no camera on the box, the empty view shows the zero-camera text rather than being
        // hidden.
        CameraStandIns.await(() -> text(R.string.camera_list_is_zero).equals(empty.getText().toString()));

        box.online = false;
        // With the box offline and RequestThrottle enabled, a newly built screen must show the
        // server-offline text in the same empty view and make that view visible.
        RequestThrottle.setEnabled(true);
        ActivityController<MainCameraListActivity> again = Robolectric.buildActivity(MainCameraListActivity.class).setup();
        final TextView empty2 = (TextView) again.get().findViewById(R.id.camera_list_zero_lin);
        CameraStandIns.await(() -> text(R.string.error_server_resource_offline).equals(empty2.getText().toString()));
        assertEquals(View.VISIBLE, empty2.getVisibility());
    }

    @Test
    public void searchBindsTheUnboundCamerasOfTheLan() throws Exception {
        box.addCamera("CAMUID0000000001", "Garden", true);
        // Porch and Shed are on the box but unbound; Garden is bound and is the only camera before
        // the search.
        box.addCamera("CAMUID0000000005", "Porch", false);
        box.addCamera("CAMUID0000000006", "Shed", false);
        final MainCameraListActivity activity = Robolectric.buildActivity(MainCameraListActivity.class).setup().get();
        CameraStandIns.await(() -> CameraManager.getInstance().getCameraCount() == 1);

        // Message 100 starts a LAN search. The count reaching three means both unbound cameras
        // were found, bound and loaded into CameraManager.
        MyApplication.getInstance().getMainHandler().sendEmptyMessage(100);
        CameraStandIns.await(() -> CameraManager.getInstance().getCameraCount() == 3);
        assertTrue(box.camera("CAMUID0000000005").added && box.camera("CAMUID0000000006").added);
        // Binding keeps the name the camera already had on the box as its alias.
        assertEquals("Porch", box.camera("CAMUID0000000005").alias);
        assertTrue(ShadowToast.showedToast(text(R.string.bind_camera_success_finish)));

        // none left unbound: told so, and the next More searches again
        MyApplication.getInstance().getMainHandler().sendEmptyMessage(100);
        // This toast is matched on its literal text, not on a resource id.
        CameraStandIns.await(() -> ShadowToast.showedToast("没有搜索到未绑定的摄像头~"));
        // A new unbound camera followed by another search checks that the earlier empty result
        // does not stop later searches.
        box.addCamera("CAMUID0000000007", "Hall", false);
        MyApplication.getInstance().getMainHandler().sendEmptyMessage(100);
        CameraStandIns.await(() -> CameraManager.getInstance().getCameraCount() == 4);

        // the account service answering an error status ends the search with the not-found toast
        com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // The server binds port 0, so the system picks a free port. Every request gets 503 with a
        // response length of -1, meaning no body, and the exchange is closed at once.
        down.createContext("/", exchange -> { exchange.sendResponseHeaders(503, -1); exchange.close(); });
        down.start();
        // Pointing the anfang.server system property at this server sends the search's
        // account-service calls to it.
        System.setProperty("anfang.server", "http://127.0.0.1:" + down.getAddress().getPort());
        try {
            MyApplication.getInstance().getMainHandler().sendEmptyMessage(100);
            CameraStandIns.await(() -> ShadowToast.showedToast("没有搜索到摄像头~"));
        } finally {
            // Runs even if the wait times out: the failing server is stopped and
            // StandInServer.start() is called again.
            down.stop(0);
            StandInServer.start();
        }
    }

    @Test
    public void theSettingsTabsSearchIsAddedOnceAndShownByTheListTabBehindIt() throws Exception {
        box.addCamera("CAMUID0000000005", "Porch", false);
        CameraManager.instance = null; // a new process: no list screen of an earlier test listens
        // The tab host builds the list tab itself; Screens.currentTab returns that embedded
        // activity.
        Activity tabs = Robolectric.buildActivity(MainBottomMenuActivity.class).setup().get();
        Activity list = Screens.currentTab(tabs);
        TextView empty = (TextView) list.findViewById(R.id.camera_list_zero_lin);
        CameraStandIns.await(() -> text(R.string.camera_list_is_zero).equals(empty.getText().toString()));
        // answers the search before the Settings tab does, and holds it there until told
        final CountDownLatch answering = new CountDownLatch(1), hold = new CountDownLatch(1);
        // Registered before the Settings tab registers its own listener. The five-second limit on
        // hold means a test that fails before releasing it does not leave the search thread
        // blocked for good.
        CameraManager.getInstance().registerCameraListListener(new CameraSearchListener() {
            public void onCameraSearchResult(ArrayList cameras, int resCode) {
                answering.countDown();
                try {
                    hold.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // InterruptedException cannot leave this interface method as a checked
                    // exception, so it is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
            // The other two callbacks stay empty; only the search result matters here.
            public void onCameraListResult(ArrayList cameras, int resCode) {
            }
            public void onCameraStatus(String uid, boolean isOnline, boolean isSetPwd) {
            }
        });
        Screens.click(tabs, "Settings");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list); // the tab host pauses the tab it leaves
        SettingActivity settings = (SettingActivity) Screens.currentTab(tabs);
        ListView rows = (ListView) settings.findViewById(R.id.monitor_device_list);
        // populateItems lays out the ListView so getChildAt returns real rows. With no bound
        // camera, the only row is the search entry.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.camera_setting_item).performClick(); // while the tab's first load runs
        // Once this wait passes, the search is inside the blocked listener, and the list result
        // below arrives while it is still answering.
        CameraStandIns.await(() -> answering.getCount() == 0);
        settings.handler.sendEmptyMessage(35); // a list result of that load lands while the search answers
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing hold lets the search result go on to the Settings tab, which then binds Porch.
        hold.countDown();
        CameraStandIns.await(() -> box.camera("CAMUID0000000005").added);
        // The sleep and idle let any late failure toast be posted before checking that none
        // appeared for this camera.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(format(R.string.add_camera_failed_toast, "CAMUID0000000005")));

        Screens.click(tabs, text(R.string.bottombar_cameralist));
        // The return to the list tab is completed by hand with onResume, mirroring the pause
        // above; the list must then show the camera the Settings tab added.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView cameras = (ListView) list.findViewById(R.id.main_camera_list);
        CameraStandIns.await(() -> cameras.getVisibility() == View.VISIBLE && cameras.getAdapter().getCount() == 1);
    }

    @Test
    public void searchWithMoreThanFourUnboundOpensTheFoundCamerasList() throws Exception {
        // Five unbound cameras; their UIDs are 'CAMUID000000001' plus i, so they end in 11 to 15.
        for (int i = 1; i <= 5; i++) {
            box.addCamera("CAMUID000000001" + i, "Found " + i, false);
        }
        final MainCameraListActivity activity = Robolectric.buildActivity(MainCameraListActivity.class).setup().get();
        MyApplication.getInstance().getMainHandler().sendEmptyMessage(100);
        CameraStandIns.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // With more than four found, the search opens AddCameraActivity instead of binding. The
        // intent carries all five as UnbindItemList, and the first of them is still unbound.
        assertEquals("com.pelrelin.anfang.AddCameraActivity", intent.getComponent().getClassName());
        assertEquals(5, intent.getExtras().getParcelableArrayList("UnbindItemList").size());
        assertTrue(!box.camera("CAMUID0000000011").added);
    }
}
