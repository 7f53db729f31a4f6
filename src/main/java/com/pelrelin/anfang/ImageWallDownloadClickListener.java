/*
 * Queues one image-wall item for download when the dialog button is pressed. It builds a
 * DownloadItem from that item's path, size and image URL and hands it to the shared
 * MediaDownloadManager.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;

final class ImageWallDownloadClickListener implements DialogInterface.OnClickListener
{
    final ImageWallActivity activity;
    private final int position;

    ImageWallDownloadClickListener(final ImageWallActivity activity, final int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which)
    {
        // The position is resolved at click time, so if items changed after the dialog opened it
        // may point to another item or fall out of range.
        final ImageWallThumbsBean imageWallThumbsBean = (ImageWallThumbsBean)this.activity.items.get(this.position);
        final String path = imageWallThumbsBean.getPath();
        final long size = imageWallThumbsBean.getSize();
        final String imageUrl = imageWallThumbsBean.getImageUrl();
        final DownloadItem downloadItem = new DownloadItem(path);
        downloadItem.setFileSize(size);
        // The item's image URL is used as the download's file name.
        downloadItem.setFileName(imageUrl);
        MediaDownloadManager.getInstance().addTask(downloadItem);
    }
}
