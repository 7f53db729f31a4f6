/*
 * Lets the user choose up to two daily time periods, and the weekdays they apply to, for the
 * camera named by the "uid" intent extra, then sends them to the device. refreshView copies the
 * stored CameraInfo into the timeRanges and dayChecked arrays and the views each time the screen
 * resumes. The time picker, clear labels and weekday checkboxes then edit those arrays in place.
 * The setting button validates both periods, shows a progress dialog and starts a SetRegularThread
 * that is given handler. The static helpers apply a result back, saving the arrays into CameraInfo
 * on success and reloading the views either way.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.TimeRange;
import com.pelrelin.anfang.util.ErrorCodeMapper;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.task.CameraContext;
import com.pelrelin.anfang.camera.task.SetRegularThread;
import com.pelrelin.anfang.common.ConfirmCallback;
import com.pelrelin.anfang.common.RecordingTimeDialog;

/***
 * 摄像机定时及监控星期设置
 */
public class MonitorTimeActivity extends Activity implements View.OnClickListener {
	/**
	 * Two slots, one per period, picked by the ordinal of the selected MonitorDurationType.
	 */
	TimeRange[] timeRanges = new TimeRange[] { new TimeRange(),new TimeRange() };
	/**
	 * One flag per weekday, in the order of the checkbox rows in monitor_time_lin; submitted as is
	 * together with the ranges.
	 */
	boolean[] dayChecked = new boolean[7];

	String uid;
		private TextView duration1Text, clearTime1Text,clearTime2Text;
		private Button settingButton;
		private TextView duration2Text;
		private ImageButton returnButton;
		private LinearLayout timeLayout;
		/**
		 * Maps each weekday checkbox's view id to its checked state; refreshView fills it, and
		 * onCheckBoxClick turns a clicked id back into a day index through it.
		 */
		private SparseBooleanArray checkStates;
		/**
		 * Which period the picker edits; DURATION_NONE_LIN until a period label is tapped.
		 */
		MonitorDurationType selectedDuration;		
		private String deviceName;
		RecordingTimeDialog timePicker;
		ProgressDialog progressDialog;
		Context context;

			
	/**
	 * 更新控件显示
	 */
	final void refreshView() {
		// 取设备名称、已选中的星期和已设置的定时时间
		CameraInfo camera = CameraManager.getInstance().getCameraInfoByUid(uid);
		// With no stored camera info nothing is loaded and the views keep their layout defaults.
		if(camera != null) {
			deviceName = camera.alias;			
			boolean[] szaDayChecked = camera.weekDays;
			if(szaDayChecked != null) {
				if(checkStates == null) {
					checkStates = new SparseBooleanArray(szaDayChecked.length);
				}
				if(dayChecked == null) {
					dayChecked = new boolean[7];
				}
				timeLayout = (LinearLayout)findViewById(R.id.monitor_time_lin);
				for(int i=0; i<szaDayChecked.length; i++) {					
					dayChecked[i] = szaDayChecked[i];
					// Row i+1 of monitor_time_lin holds day i; each row's second child is a
					// RelativeLayout whose first child is the checkbox, so a layout change breaks
					// this lookup.
					LinearLayout layout = (LinearLayout)timeLayout.getChildAt(i+1);	//跳过第一个子控件
					if(layout != null) {
						RelativeLayout  relativeLayout = (RelativeLayout)layout.getChildAt(1);
						if(relativeLayout != null) {
							CheckBox checkBox = (CheckBox)relativeLayout.getChildAt(0);
							if(checkBox != null) {
								checkBox.setChecked(szaDayChecked[i]);
								int key = checkBox.getId();
								checkStates.put(key, szaDayChecked[i]);
							}
						}
					}
				}
			}
			// Copies values field by field into the existing slot objects; clearing a period later
			// swaps in a new TimeRange object instead.
			for(int i=0; i<camera.timeRanges.length; i++) {
				timeRanges[i].startHour = camera.timeRanges[i].startHour;
				timeRanges[i].startMinute = camera.timeRanges[i].startMinute;
				timeRanges[i].endHour = camera.timeRanges[i].endHour;
				timeRanges[i].endMinute = camera.timeRanges[i].endMinute;
			}
			updateDurationText(MonitorDurationType.DURATION_1_LIN, camera.timeRanges);
			updateDurationText(MonitorDurationType.DURATION_2_LIN, camera.timeRanges);
		}
	}
	
