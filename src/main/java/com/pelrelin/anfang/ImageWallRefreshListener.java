/*
 * Calls the image wall's loadMore when the cancel callback fires, the same load that
 * ImageWallRefreshCallback triggers.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.common.CancelCallback;

final class ImageWallRefreshListener implements CancelCallback
{
    final ImageWallActivity activity;

    ImageWallRefreshListener(final ImageWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel()
    {
        this.activity.loadMore();
    }
}
