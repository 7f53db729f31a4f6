/*
 * Deletes a batch of local folders on a worker thread and tells SingleCameraFolderActivity the
 * outcome: message 10 on success, and message 9 with -1 otherwise.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/** 删除本地文件线程 */
final class DeleteLocalFoldersThread extends Thread {
    final SingleCameraFolderActivity activity;
    /**
     * Holds VersionInfo items; each channel is treated as a local file path, while each url only
     * goes to the log.
     */
    ArrayList items;

    public DeleteLocalFoldersThread(SingleCameraFolderActivity activity, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    // 线程运行
    @Override
    public final void run() {
        LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteLocalBatchFolderThread start>>>");
        // Each iteration overwrites the flag, so the message follows the last item whose deletion
        // did not throw and earlier failures are not counted. For example, items that fail, then
        // succeed, post 10. An empty list posts 9.
        boolean isSuccess = false;
        // Each channel is used as a local path and deleted recursively. An exception is logged and
        // the loop goes on to the next item.
        for (int i = 0; i < items.size(); i++) {
            try {
                LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteLocalBatchFolderThread delete:"
                        + ((VersionInfo) items.get(i)).url);
                File file = new File(((VersionInfo) items.get(i)).channel);
                isSuccess = CommonUtils.deleteRecursively(file);
            } catch (Exception e) {
                LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteLocalBatchFolderThread Exception!!!");
                e.printStackTrace();
            }
        }

        // Success posts 10; otherwise 9 is posted with -1.
        if (isSuccess) {
            activity.sendHandlerMessage(10, null);
        } else {
            activity.sendHandlerMessage(9, Integer.valueOf(-1));
        }
    }
}
