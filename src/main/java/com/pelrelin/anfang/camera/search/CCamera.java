/*
 * Wraps one device connection. It holds the uid and password, builds a CameraController around an
 * Entry named by the uid, and adds a StreamCameraRenderer. Connect, disconnect, channel and status
 * calls are passed on to the controller's task. The state and connected fields are written by
 * CameraManager's connection handlers, not by this class.
 */
package com.pelrelin.anfang.camera.search;

import android.os.Handler;

import com.pelrelin.anfang.bean.Entry;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.camera.task.CameraContext;
import com.pelrelin.anfang.camera.task.CameraController;
import com.pelrelin.anfang.camera.task.SetIntervalThread;

public final class CCamera {

    public String  uid = "";
    public String password = "";

    public CameraRenderer listener;
    public CameraController iotcCamera;

    /**
     * Used as the target channel by sendShotFlip; setChannel passes its value only to the task and
     * does not update this field.
     */
    public int channel;           // Current channel selected.

    public int state;  // Connection status
    public boolean connected = false;

    private CameraInfo cameraInfo = null;

    // The last argument is not used.
    public CCamera(String uid, String psd, int wanFlag) {

        this.uid = uid;
        this.password = psd;
        this.channel = 0;

        // The same Entry, carrying the uid as name and the password as code, is given to both the
        // controller and the renderer.
        Entry camera = new Entry();
        camera.name = uid;
        camera.code = psd;
        camera.position = 0;

        iotcCamera = new CameraController(camera);
        listener = new StreamCameraRenderer(camera, iotcCamera);

    }


    public final void connect() {
        iotcCamera.task.start();
    }

    public final void setChannel(int channel) {
        iotcCamera.task.setChannel(channel);
    }

    public final boolean isConnected() {
        return iotcCamera.task.isConnected();
    }

    public final void disconnect() {
        iotcCamera.task.stop();
    }

    public final int getSessionMode() {
        return iotcCamera.task.getStatus();
    }

    /**
     * CameraManager passes its CameraEventForwarder here, so the task's session and channel events
     * flow back into the manager.
     */
    public final void sendCommand(Object obj) {
        iotcCamera.task.setListener(obj);
        iotcCamera.task.start();
    }

    /** Sets the video mode (880: flip); the camera answers with 881. */
    public final void sendShotFlip(int flip) {
        // 8-byte request: byte 0 holds the channel and byte 4 the flip value, the rest stay zero;
        // only the low 8 bits of each are kept.
        byte[] req = new byte[8];
        req[0] = (byte) channel;
        req[4] = (byte) flip;
        iotcCamera.task.getCamera().sendIOCtrl(channel, 880, req);
    }

    /**
     * Each call starts a new SetIntervalThread on the controller's context; earlier threads are
     * not stopped here.
     */
    public final void startReceiver(Handler handler, int waitTime) {
        CameraContext cameraTask = iotcCamera.context;
        new SetIntervalThread(cameraTask, handler, waitTime).start();
    }

    public final void setCameraInfo(CameraInfo cameraInfo)
    {
        this.cameraInfo = cameraInfo;
    }

    public final CameraInfo getCameraInfo()
    {
        return cameraInfo;
    }
}
