/*
 * Deletes a batch of local files on a background thread, using each item's description as the file
 * path. Like DeleteBatchImageThread, it counts items named "jpg" into addedImages and all others
 * into addedVideos. After the loop it sends message 10 to the UI thread, even if some deletes
 * returned false or threw.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.log.LogHelper;

import java.io.File;
import java.util.ArrayList;

final class DeleteLocalBatchFolderThread extends Thread
{
    final ImageWallActivity activity;
    ArrayList items;

    public DeleteLocalBatchFolderThread(final ImageWallActivity activity, final ArrayList items)
    {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run()
    {
        LogHelper.logDebug(ImageWallActivity.class, "DeleteLocalBatchFolderThread start>>>");
        for (int i = 0; i < this.items.size(); ++i)
        {
            // The counters are bumped before the delete is attempted, so an item counts even if
            // its delete fails.
            if (((ImageWallThumbsBean)this.items.get(i)).name.equals("jpg"))
            {
                final ImageWallActivity activity = this.activity;
                ++activity.addedImages;
            }
            else
            {
                final ImageWallActivity activity2 = this.activity;
                ++activity2.addedVideos;
            }
            try
            {
                // The url field is logged, but the path that is deleted comes from the description
                // field.
                LogHelper.logDebug(ImageWallActivity.class, "DeleteLocalBatchFolderThread delete:" + ((ImageWallThumbsBean)this.items.get(i)).url);
                // The shown list is left to the UI thread, which lists the folder again on message
                // 10. An exception skips only the rest of this item.
                new File(((ImageWallThumbsBean)this.items.get(i)).getDescription()).delete();
            }
            catch (Exception ex)
            {
                LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteLocalBatchFolderThread Exception!!!");
                ex.printStackTrace();
            }
        }
        this.activity.sendUiMessage(10, null);
    }
}
