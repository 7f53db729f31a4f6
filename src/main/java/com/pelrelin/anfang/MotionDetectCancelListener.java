/*
 * When the dialog is cancelled, dismisses the activity's progressDialog field rather than the
 * dialog passed to the callback.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

/** 取消-进度条-事件监听器 **/
final class MotionDetectCancelListener implements DialogInterface.OnCancelListener {
    final SingleCameraMotionDetectActivity activity;

    // 构造函数
    MotionDetectCancelListener(SingleCameraMotionDetectActivity activity) {
        this.activity = activity;
    }

    // 监听事件
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.progressDialog.dismiss();
    }
}
