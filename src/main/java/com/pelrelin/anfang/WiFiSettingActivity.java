/*
 * Screen for viewing and changing a camera's Wi-Fi settings. If the intent carries a non-negative
 * position, onCreate looks up that camera, registers an IOTC listener with the camera manager,
 * marks the SSID label as retrieving, and asks the camera to list Wi-Fi networks.
 * WiFiCameraListener and WifiMessageHandler are built with this activity as their target. The
 * apply button uses ConnectWifiClickListener, and onDestroy unregisters the listener.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrelin.anfang.adapter.WifiListAdapter;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.common.ClearEditText;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.List;

public class WiFiSettingActivity extends Activity {
	/**
	 * Being static, this list is shared by every instance of the screen and outlives each one.
	 */
	static List<AVIOCTRLDEFs.SWifiAp> activeList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();

	Button applyButton;
	TextView ssidView;
	TextView statusView;
	Spinner securitySpinner;
	ClearEditText wifiPasswordEdit;
	Context context;
	CCamera wifiSession;
	ArrayList apList = new ArrayList();
	AVIOCTRLDEFs.SWifiAp selectedAp;
	WifiListAdapter wifiConfig;
	IRegisterIOTCListener iotcListener = new WiFiCameraListener(this);
	Handler handler = new WifiMessageHandler(this);
	private CameraInfo apInfo;

	// Reads the bytes up to the first zero byte as a string
	static String bytesToString(byte[] data) {
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < data.length && data[index] != 0; index++) {
			// Each byte becomes one char without decoding, and a buffer with no zero byte is read
			// to its full length.
			builder.append((char) data[index]);
		}
		return builder.toString();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_wifiset);
		MyApplication.getInstance().registerActivity(this);

		// The portrait lock applies only when the boolean resource is true.
		if (this.getResources().getBoolean(R.bool.only_protrait)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		MyApplication.getInstance().registerActivity(this);

		((TextView) this.findViewById(R.id.topbar_title))
				.setText(R.string.txtWiFiTitle);
		ImageButton returnButton = (ImageButton) this
				.findViewById(R.id.topbar_return);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(new FinishClickListener(this));

		this.ssidView = (TextView) this.findViewById(R.id.txtWiFiSSID);
		this.statusView = (TextView) this.findViewById(R.id.txtWiFiStatus);
		this.applyButton = (Button) this.findViewById(R.id.btn_wifiset);
		this.securitySpinner = (Spinner) this.findViewById(R.id.sp_wifiset);
		this.wifiPasswordEdit = (ClearEditText) this
				.findViewById(R.id.edit_wifiset);
		this.applyButton.setOnClickListener(new ConnectWifiClickListener(this));
		// The default of -1 means no camera, so nothing is registered or requested.
		int position = this.getIntent().getIntExtra("position", -1);
		if (position >= 0) {
			this.apInfo = CameraManager.getInstance()
					.getCameraInfoAt(position);
			CameraManager.getInstance().registerIOTCListener(this.iotcListener);
			this.wifiSession = CameraManager.getInstance().findCamera(
					this.apInfo.uid);
			this.ssidView.setText(this.getText(R.string.tips_wifi_retrieving));
			this.ssidView.setTypeface(null, Typeface.BOLD_ITALIC);
			// The listing request is sent only after the listener is registered.
			this.wifiSession.iotcCamera.task.listWifi();
		}
		context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is unregistered after super.onDestroy, even when none was registered.
		CameraManager.getInstance().unregisterIOTCListener(this.iotcListener);
	}

}