	ConfirmCallback timePickListener =  new MonitorTimeCompleteCallback(this);

	Handler handler = new MonitorTimeHandler(this);
	
	private void sendRefreshMessage(int msgId, Object obj) {
		// Sends a message whose what is 7 to handler.
		Message msg = handler.obtainMessage(7);
		handler.sendMessage(msg);
	}

	/**
	 * 关闭提交进度对话框
	 */
	static void dismissProgressDialog(MonitorTimeActivity activity) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * 供外部回调刷新定时段显示文本
	 */
	static void showDurationText(MonitorTimeActivity activity, MonitorDurationType type, TimeRange[] ranges) {
		activity.updateDurationText(type, ranges);
	}

	/**
	 * 处理设置定时的结果：成功时保存到设备信息，失败时提示错误
	 */
	static void onSetRegularResult(MonitorTimeActivity activity, boolean success, int errorCode) {
		if(success) {
			CameraInfo camera = CameraManager.getInstance().getCameraInfoByUid(activity.uid);
			if(camera != null) {
				// Stores references to this screen's arrays, so the camera info and the screen
				// share them from here on.
				camera.weekDays = activity.dayChecked;
				camera.timeRanges = activity.timeRanges;
			} else {
				// With no camera info to save into, message 7 is posted to handler instead.
				activity.sendRefreshMessage(7, null);
			}
			Toast.makeText(activity.context, activity.getString(R.string.set_success), Toast.LENGTH_LONG).show();
		} else {
			// A non-positive resource id from the mapper means no specific text, so the generic
			// set_fail message is shown.
			int resId = ErrorCodeMapper.errorCodeToStringRes(errorCode);
			Toast.makeText(activity.context, activity.getString(resId > 0 ? resId : R.string.set_fail), Toast.LENGTH_LONG).show();
		}
		// Runs after both outcomes, so on failure the views are reloaded from whatever is stored
		// and unsubmitted edits on screen are replaced.
		activity.refreshView();
	}

