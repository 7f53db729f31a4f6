/*
 * Toggles the GalleryIntroduction button as the user moves through the images: it is shown on the
 * last image and hidden on every other one.
 */
package com.pelrelin.anfang.account.register;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final GalleryIntroduction activity;

  GalleryItemSelectedListener(GalleryIntroduction paramGalleryIntroduction)
  {
    this.activity = paramGalleryIntroduction;
  }

  public final void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Log.i("123", "position:" + paramInt);
    Log.i("123", "mAdapter.getCount():" + this.activity.galleryAdapter.getCount());
    // With three images the last position is 2. Selecting it posts message 0 so GalleryHandler
    // shows the button; positions 0 and 1 hide it directly.
    if (paramInt == -1 + this.activity.galleryAdapter.getCount())
    {
      Message localMessage = this.activity.handler.obtainMessage(0);
      this.activity.handler.sendMessage(localMessage);
      return;
    }
    this.activity.displayButton.setVisibility(View.GONE);
  }

  public final void onNothingSelected(AdapterView paramAdapterView)
  {
  }
}
