/*
 * Same behaviour as GalleryCloseListener: any click on the view it is set on finishes the
 * GalleryIntroduction activity.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class GalleryFinishListener
  implements View.OnClickListener
{
  final GalleryIntroduction activity;

  GalleryFinishListener(GalleryIntroduction paramGalleryIntroduction)
  {
    this.activity = paramGalleryIntroduction;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
