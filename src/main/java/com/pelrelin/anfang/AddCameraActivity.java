/*
 * Lists the unbound cameras received in the UnbindItemList extra through UnbindCameraAdapter,
 * which is given this activity's handler. The static helpers post messages to that handler, or
 * start AddCameraThread or AddCameraUnbindThread for a given item or camera id, so other classes
 * can drive the activity through them. The open-safe text returns to MainBottomMenuActivity.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.adapter.UnbindCameraAdapter;
import com.pelrelin.anfang.bean.Structure;
import com.pelrelin.anfang.log.LogHelper;

import java.util.ArrayList;

public class AddCameraActivity extends Activity implements View.OnClickListener {

	private Button searchButton = null;
	private TextView titleView = null;
	private TextView openSafeText = null;
	private ProgressDialog progressDialog = null;
	private LinearLayout findLayout = null;
	private ListView listView = null;
	UnbindCameraAdapter adapter = null;
    boolean loaded= false;
	ArrayList<Structure.CameraListItem> unbindItems;
	Context context;

	/**
	 * Created at construction, so it exists before onCreate passes it to the adapter and before
	 * any helper posts to it.
	 */
	Handler handler = new BindCameraHandler(this);

	// Sends a message to the handler, with the given object as payload if present.
	static void sendHandlerMessage(AddCameraActivity activity, int what, Object obj) {
		// obtainMessage takes a pooled Message already targeted at this handler; obj is set only
		// for a non-null payload.
		Message message = activity.handler.obtainMessage(what);
		if (obj != null) {
			message.obj = obj;
		}
		activity.handler.sendMessage(message);
	}

	static void startAddCameraThread(AddCameraActivity activity, Structure.CameraListItem item) {
		new AddCameraThread(activity, item).start();
	}

	static void startUnbindCameraThread(AddCameraActivity activity, String cameraId) {
		new AddCameraUnbindThread(activity, cameraId).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.open_the_safe_txt:
			intent = new Intent();
			intent.setClass(this, MainBottomMenuActivity.class);
			// CLEAR_TOP removes activities stacked above an existing MainBottomMenuActivity in the
			// task instead of adding another one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and the title layout
		// is set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_add_camera);
		context = this;
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.return_titlebar);
		Intent intent = getIntent();
		// Null if the extra is absent; the list is passed unchanged to the adapter.
		unbindItems = intent.getParcelableArrayListExtra("UnbindItemList");
		LogHelper.logDebug(AddCameraActivity.class, "onCreate");
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getString(R.string.add_camera_title));

		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);

		// The search button is bound but hidden, so only the list and the open-safe text are
		// usable.
		searchButton.setVisibility(View.GONE);
		openSafeText = (TextView) findViewById(R.id.open_the_safe_txt);
		openSafeText.setOnClickListener(this);

		findLayout = (LinearLayout) findViewById(R.id.add_camera_find_lin);
		listView = (ListView) findViewById(R.id.add_camera_listview);

		adapter = new UnbindCameraAdapter(context, unbindItems, handler);
		listView.setAdapter(adapter);

		listView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		LogHelper.logDebug(AddCameraActivity.class, "onCreate");
		super.onResume();
	}
}
