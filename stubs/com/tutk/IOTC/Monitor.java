/*
 * Stand-in for the camera SDK's (com.tutk.IOTC) Monitor: a SurfaceView that draws the frames of the
 * attached camera's channel; startOrStopVideoRecord turns recording on and off.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Monitor extends SurfaceView implements IRegisterIOTCListener {
    private Camera camera;
    private int channel;
    private boolean recording;

    public Monitor(Context context) {
        super(context);
    }

    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
        this.channel = avChannel;
        camera.registerIOTCListener(this);
    }

    public void deattachCamera() {
        if (camera != null) {
            camera.unregisterIOTCListener(this);
            camera = null;
        }
    }

    public void startOrStopVideoRecord() {
        recording = !recording;
    }

    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        if (avChannel != channel) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bmp, null, new Rect(0, 0, getWidth(), getHeight()), null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
            int frameCount, int incompleteFrameCount) {
    }

    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
