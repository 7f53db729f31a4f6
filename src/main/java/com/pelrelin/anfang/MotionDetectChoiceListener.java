/*
 * Stores the index of the tapped list item as the activity's sensitivity and closes the choice
 * dialog. It then calls applyMotionSetting, after the sensitivity has been set.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

/** 点击-列表选择项-事件监听器 **/
final class MotionDetectChoiceListener implements DialogInterface.OnClickListener {
    final SingleCameraMotionDetectActivity activity;

    // 构造函数
    MotionDetectChoiceListener(SingleCameraMotionDetectActivity activity) {
        this.activity = activity;
    }

    // 监听事件
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.sensitivity = which;
        dialog.dismiss();
        activity.applyMotionSetting();
    }
}
