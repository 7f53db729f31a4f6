/*
 * Shows the login form and runs AuthenticatorLoginTask. login() validates the input, hides the
 * keyboard, shows a progress dialog and starts the task. parseLoginResult turns a JSON response
 * into the stored user fields and returns the password as the token, or posts an error message to
 * handler. onAuthenticationResult then adds or updates the Android account and returns the result
 * to the caller; both it and onAuthenticationCancel clear loginTask and dismiss the dialog.
 */
package com.pelrelin.anfang;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.InputValidator;
import com.pelrelin.anfang.account.session.Md5Util;
import com.umeng.a.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity which displays login screen to the user.
 */

public class AuthenticatorActivity extends AccountAuthenticatorActivity {
	private Button loginButton;
	private TextView forgetPasswordText;
    private TextView registerText;
    private TextView graspText;
    private EditText usernameEdit, passwordEdit;
    
    /**
     * Preference name read in onResume to prefill both fields.
     */
    private String userInfoPrefs = "user_info";
    
    AuthenticatorLoginTask loginTask = null;
	String username;
	String password;
	String mobile;
	String uid;
	String email;
	String securityQuestion;
	
	/**
	 * Static, so the value set by the most recent onCreate is shared by every instance. It decides
	 * whether login() rereads the username field and whether onAuthenticationResult adds a new
	 * account or only sets the password.
	 */
	public static boolean editableUsername = false;

    /**
     * Set from the confirmCredentials extra; when true, a successful login only updates the
     * password and reports booleanResult instead of completing a full login.
     */
    private Boolean confirmCredentials = false;

    Context context;

    private AccountManager accountManager;

    private ProgressDialog progressDialog = null;

    private View.OnClickListener forgetListener = new ForgetPasswordClickListener(this);

    private View.OnClickListener registerListener = new RegisterClickListener(this);

    private View.OnClickListener graspListener = new HelpClickListener(this);

    Handler handler = new AuthMessageHandler(this);

    DialogInterface.OnClickListener errorListener = new FinishDialogListener(this);

