/*
 * Cancel listener for a folder-screen dialog; onCancel has an empty body, so cancelling triggers
 * nothing beyond the dialog's own closing.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

/**
 * 对话框取消事件监听器
 **/
final class SingleCameraFolderCancelListener implements
        DialogInterface.OnCancelListener {
    final SingleCameraFolderActivity activity;

    SingleCameraFolderCancelListener(SingleCameraFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
