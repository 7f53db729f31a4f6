/*
 * Tests the picture and video wall for one day, both on the box and from local snapshots on the
 * phone. Setup seeds the day with 3 videos and 72 pictures, 75 files in all. open starts the wall
 * with the extras its callers send and waits for whichever adapter the current grid or list mode
 * creates. menu and cell drive the top-bar popup and build grid cells. queued looks a path up in
 * the download manager's list, so download actions can be checked without a real transfer.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.StandInBox;
import standin.StandInServer;

/** The picture/video wall of one day, on the box and on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ImageWallTest {
    /**
     * The day folder on the box that the remote tests open.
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
        for (int i = 0; i < 3; i++) {
            // The videos sort ahead of the pictures on the wall, so positions 0–2 are videos and
            // position 3 is the first picture.
            StandIn.box.addFile(garden, "2026-12-15", "Warning_09_0" + i + "_00.mp4");
        }
        for (int i = 0; i < 72; i++) {
            StandIn.box.addFile(garden, "2026-12-15", String.format("10_%02d_00.jpg", i));
        }
    }

    /** Started as the date folders start it (isLocal=false), or the local tab (isLocal=true). */
    static ImageWallActivity open(boolean local, String path, int images, int videos) throws Exception {
        // The counts passed here are the ones the wall reports back and updates as items are
        // deleted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageWallActivity.class).putExtra("isLocal", local)
                .putExtra("path", path).putExtra("date", "2026-12-15").putExtra("imageCount", images)
                .putExtra("videoCount", videos).putExtra("position", 0);
        final ImageWallActivity activity = Robolectric.buildActivity(ImageWallActivity.class, intent).setup().get();
        // Grid or list mode decides which adapter is created, and the preference persisted by the
        // local test can select list mode.
        StandIn.waitFor(() -> activity.gridAdapter != null || activity.listAdapter != null);
        return activity;
    }

    static void menu(ImageWallActivity activity, int item) {
        activity.findViewById(R.id.topbar_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /**
     * Builds a grid cell afresh from the adapter, so its views reflect the current item at that
     * position.
     */
    static View cell(ImageWallActivity activity, int position) {
        return activity.gridAdapter.getView(position, null, activity.imageWallGridView);
    }

    @Test
    public void remoteWallPagesShowsZippedThumbnailsAndOpensItems() throws Exception {
        final ImageWallActivity activity = open(false, DAY, 72, 3);
        // The first page holds 72 of the 75 files; the remaining 3 only come in through the
        // refresh below.
        assertEquals(72, activity.items.size());
        // For a video item, getName yields the extension, and the cell shows the video overlay.
        ImageWallThumbsBean video = (ImageWallThumbsBean) activity.items.get(0);
        assertEquals("mp4", video.getName());
        assertEquals(View.VISIBLE, cell(activity, 0).findViewById(R.id.video_button_layer).getVisibility());
        assertEquals(View.GONE, cell(activity, 3).findViewById(R.id.video_button_layer).getVisibility());

        final ImageWallThumbsBean picture = (ImageWallThumbsBean) activity.items.get(3);
        // Waits until the fetcher can bind the picture's thumbnail from its cache, that is, once
        // the zipped thumbnails for the page have been fetched.
        StandIn.waitFor(() -> activity.imageFetcher.bindThumb(picture.getAuthor(), new ImageView(activity)));

        // Each refresh asks for the next page: the first brings 72 + 3 = 75, the second finds
        // nothing more and sets hasNoMore.
        new ImageWallRefreshCallback(activity).onAction();
        StandIn.waitFor(() -> activity.items.size() == 75);
        new ImageWallRefreshCallback(activity).onAction();
        StandIn.waitFor(() -> "No more pictures.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.hasNoMore);

        cell(activity, 3).findViewById(R.id.single_camera_item).performClick();
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The viewer is handed the tapped item's position in the wall's list, here 3.
        assertEquals(3, detail.getIntExtra("list_position", -1));

        // Tapping a remote video asks before downloading it; confirming puts it in the download
        // list.
        cell(activity, 0).findViewById(R.id.single_camera_item).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        RecordingsTabTest.confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(queued(video.getPath()));
    }

    @Test
    public void batchDownloadQueuesVideosAndBatchDeleteRemovesTheShownItems() throws Exception {
        final ImageWallActivity activity = open(false, DAY, 72, 3);
        // In batch download mode the same batch button starts the download; select all takes in
        // pictures as well, but only videos are queued.
        menu(activity, R.id.batch_download_lin);
        activity.findViewById(R.id.topbar_select_all).performClick();
        activity.findViewById(R.id.image_wall_batch_delete).performClick();
        RecordingsTabTest.confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(queued(DAY + "/Warning_09_02_00.mp4"));
        assertFalse(queued(DAY + "/10_00_00.jpg"));

        menu(activity, R.id.batch_delete_lin);
        activity.findViewById(R.id.topbar_select_all).performClick();
        // Select all covers only the 72 loaded items, so 75 − 72 = 3 files stay on the box, and
        // the reloaded wall shows those 3.
        activity.findViewById(R.id.image_wall_batch_delete).performClick();
        RecordingsTabTest.confirm(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> StandIn.box.files.size() == 3 && activity.items.size() == 3
                && "Deleted.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void localWallTogglesToTheListAndDeletesSnapshots() throws Exception {
        File first = RecordingsTabTest.snapshot("2026-12-15", "09_00_00.jpg");
        File second = RecordingsTabTest.snapshot("2026-12-15", "09_30_00.jpg");
        // The local wall reads the folder that holds the two snapshots and needs no server.
        final ImageWallActivity activity = open(true, first.getParent(), 2, 0);
        assertEquals(2, activity.items.size());
        menu(activity, R.id.thumb_show_lin);
        assertTrue(activity.isListView);
        // exitEarly false means the image fetcher still loads thumbnails after the switch to list
        // mode.
        assertFalse((Boolean) ReflectionHelpers.getField(activity.imageFetcher, "exitEarly")); // the list's thumbnails load
        assertEquals(View.VISIBLE, activity.imageWallListView.getVisibility());

        menu(activity, R.id.batch_delete_lin);
        activity.findViewById(R.id.topbar_select_all).performClick();
        // With no active network the local delete still has to go through, as it only touches the
        // phone's files.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // offline
        activity.findViewById(R.id.image_wall_batch_delete).performClick();
        RecordingsTabTest.confirm(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> activity.emptyText.getVisibility() == View.VISIBLE);
        assertFalse(first.exists() || second.exists());

        activity.findViewById(R.id.topbar_return).performClick();
        // Leaving the wall returns the picture count left after the deletes, here 0.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("imageCount", -1));
        // The list/grid choice is kept in preferences, so the next wall opens in list mode.
        assertTrue(activity.getSharedPreferences("ImageWallListStatus", 0).getBoolean("isImageWallIsList", false));
    }

    /**
     * A linear scan by exact file path over every queued download, whatever its state.
     */
    static boolean queued(String path) {
        for (DownloadItem item : MediaDownloadManager.getInstance().getDownloadList()) {
            if (item.getFilePath().equals(path)) {
                return true;
            }
        }
        return false;
    }
}
