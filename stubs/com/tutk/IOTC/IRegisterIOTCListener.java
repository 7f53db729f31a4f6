/*
 * Stand-in for the camera SDK's (com.tutk.IOTC) listener interface: the five callbacks the app
 * implements. Session and channel states: 1 connecting, 2 connected, 3 disconnected,
 * 4 unknown device, 5 wrong password, 6 timeout, 8 failed.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
            int frameCount, int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
