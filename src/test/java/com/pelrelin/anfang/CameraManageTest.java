/*
 * Robolectric tests of CameraManageActivity, UnbindCameraActivity and AddCameraActivity against
 * StandInServer, signed in through StandIn.signIn before each test. openManagement waits for the
 * list and populates its rows, after which row finds a view inside a given row. Dialogs are
 * reached through the latest Dialog or AlertDialog shown. Server effects are checked on
 * StandIn.box's camera records, and local effects on the activity's cameraList, on toasts and on
 * started intents.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.bean.Structure;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

/** Camera management: list, rename, monitoring, unbind one camera, found cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraManageTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        StandIn.signIn();
    }

    /** Started as SettingActivity starts it; returns once the box's list is shown. */
    static CameraManageActivity openManagement() throws Exception {
        final CameraManageActivity activity = Robolectric.buildActivity(CameraManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraManageActivity.class)).setup().get();
        // The ListView becoming visible means the first load has finished; populateItems then
        // creates the child rows that row needs.
        StandIn.waitFor(() -> activity.cameraListView.getVisibility() == View.VISIBLE);
        shadowOf(activity.cameraListView).populateItems();
        return activity;
    }

    static View row(CameraManageActivity activity, int position, int id) {
        // Uses getChildAt, so positions refer to populated child views and are valid only after
        // populateItems.
        return activity.cameraListView.getChildAt(position).findViewById(id);
    }

    static void renameTo(CameraManageActivity activity, String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.input_ensure_imagebtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheBoxCamerasAndRenamesOneRefusingEmptyAndTakenNames() throws Exception {
        final CameraManageActivity activity = openManagement();
        // Two bound cameras plus one trailing add row make three entries.
        assertEquals(3, activity.cameraListView.getAdapter().getCount());
        assertEquals("Garden", ((TextView) row(activity, 0, R.id.camera_alias)).getText().toString());
        assertEquals("Door", ((TextView) row(activity, 1, R.id.camera_alias)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, 2, R.id.add_camera_lin).getVisibility());

        row(activity, 1, R.id.camera_manage_rename_Txt).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog opens filled with the row's current alias.
        assertEquals("Door", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).getText().toString());
        // Blank, taken and too-long names each get their own toast before a valid name is sent.
        renameTo(activity, "  ");
        assertEquals(activity.getString(R.string.camera_manage_rename_is_null), ShadowToast.getTextOfLatestToast());
        renameTo(activity, "Garden");
        assertEquals(activity.getString(R.string.camera_manage_rename_is_repeat), ShadowToast.getTextOfLatestToast());
        renameTo(activity, "\u524d\u95e8\u6444\u50cf\u5934\u4e00\u53f7"); // 7 characters, 21 bytes
        assertEquals(activity.getString(R.string.camera_manage_rename_is_more_than_limit_length), ShadowToast.getTextOfLatestToast());
        renameTo(activity, "Porch");
        StandIn.waitFor(() -> "Porch".equals(activity.cameraList.get(1).alias) && ShadowToast.showedToast("Camera renamed to Porch"));
        assertEquals("Porch", StandIn.box.camera("CAMUID0000000002").alias);
        // Only the renamed camera changes on the server.
        assertEquals("Garden", StandIn.box.camera("CAMUID0000000001").alias);
    }

    @Test
    public void turnsMonitoringOffAndOpensTheUnbindScreenOfTheRow() throws Exception {
        final CameraManageActivity activity = openManagement();
        TextView monitor = (TextView) row(activity, 0, R.id.camera_manage_close_Txt);
        assertEquals(activity.getString(R.string.camera_manage_close_monitoring), monitor.getText().toString());
        monitor.performClick();
        // The neutral button of the confirmation is the one that turns monitoring off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // isOpen 0 in the local list must match open false on the server, and the row's label then
        // changes to the open-monitoring text.
        StandIn.waitFor(() -> activity.cameraList.get(0).isOpen == 0);
        assertFalse(StandIn.box.camera("CAMUID0000000001").open);
        shadowOf(activity.cameraListView).populateItems();
        assertEquals(activity.getString(R.string.camera_manage_open_monitoring),
                ((TextView) row(activity, 0, R.id.camera_manage_close_Txt)).getText().toString());

        // The row's info area is tapped first so that the row's panel with the unbind action can
        // be reached.
        row(activity, 1, R.id.camera_info_item_lin).performClick();
        row(activity, 1, R.id.camera_manage_unbind_Txt).performClick();
        ShadowLooper.idleMainLooper();
        Intent unbind = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UnbindCameraActivity.class.getName(), unbind.getComponent().getClassName());
        // id, alias and uid are all sent as string extras.
        assertEquals("2", unbind.getStringExtra("id"));
        assertEquals("Door", unbind.getStringExtra("alias"));
        assertEquals("CAMUID0000000002", unbind.getStringExtra("uid"));
        // unbound: the add row that takes the row's place shows no camera's panel
        shadowOf(activity).receiveResult(unbind, Activity.RESULT_OK, null);
        shadowOf(activity.cameraListView).populateItems();
        assertEquals(View.GONE, row(activity, 1, R.id.operate_lin).getVisibility());
    }

    @Test
    public void theAddRowBindsTheFoundCameraAndTooManyOpenTheFoundList() throws Exception {
        final CameraManageActivity activity = openManagement();
        // Tapping the add row binds the one found camera directly and then starts
        // MainBottomMenuActivity.
        row(activity, 2, R.id.add_camera_lin).performClick();
        // Requiring progressDialog to exist and be hidden makes the wait also cover the dialog
        // closing after the bind.
        StandIn.waitFor(() -> StandIn.box.camera("CAMUID0000000003").added && activity.progressDialog != null && !activity.progressDialog.isShowing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrelin.anfang.MainBottomMenuActivity", main.getComponent().getClassName());

        // three found, two slots left: the found list opens with every camera
        StandIn.box.addCamera("CAMUID0000000004", "IpCam4", false);
        StandIn.box.addCamera("CAMUID0000000005", "IpCam5", false);
        StandIn.box.addCamera("CAMUID0000000006", "IpCam6", false);
        final CameraManageActivity again = openManagement();
        // After the earlier bind the list holds three cameras plus the add row, hence four
        // entries.
        assertEquals(4, again.cameraListView.getAdapter().getCount());
        row(again, 3, R.id.camera_info_item_lin).performClick(); // beside the text, on the row's padding
        StandIn.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent found = shadowOf(again).getNextStartedActivity();
        assertEquals(AddCameraActivity.class.getName(), found.getComponent().getClassName());
        // All six of the box's cameras are listed, not only the unbound ones; bind state 1 marks a
        // bound camera and 0 an unbound one.
        ArrayList<Structure.CameraListItem> items = found.getParcelableArrayListExtra("UnbindItemList");
        assertEquals(6, items.size());
        assertEquals(1, items.get(2).getBindState());
        assertEquals(0, items.get(3).getBindState());
    }

    /** Started as CameraManageActivity.openUnbindCamera starts it. */
    static UnbindCameraActivity openUnbind(String id, String alias, String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnbindCameraActivity.class)
                .putExtra("id", id).putExtra("alias", alias).putExtra("uid", uid);
        return Robolectric.buildActivity(UnbindCameraActivity.class, intent).setup().get();
    }

    @Test
    public void unbindsOneCameraWithTheAccountPasswordAndRefusesAWrongOne() throws Exception {
        // A preference file named by the camera's uid is seeded so the test can check that
        // unbinding empties it.
        RuntimeEnvironment.getApplication().getSharedPreferences("CAMUID0000000002", 0).edit().putInt("quality", 2).commit();
        final UnbindCameraActivity activity = openUnbind("2", "Door", "CAMUID0000000002");
        EditText password = activity.findViewById(R.id.unbind_camera_password_edit);
        password.setText("guess");
        activity.findViewById(R.id.unbind_camera_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.unbing_camera_password_error), ShadowToast.getTextOfLatestToast());
        // A wrong password is refused with a toast and without starting unbindThread.
        assertNull(activity.unbindThread);

        password.setText(StandIn.PASSWORD);
        activity.findViewById(R.id.unbind_camera_btn).performClick();
        // On success the activity finishes with RESULT_OK, the result CameraManageActivity uses to
        // drop the row.
        StandIn.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Door unbound", ShadowToast.getTextOfLatestToast());
        assertFalse(StandIn.box.camera("CAMUID0000000002").added);
        // The camera's own SharedPreferences file is emptied along with the unbind on the server.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("CAMUID0000000002", 0).getAll().isEmpty());
    }

    @Test
    public void foundCamerasAreAddedWithAddAndRemovedWithAdded() throws Exception {
        ArrayList<Structure.CameraListItem> items = new ArrayList<Structure.CameraListItem>();
        // The two items differ in their fourth argument, 0 and 1, which the rows show as Add and
        // Added.
        items.add(new Structure.CameraListItem("CAMUID0000000003", "Garden Gate", 1, 0, "127.0.0.4", null));
        items.add(new Structure.CameraListItem("CAMUID0000000001", "Garden", 1, 1, "127.0.0.2", null));
        // The activity is named by string, matching the class name CameraListTest expects the
        // search to open.
        Intent intent = new Intent().setClassName("com.pelrelin.anfang", "com.pelrelin.anfang.AddCameraActivity")
                .putParcelableArrayListExtra("UnbindItemList", items);
        final AddCameraActivity activity = Robolectric.buildActivity(AddCameraActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.add_camera_listview);
        shadowOf(list).populateItems();
        Button add = list.getChildAt(0).findViewById(R.id.unbind_camera_bind_btn);
        Button added = list.getChildAt(1).findViewById(R.id.unbind_camera_bind_btn);
        assertEquals("Add", add.getText().toString());
        assertEquals("Added", added.getText().toString());

        // Add binds the camera on the server with the item's alias and shows a toast with its uid.
        add.performClick();
        StandIn.waitFor(() -> StandIn.box.camera("CAMUID0000000003").added && ShadowToast.showedToast("CAMUID0000000003 added"));
        assertEquals("Garden Gate", StandIn.box.camera("CAMUID0000000003").alias);
        added.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Removing an added camera needs confirmation through the neutral button.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StandIn.waitFor(() -> !StandIn.box.camera("CAMUID0000000001").added && ShadowToast.showedToast("CAMUID0000000001 removed"));
        // After repopulating, both buttons show the opposite label, so each row's state is updated
        // in place.
        shadowOf(list).populateItems();
        assertEquals("Added", ((Button) list.getChildAt(0).findViewById(R.id.unbind_camera_bind_btn)).getText().toString());
        assertEquals("Add", ((Button) list.getChildAt(1).findViewById(R.id.unbind_camera_bind_btn)).getText().toString());

        // open_the_safe_txt leaves the found list for MainBottomMenuActivity.
        activity.findViewById(R.id.open_the_safe_txt).performClick();
        assertEquals("com.pelrelin.anfang.MainBottomMenuActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
