package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.pelrelin.anfang.account.session.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Camera management: list, rename, monitoring, unbind one camera, found cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraManageTest {

    /** Started as CameraManageActivity.openUnbindCamera starts it. */
    static UnbindCameraActivity openUnbind(String id, String alias, String uid) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo_pre", 0).edit().putString("password", Md5Util.md5("secret")).commit();
        Intent intent = new Intent(app, UnbindCameraActivity.class).putExtra("id", id).putExtra("alias", alias).putExtra("uid", uid);
        return Robolectric.buildActivity(UnbindCameraActivity.class, intent).setup().get();
    }

    @Test
    public void aWrongAccountPasswordUnbindsNothing() {
        UnbindCameraActivity activity = openUnbind("2", "Door", "CAMUID0000000002");
        ((EditText) activity.findViewById(R.id.unbind_camera_password_edit)).setText("guess");
        activity.findViewById(R.id.unbind_camera_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.unbing_camera_password_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.unbindThread);
        assertFalse(activity.isFinishing());
    }
}
