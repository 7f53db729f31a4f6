/*
 * Handles the video quality dialog on the live screen. Confirming detaches the video view, asks
 * the current camera's task to switch mode, and disables the buttons until LiveVideoHandler
 * receives the 801 or 803 reply.
 */
package com.pelrelin.anfang;

import android.content.res.Configuration;
import android.view.View;

import com.pelrelin.anfang.common.ResolutionChooseListener;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.camera.search.CameraManager;

final class ResolutionDialogClickListener implements ResolutionChooseListener {
    final LiveVideoActivity activity;
    ResolutionDialogClickListener(LiveVideoActivity activity){
        this.activity = activity;
    }
    
    public void onResolutionClicked(View view) {		
        switch (view.getId()) {
        case R.id.ensureButton:
            int quality = activity.qualityDialog.getSelectedResolution();
            LogHelper.logDebug(
                LiveVideoActivity.class, "resolutionSelectposition:" + quality);
            activity.qualityDialog.dismiss();
            // The view is detached before the mode change and reattached by LiveVideoHandler only
            // when the 801 reply reports result 0.
            activity.videoView.detachCamera();
            CameraManager
                    .getInstance()
                    .getCurrentCamera().iotcCamera.task
                    .setMode(quality);
            // These buttons are re-enabled by LiveVideoHandler on an 801 failure or an 803 reply,
            // not here.
            activity.qualityButton.setEnabled(false);
            if(activity.orientation == Configuration.ORIENTATION_PORTRAIT){
                activity.refreshButton.setEnabled(false);
                activity.snapshotButton.setEnabled(false);
                activity.qualityButton.setEnabled(false);
            }
            break;
        case R.id.cancelButton:
            if (activity.qualityDialog != null) {
                activity.qualityDialog.dismiss();
            }
            break;
        default:
            break;
        }

    }
}
