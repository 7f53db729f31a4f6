/*
 * Feeds a fixed list of three intro drawables to the GalleryIntroduction gallery. It inflates one
 * item layout per row and reuses recycled rows through a GalleryViewHolder stored as the view tag.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrelin.anfang.R;

public final class GalleryAdapter extends BaseAdapter
{
  final GalleryIntroduction activity;
  /**
   * Array order is display order. Selecting the last entry is what makes
   * GalleryItemSelectedListener show the button.
   */
  private Integer[] images= new Integer[] { Integer.valueOf(R.drawable.account_intro_1), Integer.valueOf(R.drawable.account_intro_2), Integer.valueOf(R.drawable.account_intro_3) };

  public GalleryAdapter(GalleryIntroduction paramGalleryIntroduction)
  {
    this.activity = paramGalleryIntroduction;
  }

  public final int getCount()
  {
    return this.images.length;
  }

  public final Object getItem(int paramInt)
  {
    return this.images[paramInt];
  }

  /**
   * The position doubles as the id, so ids match items only while this array stays unchanged.
   */
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
	 GalleryViewHolder localGalleryViewHolder;
	if (paramView == null)
	{
	  paramView = this.activity.getLayoutInflater().inflate(R.layout.account_user_manual_gallery_item, null);
	  localGalleryViewHolder = new GalleryViewHolder(this);
	  localGalleryViewHolder.imageView = (ImageView)paramView.findViewById(R.id.account_imageview);
	  paramView.setTag(localGalleryViewHolder);
	}
	else
	{
	  // A recycled row already holds its ImageView in the tag, which avoids another findViewById.
	  localGalleryViewHolder = (GalleryViewHolder)paramView.getTag();
	}

	  localGalleryViewHolder.imageView.setImageResource(this.images[paramInt]);

	return paramView;
}
}