	/**
	 * 设置定时后刷新定时段显示文本
	 * @param type
	 * @param ranges
	 */
	private void updateDurationText(MonitorDurationType type, TimeRange[] ranges) {
		if(ranges != null && (type == MonitorDurationType.DURATION_1_LIN
				|| type == MonitorDurationType.DURATION_2_LIN)) {
			// The type's ordinal picks the slot, the same way showTimePicker does.
			int startHour = ranges[type.ordinal()].startHour;
			int startMin = ranges[type.ordinal()].startMinute;
			int endHour = ranges[type.ordinal()].endHour;
			int endMin = ranges[type.ordinal()].endMinute;
			// Any negative field means the period is unset, which shows the set_time label and
			// hides its clear label.
			if(startHour >= 0 && endHour >= 0 && startMin >= 0 && endMin >= 0) {
				// Example: start 8:5 and end 17:30 give "08:05~17:30".
				String text = 
						String.format("%02d", startHour) + ":" + String.format("%02d", startMin)
						+ "~" + String.format("%02d", endHour) + ":" + String.format("%02d", endMin);
				// A period's text is gray while no weekday is selected and white once at least one
				// is.
				boolean isClear = true;
				for(int i=0; i<dayChecked.length; i++) {
					if(dayChecked[i]) {
						isClear = false;
						break;
					}
				}
				if(type == MonitorDurationType.DURATION_1_LIN) {
					duration1Text.setText(text);	
					clearTime1Text.setText(R.string.clear_time);
					clearTime1Text.setVisibility(View.VISIBLE);
					
					if(isClear)
						duration1Text.setTextColor(context.getResources().getColor(R.color.text_gray));
					else
						duration1Text.setTextColor(context.getResources().getColor(R.color.text_white));
				} else {
					duration2Text.setText(text);	
					clearTime2Text.setText(R.string.clear_time);
					clearTime2Text.setVisibility(View.VISIBLE);
					
					if(isClear)
						duration2Text.setTextColor(context.getResources().getColor(R.color.text_gray));
					else
						duration2Text.setTextColor(context.getResources().getColor(R.color.text_white));
				}						
			} else {
				if(type.ordinal() == 0) {
					duration1Text.setText(R.string.set_time);
					clearTime1Text.setVisibility(View.GONE);
				}
				else if(type.ordinal() == 1) {
					duration2Text.setText(R.string.set_time);
					clearTime2Text.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showTimePicker() {
		if(selectedDuration == MonitorDurationType.DURATION_1_LIN
			|| selectedDuration == MonitorDurationType.DURATION_2_LIN) {
			// The picker starts from the current values of the selected slot.
			timePicker = new RecordingTimeDialog(this, 
					timeRanges[selectedDuration.ordinal()].startHour, 
					timeRanges[selectedDuration.ordinal()].startMinute, 
					timeRanges[selectedDuration.ordinal()].endHour, 
					timeRanges[selectedDuration.ordinal()].endMinute);
			timePicker.show();
			timePicker.setCallback(timePickListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt for the custom
		// title after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_monitor_time);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);
		MyApplication.getInstance().registerActivity(this);
		
		// Every camera lookup on this screen uses this id.
		uid = getIntent().getStringExtra("uid");

		context = this;
		
		selectedDuration = MonitorDurationType.DURATION_NONE_LIN;
		
		((TextView)findViewById(R.id.topbar_title)).setText(R.string.bottombar_monitor_time);
		returnButton = (ImageButton)findViewById(R.id.topbar_return);		
		returnButton.setOnClickListener(this);
		returnButton.setVisibility(View.VISIBLE);
		
		duration1Text = (TextView)findViewById(R.id.duration1_txt);
		duration1Text.setOnClickListener(this);

		duration2Text = (TextView)findViewById(R.id.duration2_txt);
		duration2Text.setOnClickListener(this);

		settingButton = (Button)findViewById(R.id.setting_duration_btn);
		settingButton.setOnClickListener(this);
		
		clearTime1Text = (TextView)findViewById(R.id.txt_time_clear_one);
		clearTime1Text.setOnClickListener(this);
		
		clearTime2Text = (TextView)findViewById(R.id.txt_time_clear_two);
		clearTime2Text.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so stored settings replace any unsubmitted edits when the screen
		// comes back.
		refreshView();
		super.onResume();
	}

	public void onCheckBoxClick(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		if(checkStates != null && dayChecked != null) {
			int key = view.getId();
			// indexOfKey returns the position among keys sorted ascending, so it equals the day
			// index only while checkbox ids rise in the same order as the rows.
			int index = checkStates.indexOfKey(key);
			if(index >= 0 && index < dayChecked.length) {
				// 判断是否选中
				if(checked) {
					dayChecked[index] = true;
				} else {
					dayChecked[index] = false;
				}
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.topbar_return:
				finish();
				break;
			case R.id.duration1_txt:
				selectedDuration = MonitorDurationType.DURATION_1_LIN;
				showTimePicker();
				break;
			case R.id.txt_time_clear_one:	
				// A fresh TimeRange replaces the slot; the submit check reads the label text, not
				// the slot, to decide whether a period is set.
				timeRanges[0]= new TimeRange();
				duration1Text.setText(getString(R.string.set_time));
				clearTime1Text.setVisibility(View.GONE);
				break;
			case R.id.duration2_txt:
				selectedDuration = MonitorDurationType.DURATION_2_LIN;
				showTimePicker();
				break;
			case R.id.txt_time_clear_two:
				timeRanges[1]= new TimeRange();
				duration2Text.setText(getString(R.string.set_time));
				clearTime2Text.setVisibility(View.GONE);
				break;
			case R.id.setting_duration_btn:
				// 校验时间段，出现第一个错误即停止校验
				boolean flag = true;
				// A period counts as set once its label no longer reads set_time. Example: 08:00
				// to 08:05 gives 485 - 480 = 5 minutes, under 10, so submit stops with
				// setRecordTimeLessTen; an end before the start gives a negative value and
				// setRecordTimeError.
				if(!duration1Text.getText().toString().equals(getString(R.string.set_time))){
					int time1 = timeRanges[0].endHour*60+timeRanges[0].endMinute-timeRanges[0].startHour*60-timeRanges[0].startMinute;
					if(time1<0){
						Toast.makeText(context, getString(R.string.setRecordTimeError), Toast.LENGTH_LONG).show();
						flag = false;
					}else if(time1<10){
						Toast.makeText(context, getString(R.string.setRecordTimeLessTen), Toast.LENGTH_LONG).show();
						flag = false;
					}
				}
				// The second period is checked only if the first passed, so at most one error
				// toast shows.
				if(flag && !duration2Text.getText().toString().equals(getString(R.string.set_time))){
					int time2 = timeRanges[1].endHour*60+timeRanges[1].endMinute-timeRanges[1].startHour*60-timeRanges[1].startMinute;
					if(time2<0){
						Toast.makeText(context, getString(R.string.setRecordTimeError), Toast.LENGTH_LONG).show();
						flag = false;
					}else if(time2<10){
						Toast.makeText(context, getString(R.string.setRecordTimeLessTen), Toast.LENGTH_LONG).show();
						flag = false;
					}
				}
				// Overlap is tested only when both periods are set.
				if(flag && !duration2Text.getText().toString().equals(getString(R.string.set_time)) && !duration1Text.getText().toString().equals(getString(R.string.set_time))){					
					int start = timeRanges[0].startHour*60+timeRanges[0].startMinute;
					int start2 = timeRanges[1].startHour*60+timeRanges[1].startMinute; 
					
					int stop = timeRanges[0].endHour*60+timeRanges[0].endMinute;
					int stop2 = timeRanges[1].endHour*60+timeRanges[1].endMinute;	
					
					// 两个时间段不能重叠
					boolean isTime = true; 
						
					// Compares minutes since midnight as half-open intervals. Example: 08:00–10:00
					// (480–600) and 09:00–11:00 (540–660) overlap because 480<660 and 600>540;
					// 08:00–10:00 and 10:00–12:00 do not, since 600>600 fails.
					if(start<stop2&&stop>start2){						
						if(start2<stop&&stop2>start){							
							isTime = false;
						}
                    }
					if(!isTime){
						flag = false;
						Toast.makeText(context, getString(R.string.setRecordTimeErrorTime), Toast.LENGTH_LONG).show();
					}
				}
				if(flag){
					// The dialog is created once and reused on later submits; it can be cancelled,
					// and cancellation goes to MonitorTimeCancelListener.
					if (progressDialog == null) {
						progressDialog =
								ProgressDialog.show(context, null,
										getString(R.string.account_security_question_answer_submit),
										true, true, new MonitorTimeCancelListener(this));
					} else {
						progressDialog.setMessage(getString(R.string.account_security_question_answer_submit));
						progressDialog.show();
					}				
					// Passes the screen's own arrays to the worker thread, not copies.
					runSetMonitorTime(uid, dayChecked, timeRanges);
				}				
				break;
			default:
				break;
		}
	}

	private void runSetMonitorTime(String uid,final boolean[] isChecks,final TimeRange[] timeRanges) {
		// When no camera is found, message 7 is sent to handler instead of starting a thread.
		CCamera cam = CameraManager.getInstance().findCamera(uid);
		if (cam != null) {
			CameraContext cameraContext = cam.iotcCamera.context;
			if (isChecks != null && timeRanges != null) {
				SetRegularThread thread =
						new SetRegularThread(cameraContext, handler, isChecks, timeRanges, false);
				thread.start();
			}
		} else {
			sendRefreshMessage(7, null);
		}
	}
}
