/*
 * Ends the list view's pull-to-refresh header state when the retry callback fires; no retry is
 * started here.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.common.RetryCallback;

final class ImageWallGalleryCallback implements RetryCallback
{
    final ImageWallActivity activity;

    ImageWallGalleryCallback(final ImageWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRetry()
    {
        this.activity.mPullToRefreshView.onHeaderRefreshComplete();
    }
}
