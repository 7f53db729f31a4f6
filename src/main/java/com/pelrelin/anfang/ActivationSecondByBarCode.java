/*
 * Collects a 16-character device serial, either scanned or typed, and runs a LoginThread that
 * activates it for the uid and password taken from the launching intent. Results come back as
 * messages handled in handleMessage: success stores the activation flag, registers the account
 * with AccountManager and starts loading equipment, while failure shows the returned text. Both
 * edit fields are rebuilt on orientation changes, with their text and focus carried over. The back
 * key is replaced by an exit confirmation dialog.
 */
package com.pelrelin.anfang;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.common.AlertUtils;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.plugins.zxing.common.CaptureActivity;
import com.pelrelin.anfang.util.CommonUtils;
import com.umeng.a.a_2;

import java.util.regex.Pattern;

public class ActivationSecondByBarCode extends Activity implements View.OnClickListener 
{
	Context context = null;
	private String username = null;
	private String uid = null;
	private String password = null;
	private String scanCode = null;
	private String inputCode = null;
	String sn = null;
	private boolean scanned = false;
	boolean startMainPage;
	
	ProgressDialog progressDialog;
	
	Button submitButton;
	EditText scanResultEdit;
	EditText inputEdit;
	ProgressDialog activatingDialog = null;
	LoginThread activationTask;
	boolean activating = false;
	int startReason = -1;
	
	TextWatcher inputWatcher = new BarCodeTextWatcher(ActivationSecondByBarCode.this);
	private TextWatcher scanWatcher = new ActivationBarCodeTextWatcher(ActivationSecondByBarCode.this);
	
	protected boolean started;
	private Button scanButton;
	
	private int orientation;
	
	private TextView titleView;
	
	private AlertDialog alertDialog;

	/**
	 * Looks up the views and attaches listeners, reusing the same watcher instances; it must run
	 * after each setContentView, because the old references point at discarded views.
	 */
	private void initViews() {
		
		
		titleView = (TextView)findViewById(R.id.topbar_title);
		titleView.setText(getString(R.string.activation_title));
		
		scanButton = (Button)findViewById(R.id.activate_open_scan_barcode);
		scanButton.setOnClickListener(this);
		
		submitButton = (Button) findViewById(R.id.activate_device_positive_button);
		submitButton.setOnClickListener(this);
		
		scanResultEdit = (EditText) findViewById(R.id.activate_barcode_scan_result);
		scanResultEdit.addTextChangedListener(scanWatcher);
		
		inputEdit = (EditText) findViewById(R.id.activate_barcode_input_result);
		inputEdit.addTextChangedListener(inputWatcher);
		
	}

	// Clears the reference to the running activation task.
	static void clearActivationTask(ActivationSecondByBarCode activity, LoginThread thread) {
		activity.activationTask = null;
	}

	/**
	 * Accepts exactly 16 ASCII letters or digits and nothing else: a 16-character mix of digits
	 * and letters matches, while 15 or 17 characters, or any space or dash, fails.
	 */
	private static boolean isValidSn(String sn) {
		String SN_REGEX_STRING = "[0-9a-zA-Z]{16}";
		Pattern SN_REGEX_PATTERN = Pattern.compile(SN_REGEX_STRING);
		return SN_REGEX_PATTERN.matcher(sn).matches();
	}

	private void dismissActivatingDialog() {
		if (activatingDialog != null && activatingDialog.isShowing()) {
			activatingDialog.dismiss();
		}
	}
	
	/**
	 * Created in onCreate and handed to every LoginThread, PenetrateDetector and EquipmentManager
	 * that this activity starts, so all of them are given the same handler.
	 */
	private ActivationHandler activationHandler = null;
	
