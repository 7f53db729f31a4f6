/*
 * Lets the user choose how often a camera takes timed snapshots, from fixed minute options plus
 * one custom slot. On resume, refreshInterval reads the camera's stored interval from
 * CameraManager, rewrites the custom slot, rebuilds the checkbox-id-to-interval map and checks the
 * matching box. Checking a box calls submitInterval, which shows a progress dialog and passes the
 * interval and this activity's handler to the camera's startReceiver. onIntervalSetResult then
 * stores the interval in the cached CameraInfo on success and refreshes either way.
 * intervalOptions is static, so its last slot is shared by every instance.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;

public class SnapshotIntervalActivity extends Activity implements View.OnClickListener{
	/**
	 * Intervals in minutes, as showIntervalText splits them into hours and minutes, one per
	 * checkbox row in layout order. The last slot is the custom value: -1 until refreshInterval
	 * sets it to 10 or to the camera's own interval.
	 */
	static int[] intervalOptions = {30, 60, 120, 180, 240, 300, 360, -1};
	/**
	 * Given to the camera receiver and to CommonUtils.sendHandlerMessage, so results and error
	 * codes such as 20 are handled by SnapshotIntervalHandler.
	 */
	Handler handler = new SnapshotIntervalHandler(this);
	ProgressDialog progressDialog = null;
	
	String userId;
	Context context;
	/**
	 * Interval last read from the camera or picked by the user; onIntervalSetResult copies it into
	 * CameraInfo only after a successful set.
	 */
	int selectedInterval;
	
	private ImageButton returnButton;
	private TextView selfDefineIntervalText;
	private LinearLayout intervalLayout;
	/**
	 * Checkbox view id to interval in minutes; built by mapCheckBoxes, which first runs when
	 * refreshInterval finds a CameraInfo.
	 */
	private SparseIntArray intervalByCheckBoxId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_snap_interval);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);
		MyApplication.getInstance().registerActivity(this);
		userId = getIntent().getStringExtra("uid");
		context = this;
		
		returnButton = (ImageButton) findViewById(R.id.topbar_return);
		returnButton.setOnClickListener(this);
		returnButton.setVisibility(View.VISIBLE);

		selfDefineIntervalText = (TextView) findViewById(R.id.self_define_interval_txt);
		selfDefineIntervalText.setOnClickListener(this);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		refreshInterval();
	}
	/**
	 * 根据时间间隔选中对应的checkbox,如{@paramref interval}等于0，则都不选中
	 * @param interval 时间间隔
	 */
	private void checkIntervalBox(int interval){
		// Checks only the box whose mapped interval equals the argument and unchecks all others,
		// e.g. 120 checks the third row's box and leaves the rest clear.
		int count = intervalByCheckBoxId.size();
		for(int i = 0; i < count; i++){
			CheckBox box = (CheckBox) findViewById(intervalByCheckBoxId.keyAt(i));
			if(interval == intervalByCheckBoxId.valueAt(i)){
				box.setChecked(true);
			}else{
				box.setChecked(false);
			}
			
		}
	}
	/**
	 * 根据CheckBox的ID建立索引，第一次进入则初始化，修改选择项的时候使用
	 */
	final void mapCheckBoxes(){
		// Option i lives in child i + 1 of interval_lin; its checkbox is the last child of the
		// last RelativeLayout in that row. A row missing any of these pieces leaves that option
		// without a box.
		intervalLayout = (LinearLayout) findViewById(R.id.interval_lin);
		
		if(intervalByCheckBoxId == null)
			intervalByCheckBoxId = new SparseIntArray();
		// Cleared on every call so the custom box maps to the current custom value rather than a
		// stale one.
		intervalByCheckBoxId.clear();
		
		for(int i=0; i < SnapshotIntervalActivity.intervalOptions.length; i++){
			LinearLayout lin = (LinearLayout)intervalLayout.getChildAt(i + 1);
			if(lin == null)
				continue;
			RelativeLayout relative = (RelativeLayout)lin.getChildAt(lin.getChildCount() - 1);
			if(relative == null)
				continue;
			CheckBox box = (CheckBox)relative.getChildAt(relative.getChildCount() - 1);
			if(box == null)
				continue;
			int checkBoxId = box.getId();
			intervalByCheckBoxId.put(checkBoxId, intervalOptions[i]);
		
		}
	}
	private static int getCustomInterval(){
		return intervalOptions[intervalOptions.length - 1];
	}
	/**
	 * Returns true when interval equals one of the fixed options, not counting the custom last
	 * slot, e.g. 60 gives true and 45 gives false.
	 */
	private boolean judgeCustomInterval(int interval){
		int count = SnapshotIntervalActivity.intervalOptions.length - 1;
		boolean inOptions = false;
		for(int i = 0; i <  count; i++){
			 if(interval == SnapshotIntervalActivity.intervalOptions[i]){
				 inOptions = true;
				 break;
			 }
		}
		return inOptions;
	}
	final void refreshInterval(){
		int interval = -1;
		CameraInfo caminfo = CameraManager.getInstance().getCameraInfoByUid(userId);
		// With no CameraInfo for this uid, neither the checkboxes nor the custom text change.
		if (caminfo != null) {
			selectedInterval = caminfo.interval;

			interval = selectedInterval;
			// 判断是否再给定的范围内如果不在的话更新最后一个选项
			boolean inOptions = judgeCustomInterval(interval);
			// A fixed value or one below 10 resets the custom slot to 10; any other value becomes
			// the custom slot. For example, 45 makes the custom box show 0 hours 45 minutes and
			// checks it, while 60 sets custom to 10 and checks the 60 box.
			if (inOptions || interval < 10)
				intervalOptions[intervalOptions.length -1] = 10;
			else
				intervalOptions[intervalOptions.length -1] = interval;
			// Must run after the slot is rewritten so the custom box maps to the new value before
			// checkIntervalBox compares against it.
			mapCheckBoxes();
			checkIntervalBox(selectedInterval);
			showIntervalText(getCustomInterval());
		}
	}
	/**
	 * 显示自定义时间间隔
	 */
	final void showIntervalText(int customMins){
        // Values below 10, such as the initial -1, leave the text as it was. For example, 90 gives
        // hour 1 and min 30, shown as 1, the hour string, 30, then the minute string.
        if(customMins >= 10){
        	int hour = customMins / 60;
        	int min = customMins % 60;
        	Resources r = getResources();
        	String strHour = r.getString(R.string.setting_photo_interval_hour);
        	String strMinute = r.getString(R.string.setting_photo_interval_minute);
			String strInterval = String.valueOf(hour) + strHour + min + strMinute ;
			selfDefineIntervalText.setText(strInterval);
        }
	}
	/**
	 * 设置自定义时间间隔（最后一个选项）
	 */
	static void setCustomInterval(SnapshotIntervalActivity activity, int interval){
		// Writes only the shared static slot; the map and the custom text pick it up on the next
		// refreshInterval.
		intervalOptions[intervalOptions.length - 1] = interval;
	}
	/**
	 * 处理设置时间间隔的结果
	 */
	static void onIntervalSetResult(SnapshotIntervalActivity activity, boolean success){
		// The checkbox was already checked before the request, so the refresh on failure puts the
		// boxes back to the interval still stored in CameraInfo.
		if(success){
			CameraInfo caminfo = CameraManager.getInstance().getCameraInfoByUid(activity.userId);
			if(caminfo != null){
				caminfo.interval = activity.selectedInterval;
				Toast.makeText(activity.context, activity.getString(R.string.set_success), Toast.LENGTH_LONG).show();
				activity.refreshInterval();
			}else{
				// The camera's info is gone, so the same code 20 used for a missing camera in
				// submitInterval goes to the handler.
				CommonUtils.sendHandlerMessage(activity.handler, 20, null);
			}
		}else{
			Toast.makeText(activity.context, activity.getString(R.string.set_fail), Toast.LENGTH_LONG).show();
			activity.refreshInterval();
		}
	}
    final void submitInterval(){
    	// The dialog is created once and reused; cancelling it goes to
    	// SnapshotIntervalCancelListener.
    	if(progressDialog == null){
    		progressDialog = ProgressDialog.show(context, null, getString(R.string.account_security_question_answer_submit), true, true, 
    				new SnapshotIntervalCancelListener(this));
    	}else{
    		progressDialog.setMessage(getString(R.string.account_security_question_answer_submit));
    		progressDialog.show();
    	}
    	CCamera  cam= CameraManager.getInstance().findCamera(userId);
    	// With no camera or an interval below 10, no request is sent; the dialog closes and code
    	// 20 is posted instead.
    	if(cam != null && selectedInterval >= 10)
	    	cam.startReceiver(handler, selectedInterval);
    	else{
    		dismissProgress();
    		CommonUtils.sendHandlerMessage(handler, 20, null);
    	}
    }
    final void dismissProgress(){
    	if(progressDialog != null){
    		progressDialog.dismiss();
    	}
    }
    public void onCheckBoxClick(View v){
		int checkBoxId = v.getId();
		// SparseIntArray.get returns 0 for an unmapped id, which submitInterval then rejects
		// because it is below 10.
		selectedInterval =  intervalByCheckBoxId.get(checkBoxId);
		checkIntervalBox(selectedInterval);
		submitInterval();
	}
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		int minute = 0;
		int hour = 0;
		switch(viewId){
			case R.id.topbar_return:
				finish();
				break;
			case R.id.self_define_interval_txt:
				int interval = getCustomInterval();
				// A custom value above 10 opens the 24-hour picker at its hours and minutes, e.g.
				// 130 opens at 2:10; otherwise it opens at 0:10.
				if(interval > 10){
					hour = interval / 60;
					minute = interval % 60;
				}else{
					hour = 0;
					minute = 10;
				}
				TimePickerDialog tp = new TimePickerDialog(context, new IntervalTimeSetListener(this), hour, minute, true);
				tp.show();
				break;
		}
	}
}
