/*
 * When the "more" popup is dismissed, the activity is told to clear it through clearMorePopup.
 */
package com.pelrelin.anfang;

import android.widget.PopupWindow;

final class ImageWallPopupDismissListener implements PopupWindow.OnDismissListener
{
    final ImageWallActivity activity;

    ImageWallPopupDismissListener(final ImageWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss()
    {
        this.activity.clearMorePopup();
    }
}
