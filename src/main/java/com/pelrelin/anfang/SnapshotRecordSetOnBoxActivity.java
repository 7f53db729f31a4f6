/*
 * Settings screen for one camera with two switches, timed snapshots and recording, plus a row that
 * opens SnapshotIntervalActivity for the same uid. On resume it reads CameraInfo from
 * CameraManager to set switch images, enable the interval row and show the interval text. A switch
 * tap flips the local flag at once, shows a progress dialog and sends the change: snapshots
 * through the camera's startReceiver with the interval (0 for off), recording through a
 * RecordThread. The static result methods write the flag into CameraInfo on success and re-read
 * CameraInfo in each case except a missing CameraInfo, where the handler gets code 20 or 22
 * instead.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.task.RecordThread;

public class SnapshotRecordSetOnBoxActivity extends Activity implements View.OnClickListener{

	Context context;
	String userId;
	private ImageButton returnButton;
	private ImageButton snapshotSwitchButton;
	private ImageButton recordSwitchButton;
	private LinearLayout intervalLayout;
	/**
	 * Interval in minutes to send to the camera; -1 until showPhotoInterval reads CameraInfo, and
	 * 0 means snapshots off.
	 */
	int snapshotInterval = -1;
	ProgressDialog progressDialog = null;
	Handler handler = new SnapshotRecordHandler(this);
	private TextView intervalText;
	/**
	 * Switch states shown on screen; set before the camera confirms and reset from CameraInfo by
	 * the refresh methods.
	 */
	boolean snapshotEnabled;
	boolean recordEnabled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_snap_record_set);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);
		MyApplication.getInstance().registerActivity(this);
		userId = getIntent().getStringExtra("uid");
		context = this;
		
		returnButton = (ImageButton) findViewById(R.id.topbar_return);
		returnButton.setOnClickListener(this);
		returnButton.setVisibility(View.VISIBLE);
		
		TextView title = (TextView)findViewById(R.id.topbar_title);
		title.setText(R.string.bottombar_snapshot_record_set);
		
		intervalLayout = (LinearLayout) findViewById(R.id.snapshot_time_interval_lin);
		intervalLayout.setOnClickListener(this);
		
		intervalText = (TextView)findViewById(R.id.time_interval_txt);
		
		snapshotSwitchButton = (ImageButton)findViewById(R.id.snapshot_switch_btn);
		snapshotSwitchButton.setOnClickListener(this);
		
		recordSwitchButton = (ImageButton)findViewById(R.id.record_switch_btn);
		recordSwitchButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		refreshSnapshotState();
		refreshRecordState();
	}
	/**
	 * 刷新当前是否允许定时拍照的状态
	 */
	final void refreshSnapshotState(){
		boolean enable = false;
		CameraInfo caminfo = CameraManager.getInstance().getCameraInfoByUid(userId);
		// Snapshots count as on only for a stored interval above 0; a missing CameraInfo shows
		// both off.
		if(caminfo!= null && caminfo.interval > 0)
			enable = true;
		snapshotEnabled = enable;
		setSwitchImage(snapshotSwitchButton, enable);
		if(intervalLayout != null)
			intervalLayout.setEnabled(enable);
		// Runs after snapshotEnabled is set, because the text colour depends on it.
		showPhotoInterval();
	}
	/**
	 * 显示定时拍照的时间间隔
	 */
	final void showPhotoInterval(){
		int interval = -1;
		CameraInfo caminfo = CameraManager.getInstance().getCameraInfoByUid(userId);
		if(caminfo != null){
			interval = caminfo.interval;
			// Resets snapshotInterval to the stored value, e.g. 90 shows 1小时30分钟 and 0 shows
			// 0小时0分钟 in gray.
			snapshotInterval = interval;
			if(intervalText != null){
				int hour = interval/ 60;
				int minute = interval %60;
				String strInterval = String.valueOf(hour) + "小时"+ minute + "分钟";
				intervalText.setText(strInterval);
				if(snapshotEnabled)
					intervalText.setTextColor(context.getResources().getColor(R.color.text_white));
				else
					intervalText.setTextColor(context.getResources().getColor(R.color.text_gray));
			}
		}
	}
	private void showProgress(int id){
		// Builds the dialog once with SnapshotRecordCancelListener for cancel, then only resets
		// its message and shows it again.
		if(progressDialog == null){
    		progressDialog = ProgressDialog.show(context, null, getString(R.string.account_security_question_answer_submit),true, true, new SnapshotRecordCancelListener(this));
    	}else{
    		progressDialog.setMessage(getString(R.string.account_security_question_answer_submit));
    		progressDialog.show();
    	}
	}
	final void dismissProgress(){
		if(progressDialog != null)
			progressDialog.dismiss();
	}
	/**
	 * 处理设置定时拍照的结果
	 */
	static void onSnapshotSetResult(SnapshotRecordSetOnBoxActivity activity, boolean success){
		if(success){
			CameraInfo caminfo = CameraManager.getInstance().getCameraInfoByUid(activity.userId);
			if(caminfo != null){
				if(activity.snapshotEnabled){
					// A turned-on switch stores snapshotInterval only if it is positive, so -1
					// never reaches CameraInfo; turned off stores 0.
					if(activity.snapshotInterval > 0)
						caminfo.interval = activity.snapshotInterval;
				}else{
					caminfo.interval = 0;
				}
				Toast.makeText(activity.context, activity.getString(R.string.set_success), Toast.LENGTH_LONG).show();
				// Re-reads CameraInfo so the switch, row and text match what was stored.
				activity.refreshSnapshotState();
			}else{
				CommonUtils.sendHandlerMessage(activity.handler, 20, null);
			}
		}else{
			Toast.makeText(activity.context, activity.getString(R.string.set_fail), Toast.LENGTH_LONG).show();
			activity.refreshSnapshotState();
		}
	}
	/**
	 * 刷新当前是否允许录制视频的状态
	 */
	final void refreshRecordState(){
		boolean enable = false;
		CameraInfo caminfo = CameraManager.getInstance().getCameraInfoByUid(userId);
		if(caminfo!= null && caminfo.record)
			enable = true;
		recordEnabled = enable;
		setSwitchImage(recordSwitchButton, enable);
	}
	/**
	 * 处理设置录制视频的结果
	 */
	static void onRecordSetResult(SnapshotRecordSetOnBoxActivity activity, boolean success){
		if(success){
			CameraInfo caminfo = CameraManager.getInstance().getCameraInfoByUid(activity.userId);
			if(caminfo != null){
				caminfo.record = activity.recordEnabled;
				Toast.makeText(activity.context, activity.getString(R.string.set_success), Toast.LENGTH_LONG).show();
				activity.refreshRecordState();
			}else{
				// Code 22 is the recording counterpart of code 20 on the snapshot side.
				CommonUtils.sendHandlerMessage(activity.handler, 22, null);
			}
		}else{
			Toast.makeText(activity.context, activity.getString(R.string.set_fail), Toast.LENGTH_LONG).show();
			activity.refreshRecordState();
		}
	}
	private static void setSwitchImage(ImageButton button, boolean isOpen){
		if(button != null){
			int resid = R.drawable.set_remind_on;
			if(!isOpen)
				resid = R.drawable.set_remind_off;
			button.setBackgroundResource(resid);
		}
	}
	@Override
	public void onClick(View view) {
		int viewId= view.getId();
		switch(viewId){
		case R.id.topbar_return:
			finish();
			break;
		case R.id.snapshot_time_interval_lin:
			Intent intent = new Intent();
			intent.putExtra("uid", userId);
			intent.setClass(context, SnapshotIntervalActivity.class);
			startActivity(intent);
			break;
		case R.id.snapshot_switch_btn:
			
			// Off sends 0; on sends the last interval read, or 30 when that was 0. For example, a
			// stored 0 tapped on sends 30, while one tapped off earlier and on again here also
			// sends 30.
			if(snapshotEnabled){
				snapshotEnabled = false;
				snapshotInterval = 0;
			}else{
				snapshotEnabled = true;
				if(snapshotInterval == 0)
					snapshotInterval = 30;
			}
			setSwitchImage(snapshotSwitchButton, snapshotEnabled);
			if(intervalLayout != null)
				intervalLayout.setEnabled(snapshotEnabled);
			showProgress(R.string.account_security_question_answer_submit);
			CCamera cam = CameraManager.getInstance().findCamera(userId);
			// Without a camera nothing is sent; the dialog closes and code 20 goes to the handler.
			if(cam != null)
				cam.startReceiver(handler, snapshotInterval);
			else{
				dismissProgress();
				CommonUtils.sendHandlerMessage(handler, 20, null);
			}
			break;
		case R.id.record_switch_btn:
			if(recordEnabled){
				recordEnabled = false;
			}else{
				recordEnabled = true;
			}
			setSwitchImage(recordSwitchButton, recordEnabled);
			showProgress(R.string.account_security_question_answer_submit);
			CCamera cam2 = CameraManager.getInstance().findCamera(userId);
			if(cam2 !=null){
				// The record change runs on its own thread with the camera's iotcCamera context,
				// this handler and the new flag.
				new RecordThread(cam2.iotcCamera.context, handler, recordEnabled).start();
			}else{
				dismissProgress();
				CommonUtils.sendHandlerMessage(handler, 22, null);
			}
			break;
			
		}
	}
}
