/*
 * Shows the update prompt as a title-less dialog-styled activity filled from its starting intent's
 * extras. It displays the release message, the version and a forced-update flag. The positive
 * button hands the download address to DownloadClickListener, and the negative one goes to
 * ConfirmClickListener. Touches outside never close it. For a forced update the back key is
 * ignored too, so only the buttons can leave. For an optional update, back resets UpdateManager's
 * shared flags before closing.
 */
package com.pelrelin.anfang.update;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.umeng.a.a_2;

public class UpdateActivity extends Activity {
    private static final String TAG = UpdateActivity.class.getName();

    Button positiveButton;
    Button negativeButton;

    boolean forceUpdate;

    @Override
    public void onBackPressed() {
        // On a forced update this method does nothing, so back cannot dismiss the prompt.
        if (!forceUpdate) {
            // Both static UpdateManager flags are cleared before the activity finishes.
            UpdateManager.hasNewVersion = false;
            UpdateManager.updateDialogShowing = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        setFinishOnTouchOutside(false);

        Bundle extras = getIntent().getExtras();
        String downloadUrl = extras.getString("codebase");
        String hash = extras.getString("hash");
        String message = extras.getString("updateMsg");
        String version = extras.getString("version");
        // isForce selects both the button labels below and whether back works.
        forceUpdate = extras.getBoolean("isForce");
        long codeSize = extras.getLong("size");

        // Convert full-width characters to their half-width equivalents
        char[] c = message.toCharArray();
        // The range check maps 65281 to 65374 onto 33 to 126. For example, 65313 becomes 65313 -
        // 65248 = 65, the letter A. 12288 becomes 32, a plain space. All other characters are left
        // unchanged.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }

        message = new String(c);

        String title = getString(R.string.app_update_title);

        int positiveResId = 0;
        int negativeResId = 0;

        // Forced and optional updates differ only in the button labels taken from resources. The
        // click handlers are the same in both cases.
        if (forceUpdate) {
            positiveResId = R.string.dialog_force_update_commit;
            negativeResId = R.string.dialog_force_update_cancel;
        } else {
            positiveResId = R.string.dialog_update_commit;
            negativeResId = R.string.dialog_update_cancel;
        }

        // The curret_version string is a format pattern with one slot, which is filled with the
        // version extra.
        String curVersion = String.format(getResources().getString(R.string.curret_version), version);

        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.version_number)).setText(curVersion);

        ((TextView) findViewById(R.id.message)).setText(message);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        positiveButton.setText(positiveResId);
        positiveButton.setOnClickListener(new DownloadClickListener(this, downloadUrl));

        negativeButton = (Button) findViewById(R.id.negativeButton);
        negativeButton.setText(negativeResId);
        negativeButton.setOnClickListener(new ConfirmClickListener(this));

        Log.i(TAG, "onCreate()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }


    @Override
    protected void onPause() {
        super.onPause();
        a_2.a(this);
        Log.i(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        a_2.b(this);
        Log.i(TAG, "onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
    }
}