    // Shows the dialog for an account that is not activated yet.
    static void showUnactivatedDialog(AuthenticatorActivity activity, String username, String password) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.account_login_unactive_dialog_title);
        builder.setMessage(R.string.account_login_unactive_dialog_msg);
        builder.setPositiveButton(R.string.account_login_unactive_dialog_send_again, new DismissAndStartListener(activity));
        builder.setNeutralButton(R.string.account_alt_define, new DismissListener(activity));
        builder.show();
    }

    // Parses the login response; returns the password on success, null otherwise.
    static String parseLoginResult(AuthenticatorActivity activity, String responseText) throws JSONException {
        JSONObject response = new JSONObject(responseText);
        int result = response.getInt("result");
        String authToken;
        if (result == 0) {
            activity.uid = response.getJSONObject("user").getString("uid");
            activity.mobile = response.getJSONObject("user").getString("mobile");
            activity.email = response.getJSONObject("user").getString("email");
            activity.securityQuestion = response.getJSONObject("user").getString("setSecurityQuestion");
            // A raw map holding only strings, stored through AccountStorage.putValues under the
            // uid.
            Map map = new HashMap<>();
            map.put("uid", activity.uid);
            map.put("username", activity.username);
            map.put("password", Md5Util.md5(activity.password));
            map.put("mobile", activity.mobile);
            map.put("setSecurityQuestion", activity.securityQuestion);
            AccountStorage.putValues(activity.context, activity.uid, map);
            // The plain entered password is the token; login() only starts the task with a
            // non-empty password, so success yields a non-empty token.
            authToken = activity.password;
        } else {
            if (result == 1) {
                Log.i("AuthenticatorActivity", "Login url parameter error.");
            }
            // Error codes other than 9, 27 and 3 post nothing, and no message is posted at all
            // when handler is null.
            if (activity.handler != null) {
                if (result == 9) {
                    activity.handler.sendEmptyMessage(2);
                } else if (result == 27) {
                    activity.handler.sendEmptyMessage(4);
                } else if (result == 3) {
                    activity.handler.sendEmptyMessage(6);
                }
            }
            authToken = null;
        }
        return authToken;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        boolean only_protrait = getResources().getBoolean(R.bool.only_protrait);
        if (only_protrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.login);

        context = this;
        accountManager = AccountManager.get(this);

        usernameEdit = (EditText) findViewById(R.id.account_login_edit_text_username);
        passwordEdit = (EditText) findViewById(R.id.account_login_edit_text_password);
        forgetPasswordText = (TextView) findViewById(R.id.account_login_forget_password);
        forgetPasswordText.setOnClickListener(forgetListener);
        registerText = (TextView) findViewById(R.id.account_login_register_new_account);
        registerText.setOnClickListener(registerListener);
        graspText = (TextView) findViewById(R.id.account_login_grasp_paopaocloud);
        graspText.setOnClickListener(graspListener);
        loginButton = (Button)findViewById(R.id.account_login_button);
        loginButton.setOnClickListener(new StartAuthClickListener(this));

        Intent intent = getIntent();
        username = intent.getStringExtra("username");

        if (TextUtils.isEmpty(username)) {
            editableUsername = true;
        } else {
            editableUsername = false;
            usernameEdit.setText(username);
        }
        confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);
    }

    /**
     * Validation runs in order: the username must be non-empty, then it must pass the email or
     * phone check, then the password must be non-empty. Each failure shows one toast and stops.
     * The task starts only when all checks pass and the network is available.
     */
    public final void login() {

        // A username fixed by the launching intent is kept even if the field text is edited.
        if (editableUsername) {
            username = usernameEdit.getText().toString().trim();
        }
        password = passwordEdit.getText().toString().trim();

        boolean codeOK = false;
        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.account_login_username_is_empty));
        } else if (InputValidator.isValidEmail(username) || InputValidator.isValidPhone(username)) {
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.account_login_password_is_empty));
            } else {
                codeOK = true;
            }
        } else {
            showToast(getString(R.string.account_login_username_is_not_legal));
        }

        if (codeOK) {
            boolean networkOK = CommonUtils.isNetworkAvailable(this);
            if (!networkOK) {
                showToast(getString(R.string.account_login_network_is_not_connected));
            }
            if (networkOK) {
            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            	  if(imm.isActive())
            	  {
            		  imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);  
            	  }
            	  
            	  // The dialog is built at most once per attempt; dismissProgress sets the field
            	  // back to null, so the next attempt builds a fresh one.
            	  if(progressDialog == null)
            	  {
            		  progressDialog = new ProgressDialog(this);
            		  String msg = getString(R.string.account_login_logining);
                      progressDialog.setCanceledOnTouchOutside(false);
                      progressDialog.setMessage(msg);
                      progressDialog.setIndeterminate(true);
                      // Back cancels the dialog and triggers AuthCancelListener, but a touch
                      // outside it does not.
                      progressDialog.setCancelable(true);
                      progressDialog.setOnCancelListener(new AuthCancelListener(this));
            	  }
                progressDialog.show();

                loginTask = new AuthenticatorLoginTask(this);
                loginTask.execute();
            }
        }

    }

    final void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void onAuthenticationCancel() {
        Log.i("AuthenticatorActivity", "onAuthenticationCancel()");
        loginTask = null;
        dismissProgress();
    }

    public final void onAuthenticationResult(String authToken) {
        // Success means a non-null, non-empty token, such as the returned password.
        boolean success = ((authToken != null) && (authToken.length() > 0));
        Log.i("AuthenticatorActivity", "onAuthenticationResult(" + success + ")");

        loginTask = null;
        dismissProgress();
        // Checked before success, because server_error is itself a non-empty string and would
        // otherwise count as a valid token.
        if ("server_error".equals(authToken)) {
            Context dialogContext = context;
            String msg = context.getString(R.string.account_login_server_error);
            DialogInterface.OnClickListener listener = errorListener;
            if (dialogContext != null) {
                AlertDialog dialog = null;
                // If building or showing the dialog throws, the exception is swallowed and any
                // dialog already created is dismissed, leaving the activity open with no message.
                try {
                    dialog = new AlertDialog.Builder(dialogContext)
                            .setTitle(dialogContext.getString(R.string.account_alt_tiltle))
                            .setMessage(msg)
                            .setNeutralButton(dialogContext.getString(R.string.account_alt_define), listener)
                            .create();
                    dialog.show();
                } catch (Exception e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        } else if (success) {
            if (!confirmCredentials) {
            	String uid_value = uid;
            	Log.i("AuthenticatorActivity", "finishLogin()");

				final Account account = new Account(username,
						"com.pelrelin.android.anfang.account");
				// A username the user typed creates a new account with the plain password; a
				// username passed in by the caller only has its password set to the MD5 of the
				// entry.
				if (editableUsername) {
					accountManager.addAccountExplicitly(account, password, null);
				} else {
					accountManager.setPassword(account, Md5Util.md5(password));
				}
				accountManager.setUserData(account, "account_uid", uid_value);
				final Intent intent = new Intent();
				intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
				intent.putExtra("password", password);
				intent.putExtra("uid", uid_value);
				intent.putExtra("mobile", mobile);
				intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.pelrelin.android.anfang.account");
				
				// The same extras go to the authenticator response and to setResult, so both an
				// AccountManager caller and a startActivityForResult caller receive them.
				setAccountAuthenticatorResult(intent.getExtras());
				setResult(RESULT_OK, intent);
				
				finish();
				a_2.a(this, "login_success");
            } else {
                // if we are just checking that the user knows their username and
                // password
                Log.i("AuthenticatorActivity", "finishConfirmCredentials()");
                final Account account = new Account(username, "com.pelrelin.android.anfang.account");
                // Here the plain password is stored, unlike the MD5 set for a caller-supplied
                // username in the normal login branch.
                accountManager.setPassword(account, password);
                final Intent intent = new Intent();
                intent.putExtra("booleanResult", true);
                setAccountAuthenticatorResult(intent.getExtras());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // A null or empty token is only logged; the dialog is already gone and the form stays
            // open for another attempt.
            Log.e("AuthenticatorActivity", "onAuthenticationResult: failed to authenticate");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        // Back is handled on key down, finishing with result code 10 and an empty intent before
        // any default back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(10, intent);
            finish();
            back = true;
        } else
            back = super.onKeyDown(keyCode, event);

        return back;
    }

    @Override
    protected void onPause() {
        super.onPause();
        a_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values saved under the user_info preferences prefill the fields on every resume, and a
        // null value leaves the current text. Both values are read before AccountStorage.reset is
        // called.
        String username = AccountStorage.getValue(context, userInfoPrefs, "username");
        String password = AccountStorage.getValue(context, userInfoPrefs, "password");
        if (username != null) {
            usernameEdit.setText(username);
        }
        if (password != null) {
            passwordEdit.setText(password);
        }
        AccountStorage.reset(context);
        a_2.b(this);
    }
}
