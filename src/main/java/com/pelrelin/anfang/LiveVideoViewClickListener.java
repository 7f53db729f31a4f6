/*
 * Handles the two buttons of the live video continue dialog shown by LiveVideoHandler's case 900.
 */
package com.pelrelin.anfang;

import android.view.View;

import com.pelrelin.anfang.common.LiveVideoDialogListener;

final class LiveVideoViewClickListener implements LiveVideoDialogListener {
    final LiveVideoActivity activity;
    LiveVideoViewClickListener(LiveVideoActivity activity){
        this.activity = activity;
    }
    
    public void onLiveVideoClicked(View view) {
        switch (view.getId()) {
        // Continuing removes the pending 2 message, so the 30 s auto-close is cancelled, and it
        // stores isContinue as true in preferences.
        case R.id.live_video_ensure_imagebtn:
            activity.inputDialog.dismiss();
            activity.isPaused = false;
            activity.handler.removeMessages(2);
            activity.editor.putBoolean("isContinue", true);
            activity.editor.commit();
            break;
        case R.id.live_video_cancel_imagebtn:
            activity.inputDialog.dismiss();
            activity.finish();
            break;
        default:
            break;
        }
    }
    
    
}
