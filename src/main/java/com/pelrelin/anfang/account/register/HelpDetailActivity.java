/*
 * Shows the introduction images full screen in a ViewPager, one image per page. The page count
 * passed to HelpPagerAdapter comes from imageIds, and the "extra_image" intent extra picks the
 * first page shown. The title bar back button is handled by HelpDetailFinishListener.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.R;

public class HelpDetailActivity extends FragmentActivity {

	 /**
	  * Page order follows this array, and its length sets the number of pages.
	  */
	 public static final Integer[] imageIds = {
	            R.drawable.account_intro_1,R.drawable.account_intro_2, R.drawable.account_intro_3 };
	private HelpPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private View.OnClickListener backClickListener = new HelpDetailFinishListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.account_image_detail_pager);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		TextView titleView = (TextView) findViewById(R.id.account_setting_title_title);

		titleView.setText(getString(R.string.account_gallery_introduction_title_pelrelin));

		ImageButton backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(backClickListener);

		pagerAdapter = new HelpPagerAdapter(this, getSupportFragmentManager(), imageIds.length);
		// Set up the ViewPager and attach the adapter.
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// The full-screen flag is added after the layout has been set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Check if this activity was opened with the extra that signals which
		// image to display on startup
		Intent intent = getIntent();
		// -1 means no extra was given and the pager stays on page 0; for example, an extra of 2
		// opens the third image.
		int startPosition = intent.getIntExtra("extra_image", -1);

		if (startPosition != -1)
			viewPager.setCurrentItem(startPosition);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
