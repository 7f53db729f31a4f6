/*
 * Handles the image wall's UI-thread reactions to messages from its background work. It covers
 * showing items, loading images, showing an empty or error text and starting thumbnail loading. It
 * reports batch-delete results (9 for failure, 10 for success), opens items, and ends load-more
 * footers on whichever of the list or grid view is active. Every message is then passed on to
 * Handler.handleMessage.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.util.ErrorCodeMapper;

import java.util.Iterator;

final class ImageWallHandler extends Handler
{
    final ImageWallActivity activity;

    ImageWallHandler(final ImageWallActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        switch (message.what)
        {
            case 0:
                this.activity.showItems();
                break;
            // obj is handed as-is to loadImages; a null obj is ignored.
            case 130001:
                if (message.obj != null)
                {
                    this.activity.imageFetcher.loadImages(message.obj);
                }
                break;
            // All four views are hidden and the empty text is shown. A null obj keeps the previous
            // text.
            case 1:
                this.activity.dismissLoadingDialog();
                final String s = (String)message.obj;
                this.activity.imageWallGridView.setVisibility(View.GONE);
                this.activity.imageWallListView.setVisibility(View.GONE);
                this.activity.mGalleryThumbPullToRefreshView.setVisibility(View.GONE);
                this.activity.mPullToRefreshView.setVisibility(View.GONE);
                this.activity.emptyText.setVisibility(View.VISIBLE);
                if (s != null)
                {
                    this.activity.emptyText.setText(s);
                }
                break;
            case 2:
                this.activity.startThumbLoading();
                break;
            // obj must be an Integer. -1 comes from an empty server response and gets a generic
            // failure toast. Other codes, such as 10001 after an exception, are mapped to
            // messages.
            case 9:
                this.activity.dismissLoadingDialog();
                this.activity.exitBatchMode();
                final int intValue = (int)message.obj;
                // The mapping is computed for every code but is used only when the code is not -1.
                final int errorCodeToStringRes = ErrorCodeMapper.errorCodeToStringRes(intValue);
                if (intValue == -1)
                {
                    this.activity.showToast(this.activity.getString(R.string.video_delete_failed));
                }
                else
                {
                    this.activity.showToast(this.activity.getString(errorCodeToStringRes));
                    // Resets the counters that the delete threads incremented and clears the
                    // selection and each item's flag. With -1 they are all kept.
                    this.activity.addedImages = 0;
                    this.activity.addedVideos = 0;
                    this.activity.selectedItems.clear();
                    final Iterator iterator = this.activity.items.iterator();
                    while (iterator.hasNext())
                    {
                        ((ImageWallThumbsBean)iterator.next()).flagged = false;
                    }
                }
                break;
            case 10:
                // Skipped while the activity is finishing, so a closing screen is not updated.
                if (!this.activity.isFinishing())
                {
                    this.activity.dismissLoadingDialog();
                    this.activity.showToast(this.activity.getString(R.string.delete_file_success_msg));
                    this.activity.exitBatchMode();
                    // The count text is refreshed for the activity's current date before the items
                    // are reloaded.
                    this.activity.updateCountText(this.activity.activityContext, this.activity.date);
                    this.activity.reloadItems();
                }
                break;
            case 3:
                // obj is the item position passed to openItem.
                final int intValue2 = (int)message.obj;
                this.activity.openItem(intValue2);
                break;
            case 145300:
                // isListView decides which pull-to-refresh view ends its footer state:
                // mPullToRefreshView for the list, the gallery-thumb view for the grid.
                if (this.activity.isListView)
                {
                    this.activity.mPullToRefreshView.onFooterRefreshComplete();
                }
                else
                {
                    this.activity.mGalleryThumbPullToRefreshView.onFooterRefreshComplete();
                }
                break;
            case 145301:
                if (this.activity.isListView)
                {
                    this.activity.listAdapter.notifyDataSetChanged();
                }
                else
                {
                    this.activity.gridAdapter.notifyDataSetChanged();
                }
                break;
            case 145302:
                Toast.makeText(this.activity.activityContext, R.string.gallery_thumb_no_more_picture, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // The base Handler.handleMessage does nothing.
        super.handleMessage(message);
    }
}
