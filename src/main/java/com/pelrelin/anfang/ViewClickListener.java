/*
 * Handles the two unbind dialog buttons. The ensure button starts the request thread and then
 * falls through into the cancel case, so both buttons dismiss unbindDialog.
 */
package com.pelrelin.anfang;

import android.view.View;

import com.pelrelin.anfang.common.LiveVideoDialogListener;

final class ViewClickListener implements LiveVideoDialogListener {
    final SingleCameraSetActivity activity;
    
    ViewClickListener(SingleCameraSetActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onLiveVideoClicked(View view) {
        switch (view.getId()) {
        case R.id.live_video_ensure_imagebtn:
            SingleCameraSetActivity.startRequestThread(activity);
        case R.id.live_video_cancel_imagebtn:
            activity.unbindDialog.dismiss();
            break;
        default:
            break;
        }
    }
}
