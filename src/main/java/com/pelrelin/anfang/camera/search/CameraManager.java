/*
 * Keeps the app-wide list of CCamera objects and connects the threads that load, sync, add and
 * refresh it. One shared instance is reached through getInstance. The constructor creates the
 * CameraEventForwarder that every camera is started with and the CameraMessageHandler that
 * receives the forwarder's messages. Channel and session events come back through that handler
 * into handleConnectionState and handleConnectionStateAlt. These find the camera by uid and set
 * its state and connected fields. Two synchronized listener lists, one for camera-list results and
 * one for raw IOTC events, are read by the worker threads and the forwarder.
 */
package com.pelrelin.anfang.camera.search;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class for managing the cameras list.
 */
public class CameraManager {

	/**
	 * Created lazily by getInstance on first use.
	 */
	public static CameraManager instance;
	public static HashMap cameraMap = new HashMap();
    private Thread syncThread;
    private Thread addThread;
    private Thread refreshThread;
	/**
	 * Holds CCamera objects; uids are always compared ignoring case, in findCamera, syncCameras
	 * and the connection handlers.
	 */
	ArrayList cameras = new ArrayList();
	/**
	 * Callback targets for AddCameraListThread; register and unregister keep at most one copy of
	 * each listener.
	 */
	List cameraListListeners = Collections.synchronizedList(new Vector());


    /**
     * Message codes for channel and session events.
     */
    public final int MSG_CHANNEL_INFO = 90;
    public final int MSG_SESSION_INFO = 91;

    List iotcListeners = Collections.synchronizedList(new Vector());
    /**
     * Starts at -1 and getCurrentCamera reads the list at this index directly, so it must hold a
     * valid index before that call or get throws IndexOutOfBoundsException.
     */
    public int currentIndex = -1;

	/**
	 * synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();

		}
		return instance;
	}

	public final void addCamera(String cameraInfo) {
		// A uid already listed, in any letter case, is ignored, so a repeated add does not start a
		// second connection.
		if (this.findCamera(cameraInfo) == null) {
			// Not listed yet: it gets its info from the next list refresh.
			CameraInfo inputCameraInfo = new CameraInfo();
			inputCameraInfo.uid = cameraInfo;
			inputCameraInfo.alias = "";
			CCamera cctvCamInfo = new CCamera(cameraInfo, "", 0);
			cctvCamInfo.setCameraInfo(inputCameraInfo);
			cameras.add(cctvCamInfo);
			// Started at once with the shared forwarder, so this camera's session and channel
			// events update its state.
			cctvCamInfo.sendCommand(iotcListener);
		}
   }

    /**
     * Remove single camera from the list, disconnecting it first if it is connected.
     * @param cameraInfo
     */
	public final void removeCamera(String cameraInfo) {
	   CCamera cctv = this.findCamera(cameraInfo);
	   if (cctv != null) {
		   // The camera is disconnected only if connected, but removed from the list either way.
		   if(cctv.isConnected())
		   {
			   cctv.disconnect();
		   }
		   cameras.remove(cctv);
	   }
	}


	public final void startSyncCameras(ArrayList mCameraInfos){
        // Each call starts a new thread and overwrites the stored reference; a previous thread
        // keeps running.
        syncThread = new CameraSearchThread(this, mCameraInfos);
        syncThread.start();
    }
	
	public final void startAddCameras(ArrayList mCameraInfos){
        addThread = new AddCameraListThread(this, mCameraInfos);
        addThread.start();
    }
	
	/**
	 * If found, return the camera object used for further processing.
	 * @param cameraInfo
	 * @return
	 */
	public final CCamera findCamera(String cameraInfo) {
        // A null uid returns null; the scan is linear and the first case-insensitive match wins.
        if (cameraInfo != null) {
            for (int i = 0; i < cameras.size(); i++) {
                if (cameraInfo.equalsIgnoreCase(((CCamera)cameras.get(i)).uid)) {
                	return ((CCamera)cameras.get(i));
                }
            }
        }
        return null;

    }

