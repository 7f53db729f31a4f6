package com.pelrelin.anfang;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrelin.anfang.image.fetch.RecyclableDrawable;

/**
 * 在更换图片时通知可回收Drawable其与本控件的关联状态的ImageView。
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置Drawable的状态，LayerDrawable则递归处理其每一层
	 */
	private static void setDrawableRecycled(Drawable d, boolean isRecycled) {
		// Null or other Drawable types are ignored.
		if (d instanceof RecyclableDrawable) {
			((RecyclableDrawable) d).setRecycled(isRecycled);
		} else if (d instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) d;
			int numberOfLayers = layerDrawable.getNumberOfLayers();
			for (int i = 0; i < numberOfLayers; i++) {
				// Recurses, so layers nested inside layers are reached too.
				setDrawableRecycled(((LayerDrawable) d).getDrawable(i),
						isRecycled);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// This has been detached from Window, so clear the drawable
		setImageDrawable(null);

		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {

		// Read before super replaces it, because afterwards getDrawable returns the new one.
		final Drawable previousDrawable = getDrawable();

		// The view switches to the new drawable before either state flag is changed.
		super.setImageDrawable(drawable);

		// Notify new Drawable that it is now associated with this View
		setDrawableRecycled(drawable, true);

		// Notify old Drawable so it is no longer associated with this View
		setDrawableRecycled(previousDrawable, false);
	}
}
