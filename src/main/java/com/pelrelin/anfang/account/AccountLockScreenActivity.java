/*
 * Shows a four-digit lock screen where four boxes mirror what is typed into one buffer EditText,
 * and LockScreenTextWatcher checks the full entry against a saved password. Tapping any box opens
 * the keyboard for the buffer. A wrong entry comes back through LockScreenHandler. The activity
 * registers with MyApplication, so pressing back can close the lock screen and every registered
 * activity.
 */
package com.pelrelin.anfang.account;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.R;

import java.util.ArrayList;
import java.util.Timer;

public class AccountLockScreenActivity extends Activity {
     Context context;
     Handler handler;
     private int lastOrientation;
     /**
      * passwordFields keeps the four boxes in display order, and the watcher and handler index
      * them from 0 to 3; password holds the latest buffer text.
      */
     ArrayList passwordFields;
     String password;
     /**
      * checkTask and timer carry the delayed wrong-password message and stay null until four
      * characters are entered.
      */
     PasswordCheckTask checkTask;
     EditText bufferInput;
     private TextWatcher textWatcher;
     Timer timer;
     private View.OnClickListener clickListener;

    /**
     * The listeners and handler are built before onCreate so setupViews can attach them to freshly
     * inflated views.
     */
    public AccountLockScreenActivity() {
        password = "";
        timer = null;
        checkTask = null;
        textWatcher = new LockScreenTextWatcher(this);
        clickListener = new LockScreenClickListener(this);
        handler = new LockScreenHandler(this);
    }
    private void setupViews() {
        ((TextView) findViewById(R.id.account_setting_title_title))
                .setText(R.string.input_pelrelin_locked_password);
        ((ImageButton) findViewById(R.id.account_setting_title_back))
                .setVisibility(View.GONE);
        // The box list is rebuilt on every setup because onConfigurationChanged inflates a new
        // layout and the old EditTexts are no longer shown.
        passwordFields = new ArrayList();
        passwordFields
                .add((EditText) findViewById(R.id.account_pssword_part_one));
        passwordFields
                .add((EditText) findViewById(R.id.account_pssword_part_two));
        passwordFields
                .add((EditText) findViewById(R.id.account_pssword_part_three));
        passwordFields
                .add((EditText) findViewById(R.id.account_pssword_part_four));
        for (int i = 0; i < passwordFields.size(); i++) {
            ((EditText) passwordFields.get(i))
                    .setOnClickListener(clickListener);
        }
        bufferInput = (EditText) findViewById(R.id.buffer_input);
        // Only the buffer is watched; the boxes get their text only from the watcher and the
        // handler.
        bufferInput.addTextChangedListener(textWatcher);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Sends the close broadcast and finishes every registered activity, not just this one.
        MyApplication.getInstance().closeLockScreen(context);
        finish();
    }


    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            // The buffer text is saved before setContentView replaces the views. Restoring it
            // fires the new watcher, which refills the boxes and rechecks a full entry.
            String bufferString = bufferInput.getText().toString();
            setContentView(R.layout.account_activity_lock_screen);
            setupViews();
            bufferInput.setText(bufferString);
            bufferInput.requestFocus();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("LockScreenActivity", "onCreate()");
        context = this;
        MyApplication.getInstance().registerActivity(this);
        lastOrientation = getResources().getConfiguration().orientation;
        if (getResources().getBoolean(R.bool.only_protrait))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.account_activity_lock_screen);
        setupViews();
    }


    protected void onDestroy() {
        super.onDestroy();
        Log.i("LockScreenActivity", "onDestroy()");
        MyApplication.getInstance().unregisterActivity(this);
    }

}
