/*
 * Lets the user choose how long files are kept, using a spinner of options from the
 * file_save_time_group array. onCreate selects the position stored under the "file_save_time"
 * preference. onItemSelected starts a SetFileSaveTimeThread only when the chosen position differs
 * from the stored one, and results return through sendHandlerMessage and the handler.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.update.BaseUpdateActivity;

public class FileSaveTimeSetActivity extends BaseUpdateActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner spinner = null;
	private TextView titleView = null;
	private ImageButton backButton;
	private ArrayAdapter adapter = null;
	public static int[] saveTimeOptions = { 1, 3, 7, 10, 15, 30 };

	Context context;

	static void sendHandlerMessage(FileSaveTimeSetActivity activity, int what,
			Object obj) {
		Message message = activity.handler.obtainMessage(what);
		// A null payload leaves message.obj at its default.
		if (obj != null) {
			message.obj = obj;
		}
		activity.handler.sendMessage(message);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.topbar_return:
			finish();
			break;
		default:
			break;
		}
	}

	Handler handler = new FileSaveTimeHandler(this);

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_file_save_time_set);
		MyApplication.getInstance().registerActivity(this);

		context = this;

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.return_titlebar);
		spinner = (Spinner) this.findViewById(R.id.file_save_time_spin);

		adapter = ArrayAdapter.createFromResource(this,
				R.array.file_save_time_group,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		// The preference holds a spinner position, not a value from saveTimeOptions; a negative
		// result is treated as nothing stored.
		int idx = PreferenceUtils.getIntPref(context, "file_save_time", null);
		if (idx >= 0) {
			spinner.setSelection(idx);
		} else {
			// With nothing stored, this fallback position differs from the stored value, so the
			// first onItemSelected call starts a save.
			spinner.setSelection(2);
		}
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getString(R.string.setting_file_save_time_title));
		backButton = (ImageButton) findViewById(R.id.topbar_return);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected view may be null, so the white colour is applied only when it exists.
		TextView n = (TextView) view;
		if (n != null) {
			n.setTextColor(0xFFFFFFFF);
		}

		// Comparing with the stored position avoids a request when the spinner only reports the
		// saved choice again, such as the selection made in onCreate.
		if (PreferenceUtils.getIntPref(context, "file_save_time", null) != position) {
			new SetFileSaveTimeThread(this, position).start();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
