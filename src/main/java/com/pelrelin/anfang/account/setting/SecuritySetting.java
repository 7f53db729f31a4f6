/*
 * Lets a user answer the security questions for their account and submit them. onCreate reads the
 * username from the intent and looks up uid and password in a preference file named after that
 * user. It then starts a QuestionLoadThread behind a cancelable progress dialog. parseQuestions
 * turns a JSON reply into AccountInfo items, where status holds the question id, message the
 * question text and token the answer. showAnswerDialog opens an AnswerDialog for one question.
 * submitAnswers needs at least two answers before it starts a QuestionSaveThread. The static
 * helpers take the activity as an argument instead of using this.
 */
package com.pelrelin.anfang.account.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.account.AccountInfo;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.account.question.AnswerCallback;
import com.pelrelin.anfang.account.question.AnswerDialog;
import com.pelrelin.anfang.account.question.QuestionAdapter;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecuritySetting extends Activity {
    Context context;
    private String uid;
    String username;
    String password;
    /**
     * Raw list of AccountInfo items; each item's status is the question id and token is the answer
     * typed so far.
     */
    ArrayList questions;
    QuestionAdapter questionAdapter;
    ListView questionList;
    ProgressDialog loadingDialog;
    QuestionLoadThread loadTask;
    QuestionSaveThread submitTask;
    boolean loadingCancelled;
    private int pendingIndex;
    private View.OnClickListener submitListener = new SubmitClickListener(this);
    Handler handler;
    AnswerCallback answerListener;
    protected boolean lockScreenPending;

    /**
     * Reads one string from the private preference file named prefName and returns null when the
     * key is absent.
     */
    private String getPreferenceString(String prefName, String key){
        SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
        return sharedPref.getString(key, null);
    }
    /**
     * handler and answerListener are built here, before onCreate, each bound to this activity.
     */
    public SecuritySetting(){
        super();

        loadingDialog = null;
        loadTask = null;
        loadingCancelled = false;
        pendingIndex = 0;

        handler = new SecuritySettingHandler(this);
        answerListener = new QuestionAnswerListener(this);
    }

    final void showNetworkError(int messageRes) {
        Toast.makeText(this, R.string.account_network_unavailable, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Builds one "id,answer" entry for each question whose trimmed answer is non-empty. The answer
     * is added untrimmed, so id 3 with " blue " gives "3, blue ", while an answer of only spaces
     * is skipped.
     */
    static void submitAnswers(SecuritySetting setting) {
        if (CommonUtils.isNetworkAvailable(setting.context)) {
            ArrayList answers = new ArrayList<>();
            for (int i = 0; i < setting.questions.size(); i++) {
                AccountInfo question = (AccountInfo) setting.questions.get(i);
                if (!question.token.trim().equals("")) {
                    answers.add(question.status + "," + question.token);
                }
            }
            // at least two questions have to be answered
            if (answers.size() < 2) {
                // In this case nothing is sent and the collected list is dropped; the answers
                // already typed stay in the questions list.
                Toast.makeText(setting.context,
                        setting.getString(R.string.account_at_least_two_questions_prompt),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Stored in loadingDialog, the same field the load step uses; the dialog is
            // cancelable, and cancelling it runs SecurityQuestionCancelListener.
            setting.loadingDialog = ProgressDialog.show(setting.context, null,
                    setting.getString(R.string.account_security_question_answer_submit), true, true,
                    new SecurityQuestionCancelListener(setting));
            // The thread receives only the "id,answer" strings built above, not the AccountInfo
            // items.
            setting.submitTask = new QuestionSaveThread(setting, answers);
            setting.submitTask.start();
            return;
        }
        // Reached only when no network is available.
        setting.showNetworkError(R.string.account_network_unavailable);
    }

    /**
     * Opens the answer dialog for the question at index, then pre-fills it with that question's
     * current token so an earlier answer can be edited; index must lie within questions.
     */
    static void showAnswerDialog(SecuritySetting setting, int index) {
        AnswerDialog dialog = new AnswerDialog(setting.context,
                R.style.QuestionAnsweringDialog, setting.answerListener, index);
        dialog.show();
        dialog.setAnswer(((AccountInfo) setting.questions.get(index)).token);
    }

    /**
     * Nulls loadTask without comparing it to the thread passed in.
     */
    static void clearLoadTask(SecuritySetting setting, QuestionLoadThread thread) {
        setting.loadTask = null;
    }

    /**
     * Nulls submitTask without comparing it to the thread passed in.
     */
    static void clearSubmitTask(SecuritySetting setting, QuestionSaveThread thread) {
        setting.submitTask = null;
    }

    /**
     * Shows the given message in an alert whose only button runs SecuritySettingDismissListener.
     */
    static void showErrorDialog(SecuritySetting setting, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting.context);
        builder.setTitle(R.string.account_register_get_verify_code_title_alert);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
                new SecuritySettingDismissListener(setting));
        builder.show();
    }

    /**
     * Returns an empty list when the reply has no "securityQuestions" key. For example,
     * {"securityQuestions":[{"id":5,"question":"Q"}]} gives one item with status 5 and message
     * "Q". A missing "id" or "question" throws JSONException, and an array entry that is not an
     * object throws ClassCastException.
     */
    static ArrayList parseQuestions(SecuritySetting setting, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        ArrayList list = new ArrayList<>();
        if (jsonObject.has("securityQuestions")) {
            JSONArray questionArray = jsonObject.getJSONArray("securityQuestions");
            for (int i = 0; i < questionArray.length(); i++) {
                JSONObject item = (JSONObject) questionArray.get(i);
                AccountInfo question = new AccountInfo();
                question.status = item.getInt("id");
                question.message = item.getString("question");
                list.add(question);
            }
        }
        return list;
    }

    /**
     * Confirms a successful submit; its only button runs SecuritySettingExitListener.
     */
    static void showSubmitSuccessDialog(SecuritySetting setting) {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting.context);
        builder.setTitle(R.string.account_alt_tiltle);
        builder.setMessage(R.string.account_security_question_answer_submit_sucess);
        builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
                new SecuritySettingExitListener(setting));
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(getResources().getBoolean(R.bool.only_protrait)){
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        lockScreenPending = false;
        MyApplication.getInstance().registerActivity(SecuritySetting.this);
        // The activity must be started with extras that hold "username"; if getExtras() returns
        // null, this line throws.
        username = getIntent().getExtras().getString("username");
        setContentView(R.layout.account_security_setting);
        questionList = (ListView)findViewById(R.id.question_list);
        TextView titleTextView = (TextView)findViewById(R.id.topbar_title);
        titleTextView.setText(getString(R.string.account_security_setting_title));
        Button submitButton = (Button)findViewById(R.id.account_security_problem_button);
        submitButton.setOnClickListener(submitListener);
        // Both values come from the preference file named after the username and are null when
        // absent.
        uid = getPreferenceString(username, "uid");
        password = getPreferenceString(username, "password");
        // Without a network, only a toast is shown and no questions are loaded.
        if (!CommonUtils.isNetworkAvailable(context)) {
            showNetworkError(R.string.account_network_unavailable);
        }else{
            // The dialog has no title or message, is indeterminate and cancelable, and cancelling
            // it runs SecuritySettingCancelListener.
            loadingDialog = ProgressDialog.show(context, null, null, true, true
                    , new SecuritySettingCancelListener(this));
            loadTask = new QuestionLoadThread(this, (byte) 0);
            loadTask.start();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(SecuritySetting.this);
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
    }

    @Override
    protected void onStart() {
        // Clearing the flag before the check means one trip to the background opens the lock
        // screen at most once, and only if isLockScreen is still on.
        if (lockScreenPending) {
            lockScreenPending = false;
            SharedPreferences pref = this.getSharedPreferences("login_info", 0);
            if (pref.getBoolean("isLockScreen", false)) {
                Intent intent = new Intent(this,
                        AccountLockScreenActivity.class);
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
                // Stored in whole seconds, for example 12,345,678 ms becomes 12,345; commit()
                // writes synchronously.
                long inBackgroundTime = System.currentTimeMillis() / 1000;
                editor.putLong("inBackgroundTime", inBackgroundTime);
                editor.commit();
            }
        }
        super.onStop();
    }
}
