/*
 * Shows the one_generation layout under a custom title bar with a back button handled by
 * OneGenerationBackClickListener. It registers with MyApplication on create and unregisters on
 * destroy, so exitApp and finishAllRunning can close it.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class OneGenerationActivity extends Activity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloads the layout on each configuration change this activity is told about.
		setContentView(R.layout.activity_one_generation);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().registerActivity(this);
		// requestWindowFeature has to run before setContentView, and setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_one_generation);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);
		((TextView)findViewById(R.id.topbar_title)).setText(R.string.login_button_text);
		ImageButton button = (ImageButton) findViewById(R.id.topbar_return);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OneGenerationBackClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}
	
}
