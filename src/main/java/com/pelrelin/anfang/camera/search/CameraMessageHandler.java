/*
 * Runs on the Handler's looper and dispatches the messages posted by CameraEventForwarder by their
 * code. Codes 90 and 91 carry a CameraHandle in obj and go to the manager's two connection-state
 * handlers. The other codes are IO control replies: the payload is in the Bundle under "data" and
 * the sender uid under "requestDevice". Only code 883 changes any state, and 835 schedules an
 * EmptyRunnable 30 seconds later on the manager's handler.
 */
package com.pelrelin.anfang.camera.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.bean.CameraInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

final class CameraMessageHandler
extends Handler {

	/**
	 * Owning manager.
	 */
	final CameraManager manager;
	
	CameraMessageHandler(CameraManager manager) {
		super();
		this.manager = manager;
	}

	public final void handleMessage(Message msg)
    {
        Bundle data = msg.getData();
        // For codes 90 and 91 the Bundle has no such keys, so these come back null; only the reply
        // cases read them.
        byte[] data2 = data.getByteArray("data");
        String requestDevice = data.getString("requestDevice");
        Object msgOrData = msg.obj;
        switch(msg.what)
        {
        default:
            break;
        case 90:
            CameraHandle param = (CameraHandle)msgOrData;
            manager.handleConnectionState(param);
            break;
        case 91:
            CameraHandle param1 = (CameraHandle)msgOrData;
            manager.handleConnectionStateAlt(param1);
            break;
        case 803:
            if(data2[4] >= 0);
            break;
        case 883:
            // The payload must have at least 5 bytes; byte 4 is the same offset where sendShotFlip
            // puts the flip value.
            byte videoMode = data2[4];
            // A uid with no listed camera leaves everything unchanged.
            CameraInfo cameraInfo = manager.getCameraInfoByUid(requestDevice);
            if(cameraInfo != null)
                cameraInfo.shotFlip = videoMode;
            break;
        case 787:
            int recordPeriod = Packet.byteArrayToInt_Little(data2, 4);
            if(recordPeriod >= 0);
            break;
        case 833:
            Packet.byteArrayToInt_Little(data2, 0);
            AVIOCTRLDEFs.SWifiAp.getTotalSize();
            break;
        case 817:
            byte bytes[] = new byte[16];
            byte bytes1[] = new byte[16];
            // Copies two 16-byte fields from offsets 0 and 16, so the payload must hold at least
            // 32 bytes or arraycopy throws.
            System.arraycopy(data2, 0, bytes, 0, 16);
            System.arraycopy(data2, 16, bytes1, 0, 16);
            break;
        case 835:
            // 30 * 1000 gives a 30000 ms delay before the runnable runs on the manager's handler.
            manager.handler.postDelayed(new EmptyRunnable(this), 30 * 1000);//30s delay
            break;
        case 867:
            if(data2[4] >= 0);
            break;
        case 807:
            int timeZoneIndex = Packet.byteArrayToInt_Little(data2, 4);
            break;
        }
        super.handleMessage(msg);
    }

}
