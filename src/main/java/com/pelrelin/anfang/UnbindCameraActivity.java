/*
 * Screen that checks the account password before unbinding a camera. onCreate reads the camera id,
 * alias and uid from the intent and loads the saved password from preferences. Clicking unbind
 * compares the MD5 of the entered text with that value and posts message 3 on a mismatch.
 * Otherwise it shows a cancellable progress dialog and starts UnbindCameraByIdThread. Other
 * threads reach the UI through sendUiMessage and UnbindCameraHandler.
 */
package com.pelrelin.anfang;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;
import com.pelrelin.anfang.account.session.Md5Util;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.update.BaseUpdateActivity;

public class UnbindCameraActivity extends BaseUpdateActivity implements
		View.OnClickListener {
	private TextView titleView = null;
	private ImageButton topbarReturnButton;

	private Button unbindButton;

	Context context;
	EditText passwordEdit;
	/**
	 * This stays null until the first unbind click shows the dialog.
	 */
	ProgressDialog progressDialog = null;

	Thread unbindThread;
	/**
	 * Null means no password is known, and the click handler then skips the comparison entirely.
	 */
	String savedPassword = null;
	String cameraAlias = "";

	String cameraId;
	String cameraUid;
	/**
	 * Reset to false before each unbind thread starts, and set to true by checkPassword on a
	 * mismatch.
	 */
	boolean checkFailed = false;

	private Handler handler = new UnbindCameraHandler(this);

	/**
	 * The message comes from the handler's pool; obj is set only when a payload is given.
	 */
	final void sendUiMessage(int what, Object obj) {
		Message msg = handler.obtainMessage(what);
		if (obj != null)
			msg.obj = obj;
		handler.sendMessage(msg);
	}

	// Reloads the stored password and throws when the entered one does not match it
	void checkPassword() throws Exception {
		// The token from AccountHelper overwrites the preference value loaded in onCreate.
		this.savedPassword = AccountHelper.getInstance(context).getAuthToken(
				(AuthCallback) null);
		LogHelper.logDebug(UnbindCameraActivity.class,
				"checkPassword()--savePassword:"
						+ (savedPassword == null ? "null" : "***"));
		// Equality needs the stored value to be in the same form Md5Util.md5 returns.
		String password = Md5Util.md5(passwordEdit.getText().toString());
		if (!password.equals(savedPassword)) {
			// The mismatch message is posted before the throw, so the UI reports it whatever the
			// caller does with the exception.
			this.sendUiMessage(3, null);
			this.checkFailed = true;
			throw new Exception("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_return:
			finish();
			break;
		case R.id.unbind_camera_btn:
			// Without a saved password, the unbind goes ahead with no comparison.
			if (this.savedPassword != null) {
				String password = Md5Util.md5(passwordEdit.getText().toString());
				if (!password.equals(savedPassword)) {
					this.sendUiMessage(3, null);
					break;
				}
			}
			// The dialog is cancellable, and UnbindCameraCancelListener receives the cancel.
			this.progressDialog = ProgressDialog.show(this.context, null,
					this.getString(R.string.camera_is_unbinding), true, true,
					new UnbindCameraCancelListener(this));
			this.checkFailed = false;
			this.unbindThread = new UnbindCameraByIdThread(this);
			this.unbindThread.start();
			break;
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.activity_unbind_camera);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.return_titlebar);
		// Registration here is paired with unregistration in onDestroy.
		MyApplication.getInstance().registerActivity(this);

		Intent intent = this.getIntent();
		// getStringExtra returns null for a missing extra, so these fields may be null.
		cameraId = this.getIntent().getStringExtra("id");
		this.cameraAlias = this.getIntent().getStringExtra("alias");
		this.cameraUid = intent.getStringExtra("uid");
		LogHelper.logDebug(UnbindCameraActivity.class, "id:" + cameraId);
		context = this;

		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(this.getString(R.string.unbind_camera_title));

		topbarReturnButton = (ImageButton) findViewById(R.id.topbar_return);
		topbarReturnButton.setOnClickListener(this);
		topbarReturnButton.setVisibility(View.VISIBLE);

		TextView aliasView = (TextView) findViewById(R.id.unbind_camera_alias);
		aliasView.setText(cameraAlias);
		passwordEdit = (EditText) findViewById(R.id.unbind_camera_password_edit);

		this.unbindButton = (Button) findViewById(R.id.unbind_camera_btn);
		this.unbindButton.setOnClickListener(this);
		// The click-time comparison uses this value until checkPassword replaces it.
		this.savedPassword = PreferenceUtils.getUserInfo(context, "password");
		
		LogHelper.logDebug(UnbindCameraActivity.class,
				"oncreate--savePassword:"
						+ (savedPassword == null ? "null" : "***") + ",aliad:"
						+ cameraAlias);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

}
