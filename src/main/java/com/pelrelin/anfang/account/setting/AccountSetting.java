/*
 * Shows the signed-in account's user id, bound phone, bound mail and security-question state, with
 * links to password change, account removal, the lock-screen switch and the binding screens.
 * onCreate takes the first account of the app's own type, builds the views and fills them at once
 * from AccountStorage through refreshUserInfo. Every onResume then starts a UserInfoThread behind
 * a cancelable progress dialog. That thread, AccountSettingHandler and the listener classes of
 * this package are each handed this activity and reach its package-private fields. Like the other
 * setting screens, it arms a lock screen in onStop when the app goes to the background and shows
 * it on the next onStart.
 */
package com.pelrelin.anfang.account.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.register.DestroyAccount;
import com.pelrelin.anfang.account.register.ModifyPassword;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.umeng.analytics.MobclickAgent;

public class AccountSetting extends Activity {
    private LinearLayout securityLayout;
    private LinearLayout whyBindLayout;
    private Button cancelAccountButton;
    private Button mailButton;
    private Button phoneButton;
    private ImageButton securityButton;
    private TextView userIdView;
    private TextView phoneNumberView;
    private TextView mailView;
    private TextView securityText;
    /**
     * Package-private, like the fields after the constructor, so the helper classes in this
     * package that receive this activity can read and set them.
     */
    AccountManager accountManager;
    Context context;
    Account account;
    private View.OnClickListener bindListener = new PhoneBindClickListener(this);
    private View.OnClickListener mailListener = new MailBindClickListener(this);
    private View.OnClickListener cancelAccountListener = new LogoutClickListener(this);
    /**
     * Armed by onStop when the app goes to the background and consumed by the next onStart.
     */
    protected boolean lockScreenPending;
    Handler handler;

    /**
     * The listener fields above are created by their initializers before this body runs, each
     * holding this activity; the handler is built here, so it exists before onCreate.
     */
    public AccountSetting(){
        super();

        account = null;
        loadingDialog = null;
        loadTask = null;
        cancelled = false;

        handler = new AccountSettingHandler(this);
    }

    ProgressDialog loadingDialog;
    UserInfoThread loadTask;
    boolean cancelled;
    String userId;
    String verifyEmail;
    String phoneNumber;
    String email;
    String emailVerified;
    String setSecurityQuestion;

