package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.common.LiveVideoDialog;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInBox;
import standin.StandInServer;

/** Live view of a listed camera: frames, snapshot, quality, timeout. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    /**
     * The box from signedInBox; tests add their camera to it before opening the list.
     */
    StandInBox box;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signedIn() throws Exception {
        box = CameraStandIns.signedInBox();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block, free and available counts for the storage root, so the app's free-space
        // check finds room for a snapshot.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    /** The list tab, then a tap on its first row: the live view as the app opens it. */
    LiveVideoActivity openFirstCamera() throws Exception {
        MainCameraListActivity list = Robolectric.buildActivity(MainCameraListActivity.class).setup().get();
        // Both the camera count and the first camera's state are awaited, so the row being tapped
        // is a camera that has already been checked.
        CameraStandIns.await(() -> CameraManager.getInstance().getCameraCount() > 0
                && CameraManager.getInstance().getCamera(0).state > 0);
        ListView rows = (ListView) list.findViewById(R.id.main_camera_list);
        rows.performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
    }

    @Test
    public void framesShowAndASnapshotIsSavedAsJpeg() throws Exception {
        box.addCamera("CAMUID0000000001", "Garden", true);
        final LiveVideoActivity live = openFirstCamera();
        // The first frame has arrived once both progress bars are gone and the quality button is
        // enabled.
        CameraStandIns.await(() -> live.findViewById(R.id.live_video_pb_first).getVisibility() == View.GONE
                && live.findViewById(R.id.live_video_pb).getVisibility() == View.GONE && live.qualityButton.isEnabled());
        assertNotNull(((ImageView) live.findViewById(R.id.live_video_network_status)).getDrawable());

        live.findViewById(R.id.local_snapshot_btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_snapshot_ok), ShadowToast.getTextOfLatestToast());
        // Taking a snapshot must not pause the video view.
        assertFalse((Boolean) ReflectionHelpers.getField(live.videoView, "paused")); // the live image goes on
        // Snapshots go under a folder named for the day, so exactly one date folder holding one
        // non-empty jpg is expected.
        File[] days = new File(Environment.getExternalStorageDirectory(), "CloudMonitor/snapshot").listFiles();
        assertEquals(1, days.length);
        assertTrue(days[0].getName().matches("\\d{4}-\\d{2}-\\d{2}"));
        File[] shots = days[0].listFiles();
        assertTrue(shots.length == 1 && shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);

        // Back keeps the last frame, which the list then shows for this camera
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/" + live.getPackageName()
                + "/cache/lastframeicon/CAMUID0000000001/lastframeicon").length() > 0);
    }

    @Test
    public void qualityChangeGoesThroughTheCamera() throws Exception {
        box.addCamera("CAMUID0000000001", "Garden", true);
        final LiveVideoActivity live = openFirstCamera();
        CameraStandIns.await(() -> live.qualityButton.isEnabled());
        // The live view opens at quality 1; choosing low sets it to 2, and the button stays
        // disabled until the camera answers.
        assertEquals(1, live.videoQuality);

        live.qualityButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.resolution_radioBtn_low).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensureButton).performClick();
        assertTrue(!live.qualityButton.isEnabled());
        CameraStandIns.await(() -> live.qualityButton.isEnabled());
        assertEquals(2, live.videoQuality);
    }

    @Test
    public void aRelayedCameraAsksAfterThreeMinutesWhetherToGoOn() throws Exception {
        // An empty ip makes the camera reachable only through the relay, which is the case that
        // gets the three-minute question.
        box.addCamera("CAMUID0000000001", "Garden", true).ip = "";
        final LiveVideoActivity live = openFirstCamera();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof LiveVideoDialog && asked.isShowing());
        asked.findViewById(R.id.live_video_ensure_imagebtn).performClick();
        // Answering yes is kept in preferences as isContinue, and 31 s later the live view is
        // still running.
        assertTrue(live.getSharedPreferences("RemindWaySetting", 0).getBoolean("isContinue", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(!live.isFinishing());

        // unanswered, the question closes the live view after 30 s
        live.getSharedPreferences("RemindWaySetting", 0).edit().putBoolean("isContinue", false).commit();
        // With isContinue cleared, message 900 followed by 31 s of idling leaves the activity
        // finishing.
        live.handler.sendEmptyMessage(900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(live.isFinishing());
    }

    @Test
    public void noFrameWithinThirtySecondsShowsTheTimeout() throws Exception {
        // With the camera's password changed on the box, no frame comes, and after 30 s the
        // timeout toast shows.
        box.addCamera("CAMUID0000000001", "Garden", true).password = "changed";
        openFirstCamera();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.live_is_timeout), ShadowToast.getTextOfLatestToast());
    }
}
