/*
 * Reacts only to message 0, which GalleryItemSelectedListener sends when the last gallery image is
 * selected, by making the activity's displayButton visible.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GalleryHandler extends Handler
{
  final GalleryIntroduction activity;

  GalleryHandler(GalleryIntroduction paramGalleryIntroduction)
  {
    this.activity = paramGalleryIntroduction;
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // Any other what value is ignored.
    default:
      return;
    case 0:
    }
    this.activity.displayButton.setVisibility(View.VISIBLE);
  }
}
