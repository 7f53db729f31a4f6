/*
 * Lets the user enter up to two reminder recipients, either email addresses or phone numbers
 * depending on the "isemails" extra, starting from the list passed as "listdata". onCreate reads
 * both extras and picks the title, and onResume sets the hints and copies the first one or two
 * list entries into the fields. The confirm button validates both fields, rebuilds the list and
 * hands it to a save thread. encodeRecipients turns that list into URL-encoded JSON text, while
 * dismissProgressDialog and sendHandlerMessage are static hooks for helper objects that hold this
 * screen.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class CameraRemindWayInfo extends Activity implements
		View.OnClickListener {

	private Button cancelButton, ensureButton;

	private EditText inputOne, inputTwo;

	private TextView hintTextOne, hintTextTwo;

	private TextView titleView;

	/**
	 * True for email entry and false for phone entry; it is set once in onCreate and decides both
	 * the validation and the labels.
	 */
	public boolean emailMode = false;

	ProgressDialog progressDialog = null;

	private RemindWaySaveThread sendTask = null;

	Context context;

	Handler handler = new RemindWayInfoHandler(this);

	/**
	 * Taken from the intent in onCreate, so onResume and onClick rely on the caller having
	 * supplied "listdata".
	 */
	private ArrayList recipients;

	final String encodeRecipients() {

		JSONArray arr = new JSONArray();
		try {
			switch (recipients.size()) {
			case 0:
				return "[]";
			case 1:
				arr.put(0, recipients.get(0));
				break;
			case 2:
				arr.put(0, recipients.get(0));
				arr.put(1, recipients.get(1));
				break;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return URLEncoder.encode(arr.toString());
	}

	/**
	 * The null check covers the case where no dialog was ever shown.
	 */
	static void dismissProgressDialog(CameraRemindWayInfo info) {
		if (info.progressDialog != null) {
			info.progressDialog.dismiss();
		}
	}

	// The payload argument is not attached to the message.
	static void sendHandlerMessage(CameraRemindWayInfo info, int what,
			Object obj) {
		Message message = info.handler.obtainMessage(what);
		info.handler.sendMessage(message);
	}

	private static boolean isValidEmail(String email) {
		String emailPattern = "^[a-zA-Z0-9][\\w\\.\\-]*[a-zA-Z0-9]+@[a-zA-Z0-9][a-zA-Z0-9\\.\\-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(emailPattern);

		Matcher m = p.matcher(email);
		// Empty input counts as valid, so either field may be left blank.
		return (m.matches() || email.isEmpty());
	}

	private static boolean isValidPhone(String phoneNumber) {
		// Accepts an optional prefix built from plus signs, zeros and 86, then optional dashes,
		// then 13, 14, 15, 18 or 19 and exactly nine more digits; "+86-13900000000" matches as
		// "+86", "-", "13" and nine digits.
		String phonePattern = "^((((\\+*)|(0*)86)*)|(0)*)((-)*)((13)|(14)|(15)|(18)|(19))\\d{9}$";
		Pattern p = Pattern.compile(phonePattern);

		Matcher m = p.matcher(phoneNumber);
		return (m.matches() || phoneNumber.isEmpty());
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.remind_cancel_btn:

			finish();
			break;
		case R.id.remind_ensure_btn:

			String one = inputOne.getText().toString();
			String two = inputTwo.getText().toString();
			if (emailMode) {
				// Recipients is replaced only when both fields pass; otherwise nothing is sent
				// and the screen stays open.
				if (isValidEmail(one) && isValidEmail(two)) {
					// Blank fields are dropped, so the list ends up with zero, one or two entries
					// in field order; with both fields blank an empty list is saved.
					recipients.clear();
					if (!one.isEmpty())
						recipients.add(one);
					if (!two.isEmpty())
						recipients.add(two);
				} else {
					Toast.makeText(context,
							getString(R.string.account_register_mail_illegal),
							Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				if (isValidPhone(one) && isValidPhone(two)) {
					recipients.clear();
					if (!one.isEmpty())
						recipients.add(one);
					if (!two.isEmpty())
						recipients.add(two);

				} else {
					Toast.makeText(
							context,
							getString(R.string.account_register_mobile_illegal),
							Toast.LENGTH_LONG).show();
					return;
				}
			}

			// The save thread receives this same list object together with the activity.
			sendTask = new RemindWaySaveThread(this, recipients);
			sendTask.start();

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.set_the_remind_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.return_titlebar);
		MyApplication.getInstance().registerActivity(this);

		Bundle value = this.getIntent().getExtras();
		emailMode = value.getBoolean("isemails");
		recipients = this.getIntent().getStringArrayListExtra("listdata");

		context = this;
		ensureButton = (Button) findViewById(R.id.remind_ensure_btn);
		ensureButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.remind_cancel_btn);
		cancelButton.setOnClickListener(this);

		hintTextOne = (TextView) findViewById(R.id.set_the_remind_info1);
		hintTextTwo = (TextView) findViewById(R.id.set_the_remind_info2);
		inputOne = (EditText) findViewById(R.id.set_the_remind_info_txt1);
		inputTwo = (EditText) findViewById(R.id.set_the_remind_info_txt2);

		titleView = (TextView) findViewById(R.id.topbar_title);

		if (emailMode)
			titleView.setText(context.getString(R.string.remind_email_setting));
		else {
			titleView.setText(context
					.getString(R.string.remind_phone_number_setting));
		}
	}

	@Override
	protected void onResume() {
		if (emailMode) {
			hintTextOne.setText(R.string.remind_email_one_item);
			hintTextTwo.setText(R.string.remind_email_two_item);
		} else {
			hintTextOne.setText(R.string.remind_phone_number_one_item);
			hintTextTwo.setText(R.string.remind_phone_number_two_item);
		}
		// Only the first two entries are shown; an empty list falls through to default and clears
		// both fields.
		switch (recipients.size()) {
		case 1:
			inputOne.setText((CharSequence) recipients.get(0));
			inputTwo.setText("");
			break;
		case 2:
			inputOne.setText((CharSequence) recipients.get(0));
			inputTwo.setText((CharSequence) recipients.get(1));
			break;
		default:
			inputOne.setText("");
			inputTwo.setText("");
			break;
		}
		super.onResume();
	}

}