	public final int getCameraCount() {
		return this.cameras.size();

	}

    /**
     * Sends the IOTC listener to every camera that is not connected.
     */
	public final void reconnectAll() {
		// Walks the list once and passes the forwarder again to every camera not connected;
		// connected ones are left alone.
		Iterator iterator = cameras.iterator();
		CCamera cctv;

        do
        {
            if (!iterator.hasNext())
                break;
            cctv = (CCamera) iterator.next();
            if (!cctv.isConnected())
                cctv.sendCommand(iotcListener);
        } while (true);
    }

    public final void disconnectAll(){
		// Calls disconnect on every camera whatever its state, but keeps them in the list.
		for (CCamera camera : (ArrayList<CCamera>) this.cameras) {
            Log.d("ly_TempLog", "CCamera camera : mCCameraList");
			camera.disconnect();
		}
    }

	public CameraManager(){
        currentIndex = -1;
        // Both must exist before any camera is added, since addCamera and reconnectAll pass
        // iotcListener and the forwarder posts to handler.
        iotcListener = new CameraEventForwarder(this);
        handler = new CameraMessageHandler(this);
	}

	public final CameraInfo getCameraInfoAt(int i){
        CCamera camera = this.getCamera(i);
		if (camera != null)
			return camera.getCameraInfo();
        else
		    return null;

	}

	public final CameraInfo getCameraInfoByUid(String uid){
        CCamera camera = this.findCamera(uid);
		if (camera != null)
			return camera.getCameraInfo();
        else
            return null;

	}

	public final void refresh() {
        this.startRefreshThread();
	}

    public final CCamera getCurrentCamera() {
        return ((CCamera)cameras.get(currentIndex));

    }

	/**
	 * Returns false if the listener is already present (compared with equals), true when it was
	 * added.
	 */
	public final boolean registerCameraListListener(CameraSearchListener mListener) {
		boolean result = false;
        if (!cameraListListeners.contains(mListener)){
        	LogHelper.logDebug(CameraManager.class, "registerCameraListListener");
        	cameraListListeners.add(mListener);
            result = true;
        } 
        return result;
    }
	
	 public final boolean unregisterCameraListListener(CameraSearchListener mListener) {
		 boolean result = false;
	        if (cameraListListeners.contains(mListener)){
	        	LogHelper.logDebug(CameraManager.class, "unregisterCameraListListener");
	        	cameraListListeners.remove(mListener);
	            result = true;
	        } 
	        return result;
	        
	    }

    public final boolean registerIOTCListener(IRegisterIOTCListener mListener) {
        boolean result = false;
        if (!iotcListeners.contains(mListener)){
            LogHelper.logDebug(CameraManager.class, "registerIOTCListener");
            iotcListeners.add(mListener);
            result = true;
        }
        return result;
    }

    public final boolean unregisterIOTCListener(IRegisterIOTCListener mListener) {
        boolean result = false;
        if (iotcListeners.contains(mListener)){
            LogHelper.logDebug(CameraManager.class, "unregisterIOTCListener");
            iotcListeners.remove(mListener);
            result = true;
        }
        return result;
    }

    /**
     * Reconnects the given camera; the listener argument is not used.
     */
    public static void reconnectCamera(CCamera camera, IRegisterIOTCListener listener) {
        // Stops and then restarts the controller's task whether or not it was connected.
        LogHelper.logDebug(CameraManager.class, "reconnectCCamera  camera uid:" + camera.uid);
        camera.iotcCamera.task.stop();
        camera.iotcCamera.task.start();
    }

    IRegisterIOTCListener iotcListener;
    Handler handler;

