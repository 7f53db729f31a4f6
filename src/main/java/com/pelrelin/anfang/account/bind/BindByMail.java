/*
 * Screen where the user enters an email address to bind to the account named by the "username"
 * intent extra. initViews pre-fills the stored mail and loads the account's password and uid from
 * AccountStorage. SubmitClickListener starts MailBindThread, and its results come back through the
 * MailBindHandler kept in handler. When the app goes to the background with the lock screen
 * enabled, onStop records the time and the next onStart opens AccountLockScreenActivity.
 */
package com.pelrelin.anfang.account.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.umeng.a.a_2;

public class BindByMail extends Activity {

    /**
     * Set to this in onCreate; the handler and listeners use it to build dialogs and toasts.
     */
    Context context;

    private String username;
	private int orientation;
    /** 界面组件 */
    private TextView titleView;
    private TextView welcomeView;
    private Button bindButton;
    /** 输入框 */
    EditText mailInput;

    /**
     * Filled from AccountStorage in initViews and passed to MailBindThread together with uid.
     */
    String password;
    String uid;
    /** 进度条对话框 */
    ProgressDialog progressDialog = null;
    /** 绑定账号线程对象 */
    MailBindThread bindThread = null;

    /**
     * True only between an onStop that found the whole app in the background and the following
     * onStart.
     */
    protected boolean needLockScreen;
    /**
     * Set by ProgressCancelListener when the user cancels the progress dialog while a bind thread
     * is referenced.
     */
    boolean cancelled = false;

    private View.OnClickListener backListener = new FinishClickListener(this);
    private View.OnClickListener bindListener = new SubmitClickListener(this);

    /**
     * Created as a field initializer, so it is bound to the main looper; bind results arrive here
     * with what codes 0, 1 or 2.
     */
    Handler handler = new MailBindHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only_protrait resource flag decides whether the screen is locked to portrait.
        if (getResources().getBoolean(R.bool.only_protrait)) {
            // 设置竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
        }
        context = this;
        needLockScreen = false;

        // 注册Activity
        MyApplication.getInstance().registerActivity(this);

        // 设置内容
        setContentView(R.layout.account_bind_by_mail);
		orientation = getResources().getConfiguration().orientation;
        // The intent must carry extras holding "username"; without extras getExtras() returns null
        // and this line throws.
        username = getIntent().getExtras().getString("username");

        // 初始化界面组件
        initViews();
    }

    @SuppressWarnings({ "deprecation" })
    private void initViews() {
        // 标题
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setText(getString(R.string.account_bind_title));
        // 登录提示
        welcomeView = (TextView) findViewById(R.id.account_bind_mail_welcome);
        // Substitutes the username for the literal "%s" with replace rather than String.format.
        welcomeView.setText(getString(R.string.account_bind_account).replace(
                "%s", username));
   
        // 提交按钮
        bindButton = (Button) findViewById(R.id.account_bind_mail_button);
        bindButton.setOnClickListener(bindListener);

        // 输入邮箱
        mailInput = (EditText) findViewById(R.id.account_bind_input_mail);

        // Every AccountStorage lookup is keyed by the account's username, so all three values
        // belong to the account shown in the welcome text.
        password = AccountStorage.getValue(context, username, "password");
        String mail = AccountStorage.getValue(context, username, "mail");
        mailInput.setText(mail);
        
        uid = AccountStorage.getValue(context, username, "uid");

    }

    /**
     * Package-private so SubmitClickListener can report validation errors through it.
     */
    final void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // 移除Activity
        MyApplication.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        a_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        a_2.a(this);
    }

    @Override
    protected void onStop() {
        // Checked at stop time, so moving to another activity of the same app does not arm the
        // lock screen.
        needLockScreen = AppForegroundUtil.isAppInBackground(this);
        if (needLockScreen) {
            SharedPreferences prefs = getSharedPreferences(
                    "login_info",
                    Context.MODE_PRIVATE);
            if (prefs.getBoolean("isLockScreen", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                long backtime = System.currentTimeMillis();
                // Stored in whole seconds, for example 1700000000123 ms becomes 1700000000.
                backtime /= 1000;
                editor.putLong("inBackgroundTime", backtime);
                editor.commit();
            }
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart and clears the flag first, so the lock screen is launched at
        // most once per return from the background.
        if (needLockScreen) {
            needLockScreen = false;
            SharedPreferences prefs = getSharedPreferences(
                    "login_info",
                    Context.MODE_PRIVATE);
            if (prefs.getBoolean("isLockScreen", false)) {
                Intent intent = new Intent(BindByMail.this, AccountLockScreenActivity.class);
                startActivity(intent);
            }
        }
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        int orientation = getResources().getConfiguration().orientation;

        if (this.orientation != orientation) {
            this.orientation = orientation;

            int key = (getCurrentFocus() != null) ? getCurrentFocus().getId() : -1;
            
            // The typed address is saved before setContentView replaces the views, and it is put
            // back after initViews has reloaded the stored mail.
            String mail = mailInput.getText().toString();
            setContentView(R.layout.account_bind_by_mail);

            initViews();

            mailInput.setText(mail);
        }
    }
}
