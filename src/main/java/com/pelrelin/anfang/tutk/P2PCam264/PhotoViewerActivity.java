/*
 * Decodes one file at full size into a plain ImageView.
 */
package com.pelrelin.anfang.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one picture file (extra filename) on the whole screen.
 */
public class PhotoViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		// decodeFile returns null for a missing or unreadable file, which leaves the view empty.
		image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filename")));
		setContentView(image);
	}
}