    /**
     * Updates the list from the given camera infos: adds missing cameras, stores the infos
     * and removes cameras that are no longer listed.
     */
    void syncCameras(ArrayList list) {
        // A null list leaves the cameras unchanged. Pass one updates known uids and creates
        // missing ones; pass two removes cameras absent from the list. Example: held A,B and
        // incoming B,C gives B new info, creates C with an empty password, and removes A,
        // disconnecting it if it is connected. Cameras created here are not started, unlike in
        // addCamera.
        if (list != null) {
            for (CameraInfo info : (ArrayList<CameraInfo>) list) {
                CCamera cctv = findCamera(info.uid);
                if (cctv == null) {
                    if (info != null) {
                        String uid = info.uid;
                        CCamera created;
                        if (uid == null) {
                            created = null;
                        } else if (findCamera(uid) == null) {
                            created = new CCamera(uid, "", 0);
                            cameras.add(created);
                        } else {
                            created = null;
                        }
                        if (created != null) {
                            created.setCameraInfo(info);
                        }
                    }
                    continue;
                }
                cctv.setCameraInfo(info);
            }
            // Runs backward so that removing index i does not shift entries still to be visited.
            for (int i = cameras.size() - 1; i >= 0; i--) {
                CCamera cctv = getCamera(i);
                boolean found = false;
                for (int j = 0; j < list.size(); j++) {
                    CameraInfo info = (CameraInfo) list.get(j);
                    if (cctv.uid.equalsIgnoreCase(info.uid)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    removeCamera(cctv.uid);
                }
            }
        }
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public final CCamera getCamera(int i) {
        if (i < 0 || i >= this.cameras.size())
            return null;
        else
            return (CCamera) cameras.get(i);
    }

    public final void loadCameras(Context context, Handler handle) {
        (new CameraInfoThread(this, context, handle)).start();
    }

    public final ArrayList getCameraList() {
        // Returns the live list, not a copy, so a caller's changes affect the manager.
        return cameras;
    }

    public final void release() {
        // Disconnects before clearing so no camera is dropped while still connected; listeners and
        // the instance are kept.
        disconnectAll();
        cameras.clear();
    }

    /**
     * Maps the handle's channel value to the camera's state: 1 gives 0 only if the session or
     * channel 0 is down, 2 gives 1 and connected only if both are up, 3 gives 2, 4 gives 3, 5
     * gives 5, 6 gives 2 and 8 gives 4. Other values change nothing. Example: value 5 for a listed
     * camera sets state 5, clears connected and disconnects the IOTC camera.
     */
    public final void handleConnectionState(CameraHandle paramCameraHandle) {
        CCamera cctv = null;
        int i;
        i = 0;

        do
        {
            if (i >= cameras.size())
                break;
            // Needs a handle with a non-null camera; the match on mDevUID ignores case and leaves
            // cctv null if no camera matches.
            if (paramCameraHandle.getCamera().mDevUID.equalsIgnoreCase(((CCamera)cameras.get(i)).uid))
            {
                cctv = (CCamera)cameras.get(i);
                break;
            }
            i++;
        } while (true);

        switch (paramCameraHandle.getChannel())
        {
            default:
                break;
            case 1:
            {
                if (paramCameraHandle.getCamera() != null && (!paramCameraHandle.getCamera().isSessionConnected() || !paramCameraHandle.getCamera().isChannelConnected(0)) && cctv != null)
                {
                    cctv.state = 0;
                    cctv.connected = false;
                }
            }
            break;
            case 2: //CONNECTION_STATE_CONNECTED
                LogHelper.logDebug(CameraManager.class, "CONNECTION_STATE_CONNECTED camera.isSessionConnected():" + paramCameraHandle.getCamera().isSessionConnected() + ",camera.isChannelConnected(0):" + paramCameraHandle.getCamera().isChannelConnected(0));
                if (paramCameraHandle.getCamera() != null && paramCameraHandle.getCamera().isSessionConnected() && paramCameraHandle.getCamera().isChannelConnected(0) && cctv != null)
                {
                    cctv.state = 1;
                    cctv.connected = true;
                    LogHelper.logDebug(CameraManager.class, "receiveSessionInfo CONNECTION_STATE_CONNECTED");
                }
                break;
            case 3:
                if (cctv != null)
                {
                    cctv.state = 2;
                    cctv.connected = false;
                }
                // Values 3 and 5 disconnect the IOTC camera even when no listed camera matched.
                if (paramCameraHandle.getCamera() != null)
                    paramCameraHandle.getCamera().disconnect();
                break;
            case 4:
                if (cctv != null)
                {
                    cctv.state = 3;
                    cctv.connected = false;
                }
                break;
            case 5:
                if (cctv != null)
                {
                    cctv.state = 5;
                    cctv.connected = false;
                }
                if (paramCameraHandle.getCamera() != null)
                    paramCameraHandle.getCamera().disconnect();
                break;
            case 6:
                if (cctv != null)
                {
                    cctv.state = 2;
                    cctv.connected = false;
                }
                break;
            case 8:
                if (cctv != null)
                {
                    cctv.state = 4;
                    cctv.connected = false;
                }
                break;
        }
    }

    /**
     * Applies the same value-to-state mapping as handleConnectionState and is reached through
     * session messages, code 91.
     */
    public final void handleConnectionStateAlt(CameraHandle paramCameraHandle) {
        CCamera camera = null;
        int i = 0;

        do
        {
            if (i >= cameras.size())
                break;
            if (paramCameraHandle.getCamera().mDevUID.equalsIgnoreCase(((CCamera)cameras.get(i)).uid))
            {
                camera = (CCamera)cameras.get(i);
                break;
            }
            i++;
        } while (true);

        switch (paramCameraHandle.getChannel())
        {
            default:
                break;
            case 1:
            {
                if (paramCameraHandle.getCamera() != null && (!paramCameraHandle.getCamera().isSessionConnected() || !paramCameraHandle.getCamera().isChannelConnected(0)) && camera != null)
                {
                    camera.state = 0;
                    camera.connected = false;
                }
            }
            break;
            case 2: //CONNECTION_STATE_CONNECTED
                LogHelper.logDebug(CameraManager.class,"CONNECTION_STATE_CONNECTED camera.isSessionConnected():" + paramCameraHandle.getCamera().isSessionConnected() + ",camera.isChannelConnected(0):" + paramCameraHandle.getCamera().isChannelConnected(0));
                if (paramCameraHandle.getCamera() != null && paramCameraHandle.getCamera().isSessionConnected() && paramCameraHandle.getCamera().isChannelConnected(0) && camera != null)
                {
                    camera.state = 1;
                    camera.connected = true;
                    LogHelper.logDebug(CameraManager.class,"receiveSessionInfo CONNECTION_STATE_CONNECTED");
                }
                break;
            case 3:
                if (camera != null)
                {
                    camera.state = 2;
                    camera.connected = false;
                }
                if (paramCameraHandle.getCamera() != null)
                    paramCameraHandle.getCamera().disconnect();
                break;
            case 4:
                if (camera != null)
                {
                    camera.state = 3;
                    camera.connected = false;
                }
                break;
            case 5:
                if (camera != null)
                {
                    camera.state = 5;
                    camera.connected = false;
                }
                if (paramCameraHandle.getCamera() != null)
                    paramCameraHandle.getCamera().disconnect();
                break;
            case 6:
                if (camera != null)
                {
                    camera.state = 2;
                    camera.connected = false;
                }
                break;
            case 8:
                if (camera != null)
                {
                    camera.state = 4;
                    camera.connected = false;
                }
                break;
        }
    }

    public final void startRefreshThread() {
        // Each refresh starts a new CameraListThread and overwrites the stored reference.
        refreshThread = new CameraListThread(this);
        refreshThread.start();
    }

}
