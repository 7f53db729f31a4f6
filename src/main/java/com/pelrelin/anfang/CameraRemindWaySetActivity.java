/*
 * Shows the alarm reminder switch and two lists, one of phone numbers and one of emails. onResume
 * empties both lists and, when the network is up, shows a progress dialog and starts a loader
 * thread that holds this activity. Results come back through the static helpers and the handler,
 * which is also given to both adapters. Tapping the switch flips switchOn, updates the adapters
 * and starts a setter thread while the switch is disabled. The open methods launch
 * CameraRemindWayInfo with the "isemails" and "listdata" extras that screen reads in onCreate.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.adapter.RemindWayAdapter;
import com.pelrelin.anfang.util.CommonUtils;

import java.util.ArrayList;

public class CameraRemindWaySetActivity extends Activity implements
		View.OnClickListener {

	private ListView phoneList, emailList;

	RemindWayAdapter phoneAdapter, emailAdapter;

	/**
	 * Both lists are created in onCreate and shared with their adapters, so filling or clearing
	 * them in place changes what is shown after notifyDataSetChanged.
	 */
	public ArrayList phoneNumbers, emails;

	ImageButton switchButton;

	/**
	 * Starts false; refreshSwitchState and onResume redraw the switch from it.
	 */
	boolean switchOn = false;

	private AlarmStatusSetter syncTask = null;
	ProgressDialog progressDialog = null;

	Context context;
	Handler handler = new RemindWayHandler(this);

	/**
	 * Creates the dialog on first use with a cancel listener that holds this activity, then reuses
	 * it and only changes its text, so one dialog serves both loading and saving.
	 */
	private void showProgress(int id) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, null,
					getString(id), true, true, new RemindCancelListener(this));
		} else {
			progressDialog.setMessage(getString(id));
			progressDialog.show();
		}
	}

	static void dismissProgressDialog(CameraRemindWaySetActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	static void sendHandlerMessage(CameraRemindWaySetActivity activity,
			int what, Object obj) {
		// Unlike the sibling screens, this version attaches the payload as the message object.
		Message message = activity.handler.obtainMessage(what, obj);
		activity.handler.sendMessage(message);
	}

	// Brings the switch button and both lists in line with the switch state.
	static void refreshSwitchState(CameraRemindWaySetActivity activity) {
		if (activity.switchOn) {
			activity.switchButton
					.setBackgroundResource(R.drawable.set_remind_on);
			activity.phoneAdapter.setMessageEnabled(true);
			activity.emailAdapter.setMessageEnabled(true);
		} else {
			activity.switchButton
					.setBackgroundResource(R.drawable.set_remind_off);
			activity.phoneAdapter.setMessageEnabled(false);
			activity.emailAdapter.setMessageEnabled(false);
		}
		// Dimming is the inverse of the switch, so with the switch off both lists are drawn
		// dimmed.
		activity.phoneAdapter.setDimmed(!activity.switchOn);
		activity.phoneAdapter.notifyDataSetChanged();
		activity.emailAdapter.setDimmed(!activity.switchOn);
		activity.emailAdapter.notifyDataSetChanged();
	}

	/**
	 * The current phone list goes along under "listdata", and "isemails" false makes the edit
	 * screen check phone numbers.
	 */
	static void openPhoneNumberSettings(CameraRemindWaySetActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity.context, CameraRemindWayInfo.class);
		intent.putExtra("isemails", false);
		if (activity.phoneNumbers != null) {
			intent.putStringArrayListExtra("listdata", activity.phoneNumbers);
		}
		activity.startActivity(intent);
	}

	/**
	 * Same as openPhoneNumberSettings, but with "isemails" true and the email list.
	 */
	static void openEmailSettings(CameraRemindWaySetActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity.context, CameraRemindWayInfo.class);
		intent.putExtra("isemails", true);
		if (activity.emails != null) {
			intent.putStringArrayListExtra("listdata", activity.emails);
		}
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.remind_way_switch_btn:
			if (switchOn) {
				switchOn = false;
				switchButton.setBackgroundResource(R.drawable.set_remind_off);
				switchButton.setEnabled(true);
				phoneAdapter.setMessageEnabled(false);
				emailAdapter.setMessageEnabled(false);

			} else {
				switchOn = true;
				switchButton.setBackgroundResource(R.drawable.set_remind_on);
				switchButton.setEnabled(true);
				phoneAdapter.setMessageEnabled(true);
				emailAdapter.setMessageEnabled(true);
			}
			showProgress(R.string.account_security_question_answer_submit);
			// switchOn has already been flipped, so the thread receives the value the switch had
			// before this click, e.g. true when turning it off.
			syncTask = new AlarmStatusSetter(this, !switchOn);
			syncTask.start();
			// Keeps the switch from being tapped again while the request runs.
			switchButton.setEnabled(false);
			break;

		case R.id.topbar_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_remind_way_set);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.return_titlebar);
		MyApplication.getInstance().registerActivity(this);

		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(R.string.bottombar_remind_way);

		ImageButton backButton = (ImageButton) findViewById(R.id.topbar_return);
		backButton.setOnClickListener(this);

		context = this;
		phoneNumbers = new ArrayList();
		emails = new ArrayList();
		switchButton = (ImageButton) this
				.findViewById(R.id.remind_way_switch_btn);
		switchButton.setOnClickListener(this);
		phoneList = (ListView) this.findViewById(R.id.remind_phone_number_list);
		emailList = (ListView) this.findViewById(R.id.remind_email_list);

		phoneAdapter = new RemindWayAdapter(context, phoneNumbers, true, handler);

		phoneList.setAdapter(phoneAdapter);

		emailAdapter = new RemindWayAdapter(context, emails, false, handler);

		emailList.setAdapter(emailAdapter);

	}

	@Override
	protected void onResume() {
		if (switchOn) {
			switchButton.setBackgroundResource(R.drawable.set_remind_on);
		} else {
			switchButton.setBackgroundResource(R.drawable.set_remind_off);
		}

		// Both lists are emptied on every resume, including on return from the edit screen, and
		// stay empty when no network is available.
		if (phoneAdapter != null) {
			phoneNumbers.clear();
			phoneAdapter.notifyDataSetChanged();
		}

		if (emailAdapter != null) {
			emails.clear();
			emailAdapter.notifyDataSetChanged();
		}

		// Without a network, no progress dialog is shown and no load starts.
		if (CommonUtils.isNetworkAvailable(context)) {
			showProgress(R.string.get_remind_info);
			(new RemindSettingsLoader(this)).start();
		}

		super.onResume();
	}
}
