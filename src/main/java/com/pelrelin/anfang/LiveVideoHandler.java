/*
 * Applies messages from the live video screen's listeners and timers to LiveVideoActivity on the
 * handler's thread. LiveVideoIotcListener posts frame-rate updates as what 99 and forwards camera
 * IO control replies under their message type, carrying the raw payload in the "data" extra. Cases
 * 900 and 2 form a 30-second confirm-or-close cycle, and case 99 arms or cancels the 905 timeout.
 * Replies 801 and 803 end a quality change started by ResolutionDialogClickListener and re-enable
 * the buttons it disabled.
 */
package com.pelrelin.anfang;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.ByteUtils;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;

final class LiveVideoHandler extends Handler {
    final LiveVideoActivity activity;
    LiveVideoHandler(LiveVideoActivity activity){
        this.activity = activity;
    }
    
    public void handleMessage(Message msg){
        // getData() returns an empty Bundle when none was set, so data is null for messages 99,
        // 900, 2 and 905; only cases 801 and 803 read it.
        Bundle bundle = msg.getData();
        byte[] data = bundle.getByteArray("data");
        switch(msg.what){
        // The 2 message closes the screen after 30 s unless LiveVideoViewClickListener removes it
        // when the user chooses to continue.
        case 900:
            activity.isPaused = true;
            activity
                    .showInputDialog();
            activity.handler.sendEmptyMessageDelayed(2,
                    30000L);
            break;
        case 2:
            activity.inputDialog.dismiss();
            activity.finish();
            break;
        // Posted by case 99 when frames stop arriving; it stops the current camera's listener
        // after showing the timeout toast.
        case 905:
            Toast.makeText(
                    activity.context,
                            activity
                            .getString(R.string.live_is_timeout),
                    Toast.LENGTH_SHORT).show();
            CameraManager.getInstance().getCurrentCamera().listener.onStop();
            break;
        // Reply to a stream-mode change: the first three payload bytes are turned into a result
        // code by ByteUtils.bytesToInt. Zero restarts the camera listener and reattaches the video
        // view detached by ResolutionDialogClickListener; otherwise the buttons are re-enabled.
        case 801:
            byte[] result = new byte[3];
            for (int i = 0; i < 3; i++) {
                result[i + 0] = data[i];
            }
            int r = ByteUtils.bytesToInt(result);
            LogHelper.logDebug(LiveVideoActivity.class, "IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP,result:"+r);
            if (r == 0) {
                CameraManager.getInstance()
                        .getCurrentCamera().listener.onStop();
                CameraManager.getInstance()
                        .getCurrentCamera()
                        .listener.onStart();
                    CCamera currentCamera = LiveVideoActivity.getCurrentSession();
                    if (currentCamera != null) {
                        activity.videoView.attachCamera(
                            currentCamera.iotcCamera.task.getCamera(),0);
                    }
            }else {
                Toast.makeText(activity.context, activity.getString(R.string.live_video_quality_set_fail), Toast.LENGTH_LONG).show();
                activity.qualityButton.setEnabled(true);
                if(activity.orientation == Configuration.ORIENTATION_PORTRAIT){
                    activity.refreshButton.setEnabled(true);
                    activity.snapshotButton.setEnabled(true);
                    activity.qualityButton.setEnabled(true);
                }
                
            }
            break;
        // Payload byte 4 maps onto three quality levels: 1 and 2 map to 0, 3 and 4 to 1, and 5 to
        // 2. Any other value leaves videoQuality unchanged.
        case 803:
            switch(data[4]){
            case 1:
            case 2:
                activity.videoQuality = 0;
                break;
            case 3:
            case 4:
                activity.videoQuality = 1;
                break;
            case 5:
                activity.videoQuality = 2;
                break;
            }
            activity.qualityButton.setEnabled(true);
            if(activity.orientation == Configuration.ORIENTATION_PORTRAIT){
                activity.refreshButton.setEnabled(true);
                activity.snapshotButton.setEnabled(true);
                activity.qualityButton.setEnabled(true);
            }
            break;
        case 99:
            // The session mode indexes the network status icon array, so only modes 0 to 2 update
            // the icon. A mode of -1 or 3 and above leaves it as it is.
            int ch = LiveVideoActivity.getCurrentSession().getSessionMode();
             
            if(ch < 3 && -1 != ch){
                TypedArray liveNetworkIcons = activity.getResources().obtainTypedArray(R.array.live_network_status);
                activity.networkStatusIcon.setImageDrawable(liveNetworkIcons.getDrawable(ch));
                
                
            }
            
            // msg.obj is the frame rate from receiveFrameInfo. The first zero rate arms a single
            // 30 s timeout, guarded by isRefreshing, and any positive rate cancels it and hides
            // the loading view.
            int seccess = (Integer) msg.obj;
            if (seccess == 0 && !activity.isRefreshing) {
                activity.handler.sendEmptyMessageDelayed(905,30000L);
                activity.isRefreshing = true;
                
            }else if(seccess > 0){
                activity.isRefreshing = false;
                activity.updateLoadingView(false);
                activity.handler.removeMessages(905);
            }
            
            break;
        }
    }
}
