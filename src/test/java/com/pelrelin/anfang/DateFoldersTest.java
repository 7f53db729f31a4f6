/*
 * Checks SingleCameraFolderActivity, which lists one camera's day folders on the box with picture
 * and video counts, against the files put on StandIn.box. The @Before signs in through
 * RecordingsTabTest.signIn and adds four files to Garden: one day with a picture, one with a
 * picture and a video, and a folder not named as a day. open starts the activity with the extras
 * the recordings tab uses and waits for its adapter. The tests then read rows from the adapter and
 * check the box's file map after opening, sharing and deleting.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInBox;
import standin.StandInServer;

/** One camera's date folders on the box. */
@RunWith(RobolectricTestRunner.class)
public class DateFoldersTest {
    /**
     * The activity is opened on this path without the trailing slash; the child paths it is
     * expected to start or delete are built from this prefix.
     */
    static final String ROOT = "/records/CAMUID0000000001/";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        RecordingsTabTest.signIn();
        StandInBox.Camera garden = StandIn.box.camera("Garden");
        StandIn.box.addFile(garden, "2026-12-14", "08_00_00.jpg");
        StandIn.box.addFile(garden, "2026-12-15", "09_00_00.jpg");
        StandIn.box.addFile(garden, "2026-12-15", "09_30_00.mp4");
        // misc is not a day name. The two-item count below leaves it out, and batch delete leaves
        // it on the box.
        StandIn.box.addFile(garden, "misc", "notes.jpg");
    }

    /** Started as the recordings tab starts it for a camera row. */
    static SingleCameraFolderActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleCameraFolderActivity.class)
                .putExtra("isLocal", false).putExtra("name", "CAMUID0000000001").putExtra("path", "/records/CAMUID0000000001");
        final SingleCameraFolderActivity activity = Robolectric.buildActivity(SingleCameraFolderActivity.class, intent).setup().get();
        // Returns only once adapter is set, so callers can read rows at once.
        StandIn.waitFor(() -> activity.adapter != null);
        return activity;
    }

    /**
     * Builds a new row view for the position, with no recycled view, and reads one TextView's text
     * from it.
     */
    static String text(SingleCameraFolderActivity activity, int position, int id) {
        return ((TextView) activity.adapter.getView(position, null, activity.fileList).findViewById(id)).getText().toString();
    }

    @Test
    public void listsDayFoldersWithCountsOpensOneSharesAndDeletes() throws Exception {
        final SingleCameraFolderActivity activity = open();
        // The two items are the day folders in date order, so position 1 is the later day, with
        // one picture and one video.
        assertEquals(2, activity.items.size());
        assertEquals("2026-12-15", text(activity, 1, R.id.single_camera_folder_data));
        assertEquals("1 pictures, 1 videos", text(activity, 1, R.id.single_camera_folder_data_info));

        // Clicking the row opens ImageWallActivity on that day's full path, with both counts as
        // extras.
        shadowOf(activity.fileList).performItemClick(1);
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(ROOT + "2026-12-15", wall.getStringExtra("path"));
        assertEquals(1, wall.getIntExtra("imageCount", -1));
        assertEquals(1, wall.getIntExtra("videoCount", -1));
        // A result for position 1 with imageCount 0 makes the activity update that row in place: 1
        // picture becomes 0, and the video count stays 1.
        shadowOf(activity).receiveResult(wall, Activity.RESULT_OK, new Intent().putExtra("isLocal", false)
                .putExtra("position", 1).putExtra("imageCount", 0).putExtra("videoCount", 1));
        assertEquals("0 pictures, 1 videos", text(activity, 1, R.id.single_camera_folder_data_info));

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        // Registers an app for plain-text ACTION_SEND so the share has a target. The started
        // intent is the chooser, whose EXTRA_INTENT holds a share link on StandInServer's base
        // URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        activity.adapter.getView(1, null, activity.fileList).findViewById(R.id.single_camera_folder_share).performClick();
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(StandInServer.start() + "/share/"));

        // Deleting row 0 removes the earlier day on the box; its single picture goes, leaving
        // three of the four files.
        activity.adapter.getView(0, null, activity.fileList).findViewById(R.id.single_camera_folder_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        while (activity.deleteThread == null) shadowOf(Looper.getMainLooper()).runOneTask();
        // The loop above runs main-looper tasks one at a time until the confirm handler has
        // created the delete thread. Joining it means the box side is finished, though the list is
        // not yet updated.
        activity.deleteThread.join();
        assertEquals(2, activity.items.size()); // the shown list changes on the UI thread only
        StandIn.waitFor(() -> activity.items.size() == 1);
        assertFalse(StandIn.box.files.containsKey(ROOT + "2026-12-14/08_00_00.jpg"));
        assertEquals(3, StandIn.box.files.size());
    }

    @Test
    public void batchDeleteRemovesTheSelectedDaysThroughOperateFile() throws Exception {
        final SingleCameraFolderActivity activity = open();
        // The more button opens a popup; its batch-delete entry, select all, delete and the
        // positive confirm run in the order a user would press them.
        activity.findViewById(R.id.topbar_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.batch_delete_lin).performClick();
        activity.findViewById(R.id.topbar_select_all).performClick();
        activity.findViewById(R.id.batch_delete).performClick();
        RecordingsTabTest.confirm(DialogInterface.BUTTON_POSITIVE);
        // Both day folders go, so the empty text shows; only the misc file is left on the box.
        StandIn.waitFor(() -> activity.emptyText.getVisibility() == android.view.View.VISIBLE);
        assertEquals(activity.getString(R.string.camera_file_list_empty), activity.emptyText.getText().toString());
        assertEquals(1, StandIn.box.files.size());
        assertTrue(StandIn.box.files.containsKey(ROOT + "misc/notes.jpg"));
    }
}
