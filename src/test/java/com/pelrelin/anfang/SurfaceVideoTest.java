/*
 * Tests the four-camera viewer tab after StandIn.signIn has written the login state directly. It
 * builds the main tabs, waits for the camera list to load, and switches to monitoring. There it
 * checks that SurfaceVideoActivity.deviceInfos fills the named slots, that the first camera's live
 * monitor is attached, and that a screenshot is saved only once external storage is mounted. The
 * More popup then leads to that camera's settings and to the album, and the saved shot is followed
 * through the thumbnails into the photo viewer.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.anfang.tutk.P2PCam264.DeviceInfo;
import com.pelrelin.anfang.tutk.P2PCam264.PhotoThumbnailsActivity;
import com.pelrelin.anfang.tutk.P2PCam264.PhotoViewerActivity;
import com.pelrelin.anfang.util.RequestThrottle;
import com.tutk.IOTC.Monitor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** The four-camera viewer: slots from the box's list, live frames, screenshots. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceVideoTest {

    @BeforeClass
    public static void server() {
        // The returned address is not kept, because StandIn.signIn sets NetworkFactory.baseUrl
        // itself.
        StandInServer.start();
    }

    @Before
    public void signIn() {
        StandIn.signIn();
        RequestThrottle.setEnabled(true); // a new process: the camera list tab loads at once
    }

    @Test
    public void fillsTheSlotsFromTheBoxShowsTheFirstCameraAndSavesAScreenshot() throws Exception {
        // a tab of the main tabs, next to the camera list (the first tab, started with them)
        Activity tabs = Robolectric.buildActivity(MainBottomMenuActivity.class).setup().get();
        // The camera list tab must have loaded "Door" before the switch to monitoring, which
        // relies on that loaded list.
        Activity cameras = Screens.currentTab(tabs);
        Screens.waitFor(() -> Screens.screen(cameras).contains("Door"));
        Screens.click(tabs, tabs.getString(R.string.bottombar_monitoring));
        final SurfaceVideoActivity activity = (SurfaceVideoActivity) Screens.currentTab(tabs);
        // Only the two added cameras enter deviceInfos. The test also waits until the first is
        // online and a monitor exists, so the frame checks below have something to read.
        StandIn.waitFor(() -> SurfaceVideoActivity.deviceInfos.size() == 2 && ((DeviceInfo) SurfaceVideoActivity.deviceInfos.get(0)).online
                && activity.monitor != null);
        assertEquals("Garden", ((TextView) activity.findViewById(R.id.camera1Txt)).getText().toString());
        assertEquals("Door", ((TextView) activity.findViewById(R.id.camera2Txt)).getText().toString());
        // The third slot shows the "not added" text, because the third camera was found but never
        // added.
        assertEquals(activity.getString(R.string.no_add), ((TextView) activity.findViewById(R.id.camera3Txt)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_live_fram).getVisibility());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.surface_container)).getChildAt(0) instanceof Monitor);
        assertEquals("CAMUID0000000001", activity.currentDevice.uid);

        // The test waits for a decoded frame, because a screenshot needs Snapshot(0) to return an
        // image.
        StandIn.waitFor(() -> activity.currentCamera.Snapshot(0) != null);
        activity.findViewById(R.id.local_screenshot_btn).performClick();
        // With storage not mounted, the first click only toasts, so exactly one file exists after
        // the second click.
        assertEquals("SDCard not exist", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.local_screenshot_btn).performClick();
        assertEquals(activity.getString(R.string.tips_snapshot_ok), ShadowToast.getTextOfLatestToast());
        // Screenshots are stored under Snapshot/ followed by the current camera's uid.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "Snapshot/CAMUID0000000001").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);

        // the tab host's More opens the "more" popup: its settings are the camera's, its album lists the screenshots
        View more = tabs.findViewById(R.id.topbar_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        ShadowLooper.idleMainLooper();
        View settings = activity.morePopup.getContentView().findViewById(R.id.camera_setting_lin);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        // Robolectric records the started intent without starting it, so the settings screen is
        // built by hand from that intent.
        SingleCameraSetActivity camera = Robolectric.buildActivity(SingleCameraSetActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("CAMUID0000000001", ((TextView) camera.findViewById(R.id.single_camera_uid_txt)).getText().toString());
        more.performClick();
        ShadowLooper.idleMainLooper();
        activity.morePopup.getContentView().findViewById(R.id.snapshot_ablum_check_lin).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals("CAMUID0000000001", album.getStringExtra("dev_uid"));
        PhotoThumbnailsActivity thumbnails = Robolectric.buildActivity(PhotoThumbnailsActivity.class, album).setup().get();
        // The thumbnail grid is the content view's only direct child, which holds one entry for
        // the single screenshot.
        GridView photos = (GridView) ((android.view.ViewGroup) thumbnails.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, photos.getAdapter().getCount());
        // populateItems creates the grid's child views, so performItemClick has a view at position
        // 0.
        shadowOf(photos).populateItems();
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(thumbnails).getNextStartedActivity();
        // The viewer receives the screenshot's absolute path, and its image view ends with a
        // drawable loaded from that file.
        assertEquals(shots[0].getAbsolutePath(), viewer.getStringExtra("filename"));
        PhotoViewerActivity picture = Robolectric.buildActivity(PhotoViewerActivity.class, viewer).setup().get();
        assertTrue(((ImageView) ((android.view.ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0)).getDrawable() != null);
    }
}
