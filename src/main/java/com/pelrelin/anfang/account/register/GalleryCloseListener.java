/*
 * Click listener that finishes the GalleryIntroduction activity; it never examines the clicked
 * view, so any view can carry it.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class GalleryCloseListener
  implements View.OnClickListener
{
  final GalleryIntroduction activity;

  GalleryCloseListener(GalleryIntroduction paramGalleryIntroduction)
  {
    this.activity = paramGalleryIntroduction;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
