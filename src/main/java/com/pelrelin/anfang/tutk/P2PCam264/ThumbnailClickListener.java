/*
 * Opens PhotoViewerActivity for a tapped thumbnail, passing the photo's path under the "filename"
 * extra. The argument named id is the position in the same photoPaths list that ThumbnailAdapter
 * draws from.
 */
package com.pelrelin.anfang.tutk.P2PCam264;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ThumbnailClickListener implements AdapterView.OnItemClickListener {
	final PhotoThumbnailsActivity activity;
	ThumbnailClickListener(PhotoThumbnailsActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int id,
			long duration) {

		String str = (String) activity.photoPaths.get(id);

		System.gc();

		Intent imageIntent = new Intent(activity.getApplicationContext(), PhotoViewerActivity.class);

		imageIntent.putExtra("filename", str);

		activity.startActivity(imageIntent);

	}


}
