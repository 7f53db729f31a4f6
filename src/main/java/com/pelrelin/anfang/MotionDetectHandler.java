package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** 移动侦测Handler **/
final class MotionDetectHandler extends Handler {
    final SingleCameraMotionDetectActivity activity;

    // 构造函数
    MotionDetectHandler(SingleCameraMotionDetectActivity activity) {
        super();
        this.activity = activity;
    }

    // 处理消息
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Both outcomes close the progress dialog and apply the result, which stores the sent
            // state on success and redraws the switch. Only the flag differs: false for 5, true for 4.
            case 5: // [设置提醒状态]响铃开启失败
                activity.dismissProgressDialog();
                activity.onMotionDetectResult(false);
                break;
            case 4: // [设置提醒状态]响铃开启成功
                activity.dismissProgressDialog();
                activity.onMotionDetectResult(true);
                break;
            // Message 1 only shows a toast and changes no state.
            case 1: // 设置灵敏度.
                Toast.makeText(activity.context,
                        activity.getString(R.string.remind_set_sensitive), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
