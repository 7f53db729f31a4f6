/*
 * Shows the about screen with a custom title bar whose return button is made visible and wired to
 * AboutCloseListener; the activity registers itself with MyApplication in onCreate and unregisters
 * in onDestroy, so those two calls must stay paired.
 */
package com.pelrelin.anfang;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.update.BaseUpdateActivity;

public class About extends BaseUpdateActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// can only set the title layout after the content is in place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.return_titlebar);
		MyApplication.getInstance().registerActivity(this);
		
		TextView titleView = (TextView)findViewById(R.id.topbar_title);
		titleView.setText(R.string.about_title);
		
		ImageButton img_back = (ImageButton)findViewById(R.id.topbar_return);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new AboutCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
}
