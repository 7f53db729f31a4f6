/*
 * Receives callbacks from the IOTC camera library and forwards them to LiveVideoActivity's
 * handler, so that LiveVideoHandler applies them on its own thread.
 */
package com.pelrelin.anfang;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

final class LiveVideoIotcListener implements IRegisterIOTCListener {
    final LiveVideoActivity activity;
    LiveVideoIotcListener(LiveVideoActivity activity){
        this.activity = activity;
    }
    public void receiveFrameData(Camera camera, int avChannel,
            Bitmap bmp) {

    }

    /**
     * Only the frame rate is forwarded, in msg.obj under what 99. LiveVideoHandler treats 0 as
     * stalled video and any positive value as recovered.
     */
    public void receiveFrameInfo(Camera camera, int avChannel,
                                 long bitRate, int frameRate, int onlineNm,
                                 int frameCount, int incompleteFrameCount) {
        Message message = new Message();
        message.what = 99;
        message.obj = frameRate;
        activity.handler.sendMessage(message);
    }

    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    public void receiveChannelInfo(Camera camera, int avChannel,
                                   int resultCode) {

    }

    public void receiveIOCtrlData(Camera camera, int avChannel,
            			int avIOCtrlMsgType, byte[] data) {        
        LogHelper.logDebug(
            LiveVideoActivity.class, "camera.mDevUID:" + camera.mDevUID + ",receiveIOCtrlData");
        // Replies from a camera other than the current one are dropped. Accepted payloads go in a
        // Bundle, with the IO control type used directly as the message's what, for example 801 or
        // 803.
        if (camera.mDevUID.equalsIgnoreCase(CameraManager.getInstance()
                .getCurrentCamera().uid)) {
            Bundle bundler = new Bundle();
            bundler.putInt("sessionChannel", avChannel);
            bundler.putByteArray("data", data);
            Message message = new Message();
            message.what = avIOCtrlMsgType;
            message.setData(bundler);
            activity.handler.sendMessage(message);
        }

    }

}
