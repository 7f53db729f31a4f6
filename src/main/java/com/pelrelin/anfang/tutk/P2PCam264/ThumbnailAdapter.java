/*
 * Feeds an adapter view with photo thumbnails, one cell per path in the owning
 * PhotoThumbnailsActivity's photoPaths list. The count and every cell are read from that shared
 * list on each call. Each cell is an ImageView holding the decoded file, cropped to fill a
 * fixed-size cell.
 */
package com.pelrelin.anfang.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class ThumbnailAdapter extends BaseAdapter
{
	private Context context;
	final PhotoThumbnailsActivity activity;
	public ThumbnailAdapter(PhotoThumbnailsActivity activity, Context c) {

		super();
		this.activity = activity;
		context = c;
	}

	@Override
	public final int getCount() {
		// The activity's list is read on every call, so the adapter reflects it after the adapter
		// is told the data changed.
		return activity.photoPaths.size();
	}

	@Override
	public final Object getItem(int position) {

		// The position itself serves as the item; callers use it as an index into photoPaths.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		System.gc();
		ImageView imageView = new ImageView(context.getApplicationContext());


		// Decode bitmap into imageView
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (convertView != null) {
			imageView = (ImageView) convertView;
		}

		try {
			Bitmap bitmap;
			// The whole file is decoded with default options, so each bitmap keeps the image's
			// stored size. If decodeFile returns null, the cell stays empty.
			bitmap = BitmapFactory.decodeFile((String) activity.photoPaths.get(position), options);
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Every cell is 120 by 90 pixels; CENTER_CROP fills that box and trims whatever
			// overflows.
			imageView.setLayoutParams(new AbsListView.LayoutParams(120, 90));

		} catch (Exception e) {
		}

		return imageView;
	}
}
