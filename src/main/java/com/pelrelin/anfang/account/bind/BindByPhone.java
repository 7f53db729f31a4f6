/*
 * Screen that binds a mobile number to the account named by the "username" intent extra, in two
 * steps. requestVerifyCode validates the number and starts VerifyCodeThread. saveVerifyCode writes
 * the mobile and verifyCode fields to the "login_info" preferences. submitBind accepts the typed
 * code only if it equals that stored code and the stored number equals the typed one, and then
 * starts PhoneBindThread with the stored uid and password. The package-private static helpers take
 * the activity as an argument so other classes in the package can drive these steps and show the
 * result dialogs. The lock-screen handling in onStop and onStart matches BindByMail.
 */
package com.pelrelin.anfang.account.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.umeng.a.a_2;

import java.util.regex.Pattern;

public class BindByPhone extends Activity {

    Context context;

    private String username;
	private int orientation;
    /** 界面组件 */
    private TextView titleView;
    private TextView welcomeView;
    /** 输入框 */
    EditText phoneInput;
    EditText codeInput;
    private Button bindButton;

    String password;
	/**
	 * Starts as the stored mobile and is overwritten with the trimmed input by each
	 * requestVerifyCode or submitBind call.
	 */
	String mobile;
	/**
	 * Saved under "bindVerityCode" by saveVerifyCode, paired with the current mobile.
	 */
	String verifyCode;
    String uid;
    /** 进度条对话框 */
    ProgressDialog progressDialog = null;
    /** 发送验证码线程对象 */
    VerifyCodeThread verifyThread = null;
    /** 绑定账号线程对象 */
    PhoneBindThread bindThread = null;

    protected boolean needLockScreen;
    /**
     * 60000 ms with 1000 ms ticks gives the countdown 60 ticks.
     */
    private final long totalMillis = 60000;
    private final long intervalMillis = 1000;
    Button getCodeButton;
    CodeCountDownTimer countDownTimer;
    /**
     * Cleared in onDestroy once the screen is gone.
     */
    boolean active = true;
    /**
     * Set only when onDestroy interrupts a verify thread that is still alive.
     */
    boolean verifyInterrupted = false;

    private View.OnClickListener backListener = new BindByPhoneFinishListener(this);
    private View.OnClickListener getCodeListener = new HideKeyboardClickListener(this);
    private View.OnClickListener bindListener = new HideKeyboardActionListener(this);

