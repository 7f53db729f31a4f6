/*
 * Confirms a batch download. It leaves batch mode, passes the chosen items to addDownloadTasks,
 * and then shows a toast.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ImageWallDownloadConfirmListener implements DialogInterface.OnClickListener
{
    final ImageWallActivity activity;
    private final ArrayList folders;

    ImageWallDownloadConfirmListener(final ImageWallActivity activity, final ArrayList folders)
    {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which)
    {
        this.activity.exitBatchMode();
        this.activity.addDownloadTasks(this.folders);
        // The toast is shown without checking what addDownloadTasks did.
        this.activity.showToast(this.activity.getString(R.string.file_add_to_download_list));
    }
}
