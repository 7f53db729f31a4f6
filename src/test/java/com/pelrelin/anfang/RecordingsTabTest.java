/*
 * Exercises CameraFileListsActivity, the recordings tab, whose filesTab picks one of three lists:
 * folders per camera on the box, snapshot days in local storage, and the MediaDownloadManager
 * queue. signIn clears static state a previous test may have set. The @Before puts two Garden
 * files and one Door file on the box. openTab embeds the activity in a plain parent that carries
 * the title bar. The tests read rows from the adapter, press dialog buttons, and check the box's
 * file map or the local files.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.util.TokenManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInBox;
import standin.StandInServer;

/** The recordings tab: box folders per camera, local snapshot folders, the download queue. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTabTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** Signed in with the box, as a fresh app process on the relay route finds it. */
    static void signIn() {
        StandIn.signIn();
        // The AccountHelper singleton is dropped, penetrate mode is set back to 0 and TokenManager
        // is reset, so these static fields hold nothing from an earlier test.
        ReflectionHelpers.setStaticField(AccountHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(PenetrateDetector.class, "penetrateMode", 0);
        TokenManager.resetState();
        // equipmentKey is the box SN and the account uid joined by a dot.
        EquipmentManager.equipmentKey = StandIn.SN + "." + StandIn.account.uid;
    }

    @Before
    public void files() {
        signIn();
        StandInBox.Camera garden = StandIn.box.camera("Garden");
        // Two Garden files on different days and one Door file, so the box tab has two camera
        // rows.
        StandIn.box.addFile(garden, "2026-12-14", "08_00_00.jpg");
        StandIn.box.addFile(garden, "2026-12-15", "Warning_09_00_00.mp4");
        StandIn.box.addFile(StandIn.box.camera("Door"), "2026-12-15", "10_00_00.jpg");
    }

    /** Started as MainBottomMenuActivity's history tab: inside a parent holding the title bar. */
    static CameraFileListsActivity openTab() {
        // The parent gets setting_title as its content so the tab has its title bar there.
        // setParent must come before setup, because setup runs onCreate.
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        parent.setContentView(R.layout.setting_title);
        ActivityController<CameraFileListsActivity> controller = Robolectric.buildActivity(CameraFileListsActivity.class,
                new Intent(parent, CameraFileListsActivity.class));
        shadowOf(controller.get()).setParent(parent);
        return controller.setup().get();
    }

    static View row(ListView list, int position) {
        // Returns a newly built row view for the position, not the view the ListView itself shows.
        return list.getAdapter().getView(position, null, list);
    }

    /** Presses the dialog's button (AlertUtils confirms with the neutral one). */
    static void confirm(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling runs whatever the button's handler posted to the main looper before the caller
        // checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void boxTabListsACameraPerRowDeletesOneAndSharesALink() throws Exception {
        final CameraFileListsActivity activity = openTab();
        // Message 94 on the main handler makes the tab load; the adapter exists once the box's
        // folders are in.
        MyApplication.getInstance().getMainHandler().sendEmptyMessage(94);
        StandIn.waitFor(() -> activity.pelrelinAdapter != null);
        ListView list = activity.fileListView;
        // One row for each camera that has files: Garden and Door.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("CAMUID0000000001", ((TextView) row(list, 0).findViewById(R.id.camera_folder_uid)).getText().toString());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        // Registers a plain-text ACTION_SEND target so the share can start a chooser; the shared
        // text is read from the chooser's EXTRA_INTENT.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        row(list, 0).findViewById(R.id.camera_folder_share).performClick();
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link line and the verification-code line use a full-width colon, matched as written.
        assertTrue(text, text.startsWith("Link：" + StandInServer.start() + "/share/"));
        assertTrue(text, text.endsWith("Verification code：0"));

        row(list, 0).findViewById(R.id.camera_folder_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        while (activity.deleteThread == null) shadowOf(Looper.getMainLooper()).runOneTask();
        // The loop above runs main-looper tasks until the confirmed delete has started its thread,
        // and the join waits for the box side. The shown list shrinks only once the UI-thread
        // update runs, after which the toast appears.
        activity.deleteThread.join();
        assertEquals(2, activity.pelrelinFiles.size()); // the shown list changes on the UI thread only
        StandIn.waitFor(() -> "Deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, activity.pelrelinFiles.size());
        // The upper bound is the prefix with its last '/' replaced by '0'. Because '0' is the
        // character right after '/', the range covers exactly the keys under Garden's folder.
        // Empty means every Garden file is gone, and only Door's file remains.
        assertTrue(StandIn.box.files.subMap("/records/CAMUID0000000001/", "/records/CAMUID00000000010").isEmpty());
        assertEquals(1, StandIn.box.files.size());
    }

    @Test
    public void localTabListsSnapshotDaysNewestFirstAndDeletesOne() throws Exception {
        // Two days of snapshots, one picture on the earlier day and two on the later, plus a
        // folder not named as a day, which the list leaves out.
        File older = snapshot("2026-12-14", "08_00_00.jpg");
        snapshot("2026-12-15", "09_00_00.jpg");
        snapshot("2026-12-15", "09_30_00.jpg");
        new File(CameraFileListsActivity.snapshotDir, "notes").mkdirs();
        final CameraFileListsActivity activity = openTab();
        // Checking the local button swaps the list to snapshot days, newest first.
        activity.filesTab.check(R.id.local_files_btn);
        ListView list = activity.fileListView;
        assertEquals(2, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("2026-12-15", ((TextView) newest.findViewById(R.id.single_camera_folder_data)).getText().toString());
        assertEquals("2 pictures", ((TextView) newest.findViewById(R.id.single_camera_folder_data_info)).getText().toString());

        // Row 1 is the older day; deleting it removes that day's folder itself, not only its file.
        row(list, 1).findViewById(R.id.single_camera_folder_delete).performClick();
        confirm(DialogInterface.BUTTON_NEUTRAL);
        StandIn.waitFor(() -> activity.fileListView.getAdapter().getCount() == 1);
        assertFalse(older.getParentFile().exists());
    }

    @Test
    public void downloadTabShowsTheQueueAndOpensAFinishedFile() throws Exception {
        String path = StandIn.box.addFile(StandIn.box.camera("Door"), "2026-12-16", "12_34_56.mp4").path;
        // Queued straight on MediaDownloadManager. The wait on status 14 comes before checking
        // that the saved file has the same length as the box's data.
        DownloadItem item = new DownloadItem(path);
        MediaDownloadManager.getInstance().addTask(item);
        StandIn.waitFor(() -> item.getFileStatus() == 14);
        assertEquals(StandIn.box.files.get(path).data.length, new File(item.getSavePath()).length());

        final CameraFileListsActivity activity = openTab();
        activity.filesTab.check(R.id.download_files_btn);
        ListView list = activity.fileListView;
        // The row is located by the item's index in downloadFiles instead of a fixed position.
        int at = activity.downloadFiles.indexOf(item);
        View first = row(list, at);
        assertEquals("12_34_56.mp4", ((TextView) first.findViewById(R.id.download_file_name)).getText().toString());
        assertEquals("Done", ((TextView) first.findViewById(R.id.download_file_status)).getText().toString());
        // Clicking a finished item starts ACTION_VIEW on the saved file, with the MIME type of an
        // mp4.
        list.performItemClick(first, at, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals(item.getSavePath(), view.getData().getPath());

        // the title bar's more button (MainBottomMenuActivity hands it on as message 100), "Clear list", OK
        MyApplication.getInstance().getMainHandler().obtainMessage(100, activity.moreButton).sendToTarget();
        ShadowLooper.idleMainLooper();
        // After the idle the popup exists; its clear-list entry asks for confirmation, and the
        // positive press empties the list.
        activity.morePopup.getContentView().findViewById(R.id.clear_list_lin).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
    }

    @Test
    public void aDownloadMissingOnTheBoxShowsFailedAndResumesOnceItIsThere() throws Exception {
        final DownloadItem item = new DownloadItem("/records/CAMUID0000000002/2026-12-17/13_00_00.mp4");
        MediaDownloadManager.getInstance().addTask(item);
        // The file is not on the box, so the download stops at status 11, which the row shows as
        // Failed.
        StandIn.waitFor(() -> item.getFileStatus() == 11);
        CameraFileListsActivity activity = openTab();
        activity.filesTab.check(R.id.download_files_btn);
        View failed = row(activity.fileListView, activity.downloadFiles.indexOf(item));
        assertEquals("Failed", ((TextView) failed.findViewById(R.id.download_file_status)).getText().toString());

        // Once the file exists, the row's option button restarts the same item, which reaches
        // status 14 and a full-length save.
        StandIn.box.addFile(StandIn.box.camera("Door"), "2026-12-17", "13_00_00.mp4");
        failed.findViewById(R.id.download_file_opt).performClick();
        StandIn.waitFor(() -> item.getFileStatus() == 14);
        assertEquals(StandIn.box.files.get(item.getFilePath()).data.length, new File(item.getSavePath()).length());
    }

    static File snapshot(String day, String name) throws Exception {
        // The day is appended directly to snapshotDir's text; the day folder is created if
        // missing, and three bytes are written as the picture.
        File file = new File(CameraFileListsActivity.snapshotDir + day, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {1, 2, 3});
        out.close();
        return file;
    }
}