    /**
     * Rebuilds every account row from AccountStorage, keyed by the uid that AccountHelper returns;
     * it does nothing while account is null.
     */
    final void refreshUserInfo() {
        Log.i("AccountSetting", "refreshUserInfo()");
        if (account != null) {
            String accountUid = AccountHelper.getInstance(context).getAccountUid();
            context.getSharedPreferences("equipment_info", 0);

            userIdView.setText(accountUid);
            cancelAccountButton.setOnClickListener(cancelAccountListener);
            phoneNumber = AccountStorage.getValue(context, accountUid, "mobile");
            // A null or empty mobile value shows the bind label and the unbound text. Both
            // branches attach the same bindListener, so only the button text tells the two states
            // apart.
            if (phoneNumber != null && phoneNumber.length() > 0) {
                phoneButton.setText(R.string.account_setting_category_go_unbind);
                phoneButton.setOnClickListener(bindListener);
                phoneNumberView.setText(phoneNumber);
            } else {
                phoneButton.setText(R.string.account_setting_category_go_bind);
                phoneButton.setOnClickListener(bindListener);
                phoneNumberView
                        .setText(getString(R.string.account_setting_category_unbind));
            }

            email = AccountStorage.getValue(context, accountUid, "mail");
            emailVerified = AccountStorage.getValue(context, accountUid, "emailVerifyed");
            Log.i("AccountSetting", "emailVerifyed " + emailVerified);
            // TextUtils.isEmpty is true for both null and "", so a missing flag becomes "0" and
            // parseInt below never sees an empty string; a non-numeric stored value would still
            // throw NumberFormatException.
            if (TextUtils.isEmpty(emailVerified))
                emailVerified = "0";
            // Three mail states. A non-empty mail with flag 1 shows the unbind label, and with
            // flag 0 the unverified label. Anything else shows the bind label and the unbound
            // text: for example, a non-empty mail with flag "2" matches neither test and falls
            // through to the last branch.
            if (email != null && email.length() > 0
                    && Integer.parseInt(emailVerified) == 1) {
                mailButton.setText(R.string.account_setting_category_go_unbind);
                mailButton.setOnClickListener(mailListener);
                mailView.setText(email);
            } else if (email != null && email.length() > 0
                    && Integer.parseInt(emailVerified) == 0) {
                mailButton.setText(R.string.account_setting_category_unverify);
                mailButton.setOnClickListener(mailListener);
                mailView.setText(email);
            } else {
                mailButton.setText(R.string.account_setting_category_go_bind);
                mailButton.setOnClickListener(mailListener);
                mailView.setText(getString(R.string.account_setting_category_unbind));
            }
            whyBindLayout.setOnClickListener(new OpenWhyBindListener(this));
            setSecurityQuestion = AccountStorage.getValue(context, accountUid, "setSecurityQuestion");
            // Only the exact string "1" counts as set. The row then loses its arrow button, shows
            // the committed text and is disabled, and no click listener is attached here. Any
            // other value, including null, keeps the row open to SecuritySettingOpenListener.
            if ("1".equals(setSecurityQuestion)) {
                securityButton.setVisibility(View.GONE);
                securityText.setText(getString(R.string.account_setting_category_security_commit));
                securityText.setTextColor(getResources().getColor(R.color.subumit_text_color));
                securityLayout.setEnabled(false);
            } else {
                securityButton.setVisibility(View.VISIBLE);
                securityLayout.setOnClickListener(new SecuritySettingOpenListener(this));
            }

        }
    }

    /**
     * Forgets the running user-info thread; the thread argument is not compared, so a call clears
     * whatever loadTask currently holds.
     */
    static void clearLoadTask(AccountSetting setting, UserInfoThread thread) {
        setting.loadTask = null;
    }

