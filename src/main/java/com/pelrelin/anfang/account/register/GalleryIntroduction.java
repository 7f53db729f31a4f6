/*
 * Shows an introduction as a swipeable Gallery, with a back button in the title bar and a separate
 * display button. The adapter, item selection listener, click listeners and handler are all built
 * from this activity, so they share it as their context. The screen is locked to portrait when the
 * only_protrait resource is true.
 */
package com.pelrelin.anfang.account.register;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.umeng.a.a_2;

public class GalleryIntroduction extends Activity {
	GalleryAdapter galleryAdapter;
	/**
	 * Set during field initialization, so it is usable before onCreate runs.
	 */
	private Context context = this;
	Button displayButton;
	private Gallery gallery;
	/**
	 * Created at construction and needs nothing from onCreate.
	 */
	Handler handler = new GalleryHandler(this);

	private View.OnClickListener backClickListener = new GalleryFinishListener(
			this);
	private View.OnClickListener displayClickListener = new GalleryCloseListener(
			this);
	private AdapterView.OnItemSelectedListener itemSelectedListener = new GalleryItemSelectedListener(
			this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//只支持竖屏
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.account_gallery_introduction_pelrelin);
		TextView titleView = (TextView) findViewById(R.id.account_setting_title_title);

		titleView.setText(getString(R.string.account_gallery_introduction_title_pelrelin));

		ImageButton backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(backClickListener);
		displayButton = (Button) findViewById(R.id.dislay_button);
		displayButton.setOnClickListener(displayClickListener);
		galleryAdapter = new GalleryAdapter(this);
		gallery = (Gallery) findViewById(R.id.gallery);
		// The selection listener is attached before the adapter is set.
		gallery.setOnItemSelectedListener(itemSelectedListener);
		gallery.setAdapter(galleryAdapter);
	}

	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
	}

}
