/*
 * Receives IOTC callbacks for all cameras, turns them into messages on the manager's handler, and
 * then passes each one unchanged to every listener added through registerIOTCListener. Channel and
 * session events are wrapped in a CameraHandle and sent as codes 90 and 91. CameraMessageHandler
 * routes those codes to the manager's connection-state handlers. IO control replies are sent with
 * their reply type as the message code and their payload in a Bundle. Frame data is dropped and
 * frame info is only passed on. State updates run on the handler's looper thread, while the
 * listener calls run on the calling thread.
 */
package com.pelrelin.anfang.camera.search;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.pelrelin.anfang.log.LogHelper;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * Passes IOTC events to the manager's handler and its listeners.
 */
final class CameraEventForwarder
implements IRegisterIOTCListener {

	/**
	 * Owning manager.
	 */
	final CameraManager manager;
	
	CameraEventForwarder(CameraManager manager) {
        super();
        this.manager = manager;
	}
	
	public final void receiveChannelInfo(Camera camera, int resultCode, int param1) {
		LogHelper.logDebug(CameraManager.class, "receiveChannelInfo resultCode:" + param1);
        // param1 comes before resultCode in this constructor, while the session variant below
        // takes only resultCode.
        CameraHandle handle = new CameraHandle(manager, camera, param1, resultCode);
        // obtainMessage takes a pooled message; 90 equals MSG_CHANNEL_INFO, which
        // CameraMessageHandler sends to handleConnectionState.
        Message msg = manager.handler.obtainMessage(90);
        if (handle != null)
            msg.obj = handle;
        manager.handler.sendMessage(msg);

        // Forward this event to other listeners.
        for (int i = 0; i < manager.iotcListeners.size(); i++) {
        	((IRegisterIOTCListener)manager.iotcListeners.get(i)).receiveChannelInfo(camera, resultCode, param1);
        }
	}
	
	public final void receiveFrameInfo(Camera camera, int resultCode, long param1, int param2, int param3, int param4,
            int param5) {
		// Forward this event to other listeners.
		for (int i = 0; i < manager.iotcListeners.size(); i++) {
			((IRegisterIOTCListener)manager.iotcListeners.get(i)).receiveFrameInfo(camera, resultCode, param1, param2, param3, param4, param5);
		}		
	}

	public final void receiveFrameData(Camera camera, int resultCode, Bitmap bitmap) {
		// Frames are not handled here.
	}
	
	public final void receiveIOCtrlData(Camera camera, int resultCode, int avIOCtrlMsgType, byte[] data) {
        Bundle bundle = new Bundle();
        // These three Bundle keys are the ones CameraMessageHandler reads; resultCode travels
        // under "sessionChannel".
        bundle.putString("requestDevice", camera.mDevUID);
        bundle.putInt("sessionChannel", resultCode);
        bundle.putByteArray("data", data);
        Message msg = new Message();
        // The IO control type becomes the message code, so CameraMessageHandler's cases such as
        // 883 match reply types directly.
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        manager.handler.sendMessage(msg);

        // Forward this event to other listeners.
        for (int i = 0; i < manager.iotcListeners.size(); i++) {
        	((IRegisterIOTCListener)manager.iotcListeners.get(i)).receiveIOCtrlData(camera, resultCode, avIOCtrlMsgType, data);
        }

     }

	public final void receiveSessionInfo(Camera camera, int resultCode)
    {
		LogHelper.logDebug(CameraManager.class, "receiveSessionInfo resultCode:" + resultCode);
        CameraHandle handle = new CameraHandle(manager, camera, resultCode);
        // 91 equals MSG_SESSION_INFO, which goes to handleConnectionStateAlt.
        Message msg = manager.handler.obtainMessage(91);
        if (handle != null)
            msg.obj = handle;
        manager.handler.sendMessage(msg);
        
        // Forward this event to other listeners.
        for (int i = 0; i < manager.iotcListeners.size(); i++) {
        	((IRegisterIOTCListener)manager.iotcListeners.get(i)).receiveSessionInfo(camera, resultCode);
        }
        
    }

}
