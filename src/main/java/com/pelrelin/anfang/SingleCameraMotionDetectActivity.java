/*
 * Screen for turning one camera's motion detection on or off and picking its sensitivity level.
 * The camera uid from the launching intent selects a cached CameraInfo, and refreshMotionState
 * copies that info into the motionDetectEnabled and sensitivity fields and the views each time the
 * screen resumes. A switch tap flips the flag, then applyMotionSetting sends the flag and
 * sensitivity to the camera on a SetMotionDetectThread that is given the handler, while a progress
 * dialog shows and the controls are locked. onMotionDetectResult then writes the fields into
 * CameraInfo on success, or reloads them from it on failure.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.task.SetMotionDetectThread;

public class SingleCameraMotionDetectActivity extends Activity implements View.OnClickListener {

	Context context;
	private ImageButton returnButton;
	private ImageButton switchButton;
	private LinearLayout sensitiveLayout;
	private TextView sensitiveText;
	
	
	String cameraUid;
	boolean motionDetectEnabled;
	/**
	 * Stays -1 until a CameraInfo is loaded, and is passed as the checked item of the
	 * single-choice dialog, where -1 leaves no row checked.
	 */
	int sensitivity = -1;
	
	ProgressDialog progressDialog = null;
	
	/**
	 * Given to SetMotionDetectThread, and sent message 5 when no camera matches the uid.
	 */
	private Handler handler = new MotionDetectHandler(this);
	
	//设置灵敏度
	DialogInterface.OnClickListener sensitivityListener = new MotionDetectChoiceListener(this);
	
	/**
	 * Copies the cached state into the fields and views. The switch is re-enabled even when no
	 * CameraInfo exists, which lifts the lock that applyMotionSetting sets, but in that case the
	 * fields and the other views are left as they were.
	 */
	final void refreshMotionState()
	{
		CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(cameraUid);
		switchButton.setEnabled(true);
		if (info != null)
		{
			sensitivity = info.sensitive;
			if (info.motionDetect == 0)
			{
				motionDetectEnabled = false;
				switchButton.setBackgroundResource(R.drawable.set_remind_off);
				sensitiveText.setTextColor(context.getResources().getColor(R.color.text_gray));
				sensitiveLayout.setEnabled(false);
			}
			else
			{
				motionDetectEnabled = true;
				switchButton.setBackgroundResource(R.drawable.set_remind_on);
				String[] array = getResources().getStringArray(
						R.array.motion_detect_sensitive);
				// The cached value is used directly as an index, so it must lie within the array;
				// for example, three entries allow only 0 to 2.
				sensitiveText.setText(array[sensitivity]);
				sensitiveText.setTextColor(context.getResources().getColor(R.color.text_white));
				sensitiveLayout.setEnabled(true);
			}
		}
	}

	private void showProgressDialog(int resId) {
		// The dialog is built once, cancelable, with MotionDetectCancelListener attached, and
		// later calls show that same instance again.
		if (progressDialog == null) {
			String title = getString(R.string.account_security_question_answer_submit);
			progressDialog = ProgressDialog.show(context, null, title, true, true, new MotionDetectCancelListener(this));
			
		} else {
			String title = getString(R.string.account_security_question_answer_submit);
			progressDialog.setMessage(title);
			progressDialog.show();
		}
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// Stores the applied setting on success, refreshes the view and shows the result
	void onMotionDetectResult(boolean success) {
		if (success) {
			CameraInfo info = CameraManager.getInstance().getCameraInfoByUid(cameraUid);
			if (info != null) {
				if (motionDetectEnabled) {
					info.motionDetect = 1;
				} else {
					info.motionDetect = 0;
				}
				info.sensitive = sensitivity;
			}
		}
		// On failure nothing is written, so this reload resets motionDetectEnabled and sensitivity
		// from the cache, which undoes the flip made by toggleMotionDetect.
		refreshMotionState();
		if (success) {
			Toast.makeText(context, getString(R.string.setting_motion_detect_set_success), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, getString(R.string.setting_motion_detect_set_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The flag and visuals change before the request is sent, so applyMotionSetting sends the new
	 * value rather than the old one.
	 */
	private void toggleMotionDetect(boolean isInit) {
		if (motionDetectEnabled) {

			motionDetectEnabled = false;
			switchButton.setBackgroundResource(R.drawable.set_remind_off);
			sensitiveLayout.setEnabled(false);
		} else {

			motionDetectEnabled = true;
			switchButton.setBackgroundResource(R.drawable.set_remind_on);
			sensitiveLayout.setEnabled(true);
		}
		applyMotionSetting();
	}
	

	final void applyMotionSetting()
	{
		showProgressDialog( R.string.account_security_question_answer_submit);
		CCamera cam = CameraManager.getInstance().findCamera(cameraUid);

		// When no camera is found, no thread starts and the controls are not locked, so only the
		// handler's message reacts to the failure.
		if (cam == null) {
			Message msg = handler.obtainMessage(5);
			handler.sendMessage(msg);
		} else {
			SetMotionDetectThread thread = new SetMotionDetectThread(
					cam.iotcCamera.context, handler, (motionDetectEnabled ? 1 : 0),
					sensitivity, false);
			thread.start();
	
			// Locks both controls until refreshMotionState runs. That call re-enables the switch,
			// but re-enables the sensitivity row only when detection is on.
			switchButton.setEnabled(false);
			sensitiveLayout.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.abnormal_switch_btn:
			showProgressDialog( R.string.account_security_question_answer_submit);
			if (motionDetectEnabled == true) {
				toggleMotionDetect(true);
			} else {
				toggleMotionDetect(true);
			}	
			break;
		case R.id.remind_sensitive_lin:
			  // Opens the dialog with the current sensitivity preselected, and hands the user's
			  // choice to sensitivityListener.
			  new AlertDialog.Builder(context)
			  		.setTitle(R.string.motion_detect_sensitivity)
			        .setSingleChoiceItems(R.array.motion_detect_sensitive, sensitivity, sensitivityListener)
			        .show();
			break;
		case R.id.topbar_return:
			finish();
			break;
		default:
			break;
	}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.activity_single_motion_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);

		MyApplication.getInstance().registerActivity(this);
		
		// This uid is the key for every CameraManager lookup on the screen.
		cameraUid = getIntent().getStringExtra("uid");
		context = this;
		returnButton = (ImageButton)findViewById(R.id.topbar_return);
		returnButton.setOnClickListener(this);
		returnButton.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.topbar_title) ).setText(R.string.bottombar_setting_remind);
		switchButton = (ImageButton)findViewById(R.id.abnormal_switch_btn);
		switchButton.setOnClickListener(this);
		sensitiveLayout = (LinearLayout)findViewById(R.id.remind_sensitive_lin);
		sensitiveLayout.setOnClickListener(this);
		sensitiveText = (TextView)findViewById(R.id.single_sensitive_txt);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the screen matches the cache even if it changed while the
		// screen was away.
		refreshMotionState();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
