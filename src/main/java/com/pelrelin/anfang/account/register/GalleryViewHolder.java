/*
 * Per-row cache for GalleryAdapter, kept in the row's tag so getView reaches the ImageView without
 * searching again.
 */
package com.pelrelin.anfang.account.register;

import android.widget.ImageView;

final class GalleryViewHolder
{
  final GalleryAdapter adapter;
  ImageView imageView;

  GalleryViewHolder(GalleryAdapter paramGalleryAdapter)
  {
    this.adapter = paramGalleryAdapter;
  }
}
