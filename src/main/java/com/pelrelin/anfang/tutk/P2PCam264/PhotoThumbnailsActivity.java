/*
 * Reads the camera's snapshot folder into photoPaths before building the grid. The adapter and
 * click listener it is handed therefore see the full list.
 */
package com.pelrelin.anfang.tutk.P2PCam264;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The screenshots of one camera (extra dev_uid: Snapshot/<uid>/ on external storage) as a grid of
 * thumbnails; a tap opens the picture in PhotoViewerActivity.
 */
public class PhotoThumbnailsActivity extends Activity {

	ArrayList photoPaths = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listFiles returns null when the folder is missing, which leaves the grid empty. With no
		// dev_uid extra, the path ends in "null".
		File[] files = new File(Environment.getExternalStorageDirectory(), "Snapshot/" + getIntent().getStringExtra("dev_uid")).listFiles();
		if (files != null) {
			// File ordering compares path names, so the grid is sorted by file name.
			Arrays.sort(files);
			for (File file : files) {
				photoPaths.add(file.getAbsolutePath());
			}
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		// The width is in pixels.
		grid.setColumnWidth(120);
		grid.setAdapter(new ThumbnailAdapter(this, this));
		grid.setOnItemClickListener(new ThumbnailClickListener(this));
		setContentView(grid);
	}
}
