/*
 * Only shows the activity_picture layout; it does not register with MyApplication.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.os.Bundle;

public class PictureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
	}
}