	/**
	 * Dispatches on msg.what. 19999 starts a fresh PenetrateDetector; 20000 to 20002 all return to
	 * MainBottomMenuActivity; 0 shows the success message and registers the account; 1 shows the
	 * text carried in msg.obj. Any other value is ignored.
	 */
	public final void handleMessage(Message msg) {
		String value = null;
		switch (msg.what) {
		case 19999:
			PenetrateDetector detector2 = new PenetrateDetector(activationHandler);
			detector2.reset();
			detector2.startDetect(context);
			break;
		case 20000:
		case 20001:
		case 20002:
			Intent intent = new Intent();
			intent.setClassName("com.pelrelin.anfang",
					"com.pelrelin.anfang.MainBottomMenuActivity");
			// CLEAR_TOP clears any activities above an existing MainBottomMenuActivity in the
			// task, and finish() removes this screen as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
			
			case 0:{
				dismissActivatingDialog();
				// The activation flag for this uid is written first, and the account registration
				// below runs regardless of isFinishing, so both are recorded even when no dialog
				// can be shown.
				AccountStorage.putValue(context, uid, "activate", "0");
				value = getString(R.string.activation_box_success_message);
				if (!isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.activation_box_title);
					builder.setMessage(value);
					builder.setPositiveButton(
							R.string.account_register_get_verify_code_button_positive,
							new BarCodeDialogListener(this));
					builder.setOnCancelListener(new BarCodeDialogCancelListener(this));
					alertDialog = builder.create();
					alertDialog.show();
				}
				AccountManager accountManager = AccountManager.get(context);
				final Account account = new Account(username, "com.pelrelin.android.anfang.account");
				// The account is added with the plain password from the intent, and account_uid
				// links it to the uid used for activation.
				accountManager.addAccountExplicitly(account, password, null);
				accountManager.setUserData(account, "account_uid", uid);
				final EquipmentManager em = new EquipmentManager(context,
						activationHandler);
				em.loadBoxesAsync(context);
				a_2.a(context, "activate_success");
				break;}
			case 1:{
				dismissActivatingDialog();
				value = (String) msg.obj;
				if (!isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.account_register_get_verify_code_title_alert);
					builder.setMessage(value);
					builder.setPositiveButton(
							R.string.account_register_get_verify_code_button_positive,
							new BarCodeDismissListener(this));
					builder.show();
				}
				break;}
			}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;
		// Only the release of the back key is intercepted and reported as consumed, while the
		// press still goes to super. Because the release never reaches the default handling, the
		// screen stays open unless the user confirms in the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			ConfirmLogoutListener listener = new ConfirmLogoutListener(this);
			AlertUtils.showAlertDialog(this,
					context.getString(R.string.setting_exit_prompt_title),
					context.getString(R.string.setting_exit_prompt_msg),
					listener, null);
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any result returned with RESULT_OK is treated as a scan
		// whose code is in the result extra.
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("result");
			// An invalid scan clears scanned and shows an error, leaving the scan field unchanged.
			if (isValidSn(result)) {
				scanResultEdit.setText(result);
				scanned = true;
			} else {
				scanned = false;
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle(R.string.activation_box_title);
				dialog.setMessage(getString(R.string.activation_box_wrong_sn));
				dialog.setPositiveButton(android.R.string.ok, null);
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_setting_title_back:{
			finish();
			break;}
		case R.id.activate_open_scan_barcode:{
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(openCameraIntent, R.layout.activation_by_sn_code);
			break;}
		case R.id.activate_device_positive_button:{
			scanCode = scanResultEdit.getText().toString().trim();
			inputCode = inputEdit.getText().toString().trim();
			boolean codeOK = false;
			// When both fields hold text, the typed code is tried first and the scanned one is the
			// fallback. For example, input abc with a valid 16-character scan gives sn equal to
			// the scan.
			if (!TextUtils.isEmpty(scanCode) || !TextUtils.isEmpty(inputCode)) {
				if (isValidSn(inputCode)) {
					sn = inputCode;
					codeOK = true;
				} else if (isValidSn(scanCode)) {
					sn = scanCode;
					codeOK = true;
				}
			}
			// Without a valid code or a network connection, nothing else happens here: no dialog
			// is shown and no task starts.
			if (codeOK && CommonUtils.isNetworkAvailable(context)) {
				activatingDialog = ProgressDialog.show(
						context, null,
						getString(R.string.activation_box_activating_now), true,
						true, new ActivationCancelListener(this));
				activationTask = new LoginThread(this, uid, password, sn, activationHandler);
				activationTask.start();
			}
			String event;
			// The event key depends on scanned, which is true only if the last scan returned a
			// valid code. It is chosen regardless of which field supplied sn or whether a task
			// started.
			if (scanned) {
				event = "activate_scanning";
			} else {
				event = "activate_input";
			}
			a_2.a(context, event);
			break;}
			default:break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		int tmp = this.getResources().getConfiguration().orientation;
		
		if(tmp != orientation)
		{
			orientation = tmp;

			// The focused view id and both texts are captured before setContentView, because the
			// new layout starts with empty fields and no focus.
			int oldId = -1;
			
			if(this.getCurrentFocus() != null)
			{
				oldId = this.getCurrentFocus().getId();
			}

			String exString = scanResultEdit.getText().toString();
			String inString = inputEdit.getText().toString(); 

			setContentView(R.layout.activation_by_sn_code);
			initViews();
			
			scanResultEdit.setText(exString);
			inputEdit.setText(inString);
			
			// Focus is restored only for the typed-input field; any other view that had focus is
			// not refocused.
			if(oldId == inputEdit.getId())
			{
				inputEdit.requestFocus();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);
		started = false;
		
		boolean only_protrait = getResources().getBoolean(
				R.bool.only_protrait);
		if (only_protrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		activationHandler = new ActivationHandler(this);

		orientation = this.getResources().getConfiguration().orientation;

		AccountHelper.getInstance(context);
		Intent intent = getIntent();
		// The intent must carry extras; start_main_parge defaults to false and start_reason to -1
		// when they are absent.
		uid = intent.getExtras().getString("uid");
		username = intent.getExtras().getString("username");
		password = intent.getExtras().getString("password");
		startMainPage = intent.getBooleanExtra("start_main_parge", false);
		startReason = intent.getIntExtra("start_reason", -1);

		setContentView(R.layout.activation_by_sn_code);
		
		initViews();
	}

	@Override
	public void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
