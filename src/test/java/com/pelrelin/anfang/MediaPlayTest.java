/*
 * Tests the screens behind a day's wall: the full-screen viewer, the video player, the box file
 * browser and the notice for first-generation boxes. Setup seeds the day with one video and two
 * pictures, so the wall lists the video first. openViewer goes through the real wall and tap to
 * reach the viewer, so it starts with the same list and position the app would give it. Results
 * returned by each screen are fed back by hand with receiveResult to check how the counts travel
 * back up.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;

import standin.StandInBox;
import standin.StandInServer;

/** The full-screen viewer, the video player, the box file browser and the first-generation notice. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayTest {
    /**
     * The same day folder ImageWallTest uses, so its open and cell helpers apply here.
     */
    static final String DAY = "/records/CAMUID0000000001/2026-12-15";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        RecordingsTabTest.signIn();
        StandInBox.Camera garden = StandIn.box.camera("Garden");
        StandIn.box.addFile(garden, "2026-12-15", "09_00_00.mp4");
        StandIn.box.addFile(garden, "2026-12-15", "10_00_00.jpg");
        StandIn.box.addFile(garden, "2026-12-15", "11_00_00.jpg");
    }

    /** The day's wall opens the full-screen viewer on its second cell, a picture. */
    static MediaDetailActivity openViewer() throws Exception {
        // The counts 2 and 1 match the seeded files; position 1 is the first picture because the
        // video comes first.
        ImageWallActivity wall = ImageWallTest.open(false, DAY, 2, 1);
        ImageWallTest.cell(wall, 1).findViewById(R.id.single_camera_item).performClick();
        StandIn.waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MediaDetailActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
    }

    @Test
    public void viewerSwipesAndDeletesAPictureOnTheBox() throws Exception {
        final MediaDetailActivity viewer = openViewer();
        assertEquals(1, viewer.position);
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(2, viewer.position);
        // The title is the file's creation time in minutes, formatted in the default time zone,
        // the same way the test formats it.
        long time = StandIn.box.files.get(DAY + "/10_00_00.jpg").createTime;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time),
                ((TextView) viewer.findViewById(R.id.topbar_title)).getText().toString());

        // The path is captured before the delete, since the list shrinks from 3 to 2 afterwards.
        String shown = ((com.pelrelin.anfang.bean.ImageWallThumbsBean) viewer.mediaList.get(2)).getPath();
        viewer.deleteButton.performClick();
        RecordingsTabTest.confirm(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> viewer.mediaList.size() == 2);
        assertFalse(StandIn.box.files.containsKey(shown));
        viewer.findViewById(R.id.topbar_return).performClick();
        // The viewer returns its counts under lower-case keys, imagecount here, unlike the wall's
        // imageCount; one picture of two is left.
        assertEquals(1, shadowOf(viewer).getResultIntent().getIntExtra("imagecount", -1));
    }

    @Test
    public void playerStreamsTheBoxVideoPausesAndDeletesItFromTheViewer() throws Exception {
        final MediaDetailActivity viewer = openViewer();
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0); // swiped to the video
        // The pager keeps its fragments; the one at position 0 holds the video and its play
        // button, which starts the player for a result.
        viewer.getSupportFragmentManager().getFragments().stream().filter(f -> ((MediaDetailFragment) f).position == 0)
                .findFirst().get().getView().findViewById(R.id.video_play).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivityForResult().intent;
        final VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        player.findViewById(R.id.vod_play).performClick();
        // The player streams through the relay: the server base, the box serial and account uid,
        // then mediaPlay with the file path.
        assertEquals(StandInServer.start() + "/webMessageRelayService/" + StandIn.SN + "." + StandIn.account.uid
                + "/mediaPlay?path=" + DAY + "/09_00_00.mp4",
                String.valueOf((Object) ReflectionHelpers.getField(player.findViewById(R.id.videoView), "uri")));
        player.findViewById(R.id.play_image_btn).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.vod_play).getVisibility());
        // After pause the play overlay is back and startWhenPrepared is false, so a video still
        // buffering will not start on its own.
        assertFalse(((com.pelrelin.anfang.common.VideoView) player.findViewById(R.id.videoView)).startWhenPrepared); // paused while buffering

        // The top bar's refresh button acts as delete in the player; once the box file is gone,
        // the player finishes with RESULT_OK and the position it was given.
        player.findViewById(R.id.topbar_refresh).performClick();
        RecordingsTabTest.confirm(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(player::isFinishing);
        assertFalse(StandIn.box.files.containsKey(DAY + "/09_00_00.mp4"));
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(0, shadowOf(player).getResultIntent().getIntExtra("position", -1));

        // the viewer drops the video and hands the wall the lowered video count
        shadowOf(viewer).receiveResult(intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        StandIn.waitFor(() -> viewer.mediaList.size() == 2);
        viewer.findViewById(R.id.topbar_return).performClick();
        assertEquals(0, shadowOf(viewer).getResultIntent().getIntExtra("videocount", -1));
    }

    @Test
    public void fileBrowserListsTheBoxFolderAndPlaysAFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileFolderListActivity.class).putExtra("path", DAY);
        final FileFolderListActivity browser = Robolectric.buildActivity(FileFolderListActivity.class, intent).setup().get();
        final ListView list = (ListView) browser.findViewById(R.id.file_folder_list);
        // The list loads in the background; three rows means all of the day's files are listed.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("09_00_00.mp4", ((TextView) row.findViewById(R.id.file_list_name)).getText().toString());
        // Tapping a video row starts the player with the file's full box path.
        row.performClick();
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(DAY + "/09_00_00.mp4", play.getStringExtra("path"));
    }

    @Test
    public void firstGenerationBoxOpensTheNoticeFromTheRecordingsTab() throws Exception {
        final CameraFileListsActivity tab = RecordingsTabTest.openTab();
        // what the box check posts for a box whose hardware version is 1.0 or less
        tab.handler.sendEmptyMessage(19997);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent notice = shadowOf(tab).getNextStartedActivity();
        assertEquals(OneGenerationActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(tab.isFinishing());
        OneGenerationActivity shown = Robolectric.buildActivity(OneGenerationActivity.class, notice).setup().get();
        // The notice's return button only finishes it.
        shown.findViewById(R.id.topbar_return).performClick();
        assertTrue(shown.isFinishing());
    }
}
