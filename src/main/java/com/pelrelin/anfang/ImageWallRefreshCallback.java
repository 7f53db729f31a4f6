/*
 * Loads more items in the image wall through loadMore whenever this action callback fires.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.common.ActionCallback;

final class ImageWallRefreshCallback implements ActionCallback
{
    final ImageWallActivity activity;

    ImageWallRefreshCallback(final ImageWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAction()
    {
        this.activity.loadMore();
    }
}