    Handler handler = new PhoneBindHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.only_protrait)) {
            // 设置竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
        }
        needLockScreen = false;
        context = this;
        // 注册Activity
        MyApplication.getInstance().registerActivity(this);
		
		orientation = getResources().getConfiguration().orientation;
		// Built once per activity, so a rotation handled in onConfigurationChanged keeps the same
		// timer.
		countDownTimer = new CodeCountDownTimer(BindByPhone.this, totalMillis, intervalMillis);
        username = getIntent().getExtras().getString("username");

        // 设置内容
        setContentView(R.layout.account_bind_by_phone);

        // 初始化界面组件
        initViews();
    }

    private String readPref(String key, String inputKey) {
        return AccountStorage.getValue(context, key, inputKey);
    }

    private void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Releases the activity's hold on the bind thread by nulling bindThread.
     */
    static void clearBindThread(BindByPhone phone, PhoneBindThread thread) {
        phone.bindThread = null;
    }

    /**
     * The positive button is handled by CodeResetDialogListener and the negative button by
     * DialogExitListener.
     */
    static void showBindFailDialog(BindByPhone phone, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(phone.context);
        builder.setTitle(R.string.account_account_bind_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.account_account_bind_mobile_fail_positive_button, new CodeResetDialogListener(phone));
        builder.setNegativeButton(R.string.account_account_bind_mobile_fail_negateive_button, new DialogExitListener(phone));
        builder.show();
    }

    /**
     * Offers only a positive button, and hands status to ConditionalExitListener to decide what
     * happens on OK.
     */
    static void showBindSuccessDialog(BindByPhone phone, String info, String message, int status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(phone.context);
        builder.setTitle(R.string.account_account_bind_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.account_account_bind_mobile_success_positive_button, new ConditionalExitListener(phone, status));
        builder.show();
    }

    /**
     * An empty string gets the not-null toast. Otherwise the number must be an optional "+86"
     * followed by 13, 14, 15, 18 or 19 and nine more digits. For example, "+8613812345678" passes,
     * while "17012345678" fails because 17 is not in the list.
     */
    private boolean isValidMobile(String mobile) {
        boolean result = false;
        if (mobile.length() == 0) {
            showToast(R.string.account_register_mobile_not_null);
        }
        else {
            String reg = "^(\\+86)?((13)|(14)|(15)|(18)|(19))\\d{9}$";
            Pattern p = Pattern.compile(reg);
            if (!p.matcher(mobile).matches()) {
                showToast(R.string.account_register_mobile_illegal);
            }
            else {
                result = true;
            }
        }
        return result;
    }

    @SuppressWarnings({ "deprecation" })
    private void initViews() {
        // 标题
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setText(getString(R.string.account_bind_title));
        // 登录提示
        welcomeView = (TextView) findViewById(R.id.account_account_bind_by_phone);
        welcomeView.setText(getString(R.string.account_bind_account).replace(
                "%s", username));

        getCodeButton = (Button) findViewById(R.id.account_phone_bind_get_verify_code);
        getCodeButton.setOnClickListener(getCodeListener);
        // 提交按钮
        bindButton = (Button) findViewById(R.id.account_account_bind_phone_button);
        bindButton.setOnClickListener(bindListener);

        // 输入号码
        phoneInput = (EditText) findViewById(R.id.account_account_input_mobile);
        codeInput  = (EditText) findViewById(R.id.account_account__mobile_verify_code);

        // Loaded per username on every initViews call, so a rotation also resets mobile to its
        // stored value.
        password = readPref(username, "password");
		mobile   = readPref(username, "mobile");
        uid = readPref(username, "uid");
    }

    /**
     * Each valid request with network available starts a new VerifyCodeThread and replaces the
     * reference to any previous one.
     */
    static void requestVerifyCode(BindByPhone phone) {
        phone.mobile = phone.phoneInput.getText().toString().trim();
        if (phone.isValidMobile(phone.mobile)) {
            if (!CommonUtils.isNetworkAvailable(phone.context)) {
                phone.showToast(R.string.account_network_unavailable);
            }
            else {
                phone.verifyThread = new VerifyCodeThread(phone, phone.mobile);
                phone.verifyThread.start();
            }
        }
    }

    /**
     * Order of checks: a valid mobile, a non-empty code, a stored code, the typed code equal to
     * the stored code, and the stored number equal to the typed one. Each failure shows its toast,
     * and a bind is attempted only when all checks pass and the network is up.
     */
    static void submitBind(BindByPhone phone) {
        boolean validForm = false;
        phone.mobile = phone.phoneInput.getText().toString().trim();
        if (phone.isValidMobile(phone.mobile)) {
            String code = phone.codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                phone.showToast(R.string.account_register_verify_code_not_null);
            }
            else {
                SharedPreferences prefs = phone.context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
                // These key names must match those in saveVerifyCode and clearSavedVerifyCode; an
                // empty default means no code has been saved.
                String localCode = prefs.getString("bindVerityCode", "");
                String bindMobile = prefs.getString("bindMobile", "");
                Log.i("BindByPhone", "localVerityCode present " + !TextUtils.isEmpty(localCode));
                Log.i("BindByPhone", "bindmobile " + bindMobile);
                if (TextUtils.isEmpty(localCode)) {
                    phone.showToast(R.string.account_register_verify_code_wrong);
                }
                else if (code.equals(localCode.toString())) {
                    Log.i("BindByPhone", "mobile " + phone.mobile);
                    // The code must have been issued for the same number: requesting a code for
                    // 13800000000 and then typing 13900000000 fails here.
                    if (!TextUtils.isEmpty(bindMobile) && bindMobile.equals(phone.mobile)) {
                        validForm = true;
                    }
                    else {
                        phone.showToast(R.string.account_register_verify_code_wrong);
                    }
                }
                else {
                    phone.showToast(R.string.account_register_verify_code_wrong);
                }
            }

            if (validForm) {
                if (!CommonUtils.isNetworkAvailable(phone.context)) {
                    phone.showToast(R.string.account_network_unavailable);
                }
                else {
                    // The dialog is indeterminate and cancelable, and DialogCancelListener handles
                    // cancellation; it is assigned before the thread starts.
                    phone.progressDialog = ProgressDialog.show(phone.context, null, null, true, true, new DialogCancelListener(phone));
                    phone.bindThread = new PhoneBindThread(phone, phone.uid, phone.password, phone.mobile, code);
                    phone.bindThread.start();
                }
            }
        }
    }

    /**
     * Blanks both keys, which submitBind treats as "no code saved", so an old code cannot be
     * reused.
     */
    static void clearSavedVerifyCode(BindByPhone phone) {
        SharedPreferences.Editor edit = phone.context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        edit.putString("bindMobile", "");
        edit.putString("bindVerityCode", "");
        edit.commit();
    }

    /**
     * commit writes synchronously, so the pair is in place before this method returns.
     */
    protected final void saveVerifyCode() {
        Log.i("BindByPhone", "saveVerityCode()");
        SharedPreferences.Editor edit = context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        edit.putString("bindMobile", mobile);
        edit.putString("bindVerityCode", verifyCode);
        edit.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除Activity
        MyApplication.getInstance().unregisterActivity(this);
        active = false;
        // Only the verify thread is interrupted here; bindThread is left as it is.
        if (verifyThread != null && verifyThread.isAlive()) {
            verifyThread.interrupt();
            verifyInterrupted = true;
            verifyThread = null;
        }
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
        // Same background check as BindByMail: it arms the lock screen and records the time in
        // seconds.
        needLockScreen = AppForegroundUtil.isAppInBackground(this);
        if (needLockScreen) {
            SharedPreferences prefs = getSharedPreferences(
                    "login_info",
                    Context.MODE_PRIVATE);
            if (prefs.getBoolean("isLockScreen", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                long backtime = System.currentTimeMillis();
                backtime /= 1000;
                editor.putLong("inBackgroundTime", backtime);
                editor.commit();
            }
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Clears the flag before launching, so each return from the background opens the lock
        // screen at most once.
        if (needLockScreen) {
            needLockScreen = false;
            SharedPreferences prefs = getSharedPreferences(
                    "login_info",
                    Context.MODE_PRIVATE);
            if (prefs.getBoolean("isLockScreen", false)) {
                Intent intent = new Intent(BindByPhone.this, AccountLockScreenActivity.class);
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
            
            // Both inputs are saved before setContentView replaces the views; initViews does not
            // refill them.
            String mail = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            setContentView(R.layout.account_bind_by_phone);

            initViews();

            phoneInput.setText(mail);
            codeInput.setText(code);
        }
    }

}
