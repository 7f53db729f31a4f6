/*
 * Robolectric tests of renaming the box in DeviceManageActivity and of unbinding it through
 * UnBindBox, against StandInServer with the account that StandIn.signIn prepares before each test.
 * Screens are built with the extras their callers send. The tests wait on the activity's worker or
 * unbindTask fields and on the server's box record before checking dialogs, toasts and broadcasts.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Box management (rename) and unbinding the box. */
@RunWith(RobolectricTestRunner.class)
public class BoxManageTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        StandIn.signIn();
    }

    /** Started as SettingActivity starts it from the box row. */
    static DeviceManageActivity openBoxManagement(String nickName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManageActivity.class)
                .putExtra("Online", true).putExtra("boxID", "u-1").putExtra("nickName", nickName)
                .putExtra("boxName", "SNBOX00000000001").putExtra("versionCode", "2.3.0")
                .putExtra("hardwareVersion", "1.2");
        return Robolectric.buildActivity(DeviceManageActivity.class, intent).setup().get();
    }

    static void rename(DeviceManageActivity activity, String name) {
        // The rename dialog is an AlertDialog whose content view is the EditText itself, which is
        // why the text is set through shadowOf(dialog).getView().
        activity.findViewById(R.id.device_manage_edit_box_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button queued before the caller checks toasts or the
        // worker.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void boxScreenShowsNameVersionAndModelAndRefusesAnEmptyName() {
        DeviceManageActivity activity = openBoxManagement("Home");
        assertEquals("Home", ((TextView) activity.findViewById(R.id.device_manage_box_name)).getText().toString());
        assertEquals("Software version: 2.3.0",
                ((TextView) activity.findViewById(R.id.device_manage_pelrelin_software_version)).getText().toString());
        assertEquals("Model: 2", ((TextView) activity.findViewById(R.id.device_manage_pelrelin_hardware_model)).getText().toString());
        // A name of only spaces counts as empty: it is refused with a toast and no worker is
        // started.
        rename(activity, "  ");
        assertEquals(activity.getString(R.string.device_manage_pelrelin_nickname_length_null), ShadowToast.getTextOfLatestToast());
        assertNull(activity.worker);
    }

    @Test
    public void renamesTheBox() throws Exception {
        final DeviceManageActivity activity = openBoxManagement("Home");
        rename(activity, "Garage");
        // The new name reaches the label asynchronously, so the label is polled.
        StandIn.waitFor(() -> "Garage".equals(((TextView) activity.findViewById(R.id.device_manage_box_name)).getText().toString()));
        assertEquals("Garage", StandIn.box.nickName);
        // The new name is also kept on the device, readable through EquipmentManager.getNickname.
        assertEquals("Garage", EquipmentManager.getNickname(activity));
    }

    @Test
    public void unbindsTheBoxWithTheSentCodeAndItsSnRefusingAWrongPassword() throws Exception {
        DeviceManageActivity manage = openBoxManagement("Home");
        manage.findViewById(R.id.id_unbind_box).performClick();
        Intent started = shadowOf(manage).getNextStartedActivity();
        assertEquals(UnBindBox.class.getName(), started.getComponent().getClassName());
        final UnBindBox activity = Robolectric.buildActivity(UnBindBox.class, started).setup().get();
        // The line shows the signed-in account's mobile, which comes from the intent
        // DeviceManageActivity started.
        assertEquals("The code goes to " + StandIn.MOBILE, ((TextView) activity.findViewById(R.id.unbind_box_account)).getText().toString());

        activity.findViewById(R.id.unbind_box_verify_code).performClick();
        // sentCode must equal the server's last code for that mobile, so the screen keeps exactly
        // the code that was issued.
        StandIn.waitFor(() -> activity.sentCode != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(StandInServer.lastCode(StandIn.MOBILE), activity.sentCode);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) activity.findViewById(R.id.unbind_box_input_verification_code)).setText(activity.sentCode);
        ((EditText) activity.findViewById(R.id.unbind_box_input_sn_code)).setText(StandIn.SN);
        ((EditText) activity.findViewById(R.id.unbind_box_input_password)).setText("guess");
        // The code and the SN are right but the password is wrong: a nonempty password is checked,
        // and the box has to stay bound.
        activity.findViewById(R.id.unbind_box_positive_button).performClick();
        // Waiting for unbindTask to end first keeps the dismissed code dialog, which is still the
        // latest one, from being read as the answer.
        StandIn.waitFor(() -> activity.unbindTask != null && !activity.unbindTask.isAlive());
        StandIn.waitFor(() -> activity.getString(R.string.unbind_password_wrong).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(StandIn.account.uid, StandIn.box.owner);

        // the code and the SN, no password
        ((EditText) activity.findViewById(R.id.unbind_box_input_password)).setText("");
        activity.findViewById(R.id.unbind_box_positive_button).performClick();
        // Both the server's owner being cleared and the com.pelrelin.box.unbind broadcast carrying
        // the SN are awaited, since they finish off the main thread.
        StandIn.waitFor(() -> StandIn.box.owner == null && !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent unbound = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.pelrelin.box.unbind", unbound.getAction());
        assertEquals(StandIn.SN, unbound.getStringExtra("sn"));
        // Confirming the success dialog sends the user back to LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.pelrelin.anfang.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unbindingTheBoxNeedsTheCodeAndTheSnOrPassword() {
        // Built with only username and uid, so the destination line shows the username.
        UnBindBox activity = Robolectric.buildActivity(UnBindBox.class, new Intent(RuntimeEnvironment.getApplication(), UnBindBox.class)
                .putExtra("username", "alice").putExtra("uid", "u-1")).setup().get();
        assertEquals("The code goes to alice", ((TextView) activity.findViewById(R.id.unbind_box_account)).getText().toString());
        ((EditText) activity.findViewById(R.id.unbind_box_input_sn_code)).setText("SNBOX00000000001");
        // An SN without a code is refused with a toast before any task starts.
        activity.findViewById(R.id.unbind_box_positive_button).performClick();
        assertEquals(activity.getString(R.string.unbind_box_limits_prompt), ShadowToast.getTextOfLatestToast());
        // a code the service never sent
        ((EditText) activity.findViewById(R.id.unbind_box_input_verification_code)).setText("123456");
        // A code typed when none was sent gets its own toast and unbindTask stays null, so both
        // refusals are decided on the device.
        activity.findViewById(R.id.unbind_box_positive_button).performClick();
        assertEquals(activity.getString(R.string.unbind_box_verify_code_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.unbindTask);
    }
}
