package com.pelrelin.anfang.camera.search;

import android.os.Handler;

import com.pelrelin.anfang.bean.Camera;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.camera.task.CameraContext;
import com.pelrelin.anfang.camera.task.CameraController;
import com.pelrelin.anfang.camera.task.SetIntervalThread;

public final class CCamera {

    public String  uid = "";
    public String password = "";

    public CameraRenderer listener;
    public CameraController iotcCamera;

    public int channel;           // Current channel selected.

    public int state;  // Connection status
    public boolean connected = false;

    private CameraInfo cameraInfo = null;

    // The last argument is not used.
    public CCamera(String uid, String psd, int wanFlag) {

        this.uid = uid;
        this.password = psd;
        this.channel = 0;

        Camera camera = new Camera();
        camera.context = uid;
        camera.code = psd;
        camera.context_type = 0;

        iotcCamera = new CameraController(camera);
        listener = new CameraRenderer2(camera, iotcCamera);

    }


    public final void connect() {
        iotcCamera.task.connect();
    }

    public final void setChannel(int channel) {
        iotcCamera.task.setChannel(channel);
    }

    public final boolean isConnected() {
        return iotcCamera.task.isConnected();
    }

    public final void disconnect() {
        iotcCamera.task.disconnect();
    }

    public final int getChannel() {
        return iotcCamera.task.getChannel();
    }

    public final void sendCommand(Object obj) {
        iotcCamera.task.sendCommand(obj);
    }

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
