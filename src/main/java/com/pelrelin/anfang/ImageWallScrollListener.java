/*
 * Ties thumbnail loading to scrolling on the image wall. It records the first visible position and
 * the visible count in the activity. It loads thumbnails for the visible range when scrolling
 * stops and pauses loading while the list moves.
 */
package com.pelrelin.anfang;

import android.widget.AbsListView;

final class ImageWallScrollListener implements AbsListView.OnScrollListener
{
    final ImageWallActivity activity;

    ImageWallScrollListener(final ImageWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onScroll(final AbsListView absListView, final int rowCount, final int folderCount, final int totalItemCount)
    {
        // Per AbsListView.OnScrollListener, the second and third arguments are the first visible
        // position and the number of visible rows.
        this.activity.firstVisibleItem = rowCount;
        this.activity.visibleItemCount = folderCount;
        // While curLoading is set, the first call with visible rows starts one load and
        // disableLoading turns the flag off. For example, first 0 and count 12 gives the inclusive
        // range 0 to 11.
        if (this.activity.curLoading && folderCount > 0)
        {
            this.activity.imageFetcher.startLoading(this.activity.uiHandler, this.activity.firstVisibleItem, this.activity.firstVisibleItem + this.activity.visibleItemCount - 1, absListView);
            this.activity.disableLoading();
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int scrollState)
    {
        // 0 is SCROLL_STATE_IDLE. Work is resumed and loading restarts for the last recorded
        // range.
        if (scrollState == 0)
        {
            this.activity.imageFetcher.setPauseWork(false);
            this.activity.imageFetcher.setExitTasksEarly(false);
            this.activity.imageFetcher.startLoading(this.activity.uiHandler, this.activity.firstVisibleItem, this.activity.firstVisibleItem + this.activity.visibleItemCount - 1, absListView);
        }
        else
        {
            // Touch scrolling or flinging stops the current load thread and pauses work until the
            // list is idle again.
            this.activity.imageFetcher.stopLoadThread();
            this.activity.imageFetcher.setPauseWork(true);
        }
    }
}
