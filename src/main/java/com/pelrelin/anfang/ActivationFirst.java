/*
 * Offers the first activation choice. The now button forwards the username and password received
 * in the launching intent, plus the stored uid, to ActivationSecondByBarCode, while the later
 * button just finishes. Views are bound in initViews, which runs after every setContentView, both
 * in onCreate and when the orientation changes, so the button listeners are reattached to the
 * fresh views.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.common.PreferenceUtils;
import com.umeng.a.a_2;

public class ActivationFirst extends Activity implements View.OnClickListener 
{
	private TextView titleView;
	private ImageButton backButton;
	private Button nowButton;
	private Button laterButton;
	private String mobile = null;
	private String password = null;
	protected boolean started;
	private Context context;
	
	private int orientation;

	private void initViews() {
		titleView = (TextView)findViewById(R.id.account_setting_title_title);
		titleView.setText(getString(R.string.activation_title));
		backButton = (ImageButton)findViewById(R.id.account_setting_title_back);
		backButton.setVisibility(View.GONE);
		nowButton = (Button)findViewById(R.id.activation_btn_now_id);
		nowButton.setOnClickListener(this);
		laterButton = (Button)findViewById(R.id.activation_btn_later_id);
		laterButton.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.activation_btn_now_id:{
			intent = new Intent();
			intent.putExtra("username", mobile);
			intent.putExtra("uid", PreferenceUtils.getUserInfo(this, "uid"));
			intent.putExtra("password", password);
			// Passed as false, so the next screen receives start_main_parge=false; its
			// start_reason extra is not set here, so that screen falls back to -1.
			intent.putExtra("start_main_parge", false);
			intent.setClass(this, ActivationSecondByBarCode.class);
			startActivity(intent);
			a_2.a(context, "activate_now");
			break;}
		case R.id.activation_btn_later_id:{
			finish();
			a_2.a(context, "activate_later");
			break;}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		int tmp = this.getResources().getConfiguration().orientation;
		
		// Re-inflates only when the orientation really differs from the stored one; other
		// configuration changes leave the current views untouched.
		if(tmp != orientation)
		{
			orientation = tmp;
			setContentView(R.layout.activation_first);
			initViews();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		boolean only_protrait = getResources().getBoolean(
				R.bool.only_protrait);
		if (only_protrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		MyApplication.getInstance().registerActivity(this);
		started = false;
		
		// Recorded before the first layout so that onConfigurationChanged has a baseline to
		// compare against.
		orientation = this.getResources().getConfiguration().orientation;

		Intent intent = getIntent();
		// The launching intent must carry extras, since getExtras() is dereferenced directly;
		// missing keys just leave the fields null, and those nulls are forwarded as extras by the
		// now button.
		mobile = (String) intent.getExtras().get("username");
		password = (String) intent.getExtras().get("password");
		
		setContentView(R.layout.activation_first);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