    /**
     * Asks for confirmation before unbinding. unbindAccount and unbindTarget go unchanged to
     * UnbindConfirmListener on the positive button, while the negative button runs
     * AccountSettingDismissListener.
     */
    static void showUnbindDialog(AccountSetting setting, String unbindAccount, String unbindTarget) {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting.context);
        builder.setTitle(R.string.account_account_unbind_title);
        builder.setMessage(R.string.account_account_unbind_message);
        builder.setNegativeButton(R.string.account_account_unbind_negative_button,
                new AccountSettingDismissListener(setting));
        builder.setPositiveButton(R.string.account_account_unbind_positive_button,
                new UnbindConfirmListener(setting, unbindAccount, unbindTarget));
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.only_protrait)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyApplication.getInstance().registerActivity(AccountSetting.this);
        context = this;
        lockScreenPending = false;
        MobclickAgent.onEvent(this, "account_setting");

        // Only accounts of the app's own type count. With none, the activity finishes before any
        // view is set. Because finish() inside onCreate leads straight to onDestroy, onResume
        // never tries to load.
        accountManager = AccountManager.get(this);
        Account[] accounts = accountManager
                .getAccountsByType("com.pelrelin.android.anfang.account");
        if (accounts.length <= 0) {
            this.finish();
        } else {
            // When several accounts exist, only the first one returned is used.
            this.account = accounts[0];

            setContentView(R.layout.account_setting);
            ((TextView) findViewById(R.id.topbar_title))
                    .setText(getString(R.string.account_setting_category_header_title));
            cancelAccountButton = (Button) this
                    .findViewById(R.id.account_cancellation_the_account_btn);
            mailButton = (Button) this
                    .findViewById(R.id.account_setting_mail_btn);
            phoneButton = (Button) this
                    .findViewById(R.id.account_bind_phone_number_btn);
            userIdView = (TextView) this
                    .findViewById(R.id.account_setting_user_id);
            phoneNumberView = (TextView) this
                    .findViewById(R.id.account_setting_phone_number);
            mailView = (TextView) this.findViewById(R.id.account_setting_mail);
            securityLayout = (LinearLayout) this.findViewById(R.id.account_security_setting_lin);
            securityText = (TextView) this.findViewById(R.id.account_security_question_text);
            securityButton = (ImageButton) this.findViewById(R.id.account_security_question_btn);
            whyBindLayout = (LinearLayout) this.findViewById(R.id.account_why_bind_mail_phone_lin);
            this.findViewById(R.id.account_setting_modify_password)
                    .setOnClickListener(new AccountScreenOpenListener(this, ModifyPassword.class));
            this.findViewById(R.id.account_setting_destroy_account)
                    .setOnClickListener(new AccountScreenOpenListener(this, DestroyAccount.class));
            // The checkbox starts from the stored isLockScreen flag and is unchecked when that
            // flag is absent; LockScreenSwitchListener handles later taps.
            CheckBox lockScreenBox = (CheckBox) this.findViewById(R.id.account_setting_lock_screen);
            lockScreenBox.setChecked(getSharedPreferences("login_info", 0).getBoolean("isLockScreen", false));
            lockScreenBox.setOnClickListener(new LockScreenSwitchListener(this));
            // Fills the rows from stored values right away; onResume then starts a UserInfoThread
            // as well.
            refreshUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(AccountSetting.this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.i("AccountSetting", "onResume()");
        // Runs on every resume, including the first one after onCreate, so each return to this
        // screen starts a new load.
        updateUserInfoNow();
    }

    /**
     * Without a network it only shows a toast and keeps the values already shown. Otherwise it
     * shows a progress dialog and starts a new UserInfoThread, and loadTask is replaced by the new
     * reference.
     */
    final void updateUserInfoNow() {
        Log.i("AccountSetting", "updateUserInfoNow()");
        if (!CommonUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, R.string.account_network_unavailable,
                    Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage(getString(R.string.account_setting_account_loading));
            loadingDialog.setIndeterminate(true);
            // Back cancels the dialog and runs AccountSettingCancelListener, but a touch outside
            // the dialog does not cancel it.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new AccountSettingCancelListener(this));
            loadingDialog.show();

            loadTask = new UserInfoThread(this, (byte) 0);
            loadTask.start();
        }
    }

    @Override
    protected void onStart() {
        // Clearing the flag before the check means one trip to the background opens the lock
        // screen at most once, and only if isLockScreen is still on.
        if (lockScreenPending) {
            lockScreenPending = false;
            SharedPreferences pref = this.getSharedPreferences("login_info", 0);
            if (pref.getBoolean("isLockScreen", false)) {
                Intent intent = new Intent(this, AccountLockScreenActivity.class);
                startActivity(intent);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The lock is armed only when AppForegroundUtil reports the app in the background, not on
        // every stop.
        lockScreenPending = AppForegroundUtil.isAppInBackground(this);
        if (lockScreenPending) {
            SharedPreferences pref = this.getSharedPreferences("login_info", 0);
            boolean isLockScreen = pref.getBoolean("isLockScreen", false);
            if (isLockScreen) {
                SharedPreferences.Editor editor = pref.edit();
                // Seconds since the epoch in whole units, for example 12,345,678 ms becomes
                // 12,345; commit() writes synchronously.
                long inBackgroundTime = System.currentTimeMillis() / 1000;
                editor.putLong("inBackgroundTime", inBackgroundTime);
                editor.commit();
            }
        }
        super.onStop();
    }

    /**
     * Finishes the activity held in settingActivity whenever a broadcast reaches it; the intent's
     * action and extras are not looked at.
     */
    public static class MyReceiver extends BroadcastReceiver {
        AccountSetting settingActivity;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            settingActivity.finish();
        }

    }
}
