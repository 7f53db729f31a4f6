/*
 * Ends the gallery-thumbnail pull-to-refresh view's header refresh state whenever this dismiss
 * callback fires.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.common.DismissCallback;

final class ImageWallActionCallback implements DismissCallback
{
    final ImageWallActivity activity;

    ImageWallActionCallback(final ImageWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss()
    {
        this.activity.mGalleryThumbPullToRefreshView.onHeaderRefreshComplete();
    }
}
