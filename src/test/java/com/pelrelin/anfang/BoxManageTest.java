package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Box management (rename) and unbinding the box. */
@RunWith(RobolectricTestRunner.class)
public class BoxManageTest {

    /** Started as SettingActivity starts it from the box row. */
    static DeviceManageActivity openBoxManagement(String nickName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManageActivity.class)
                .putExtra("Online", true).putExtra("boxID", "u-1").putExtra("nickName", nickName)
                .putExtra("boxName", "SNBOX00000000001").putExtra("versionCode", "2.3.0")
                .putExtra("hardwareVersion", "1.2");
        return Robolectric.buildActivity(DeviceManageActivity.class, intent).setup().get();
    }

    static void rename(DeviceManageActivity activity, String name) {
        activity.findViewById(R.id.device_manage_edit_box_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void boxScreenShowsNameVersionAndModelAndRefusesAnEmptyName() {
        DeviceManageActivity activity = openBoxManagement("Home");
        assertEquals("Home", ((TextView) activity.findViewById(R.id.device_manage_box_name)).getText().toString());
        assertEquals("Software version: 2.3.0",
                ((TextView) activity.findViewById(R.id.device_manage_pelrelin_software_version)).getText().toString());
        assertEquals("Model: 2", ((TextView) activity.findViewById(R.id.device_manage_pelrelin_hardware_model)).getText().toString());
        rename(activity, "  ");
        assertEquals(activity.getString(R.string.device_manage_pelrelin_nickname_length_null), ShadowToast.getTextOfLatestToast());
        assertNull(activity.worker);
    }

    @Test
    public void unbindingTheBoxNeedsTheCodeAndTheSnOrPassword() {
        UnBindBox activity = Robolectric.buildActivity(UnBindBox.class, new Intent(RuntimeEnvironment.getApplication(), UnBindBox.class)
                .putExtra("username", "alice").putExtra("uid", "u-1")).setup().get();
        assertEquals("The code goes to alice", ((TextView) activity.findViewById(R.id.unbind_box_account)).getText().toString());
        ((EditText) activity.findViewById(R.id.unbind_box_input_sn_code)).setText("SNBOX00000000001");
        activity.findViewById(R.id.unbind_box_positive_button).performClick();
        assertEquals(activity.getString(R.string.unbind_box_limits_prompt), ShadowToast.getTextOfLatestToast());
        // a code the service never sent
        ((EditText) activity.findViewById(R.id.unbind_box_input_verification_code)).setText("123456");
        activity.findViewById(R.id.unbind_box_positive_button).performClick();
        assertEquals(activity.getString(R.string.unbind_box_verify_code_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.unbindTask);
    }
}
