/*
 * Listens to IOTC camera callbacks for WiFiSettingActivity and forwards only IO control data to
 * the activity's handler; frame, channel and session callbacks are ignored.
 */
package com.pelrelin.anfang;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

final class WiFiCameraListener
  implements IRegisterIOTCListener
{
  final WiFiSettingActivity activity;

  WiFiCameraListener(WiFiSettingActivity activity)
  {
	  this.activity=activity;
  }

  public void receiveChannelInfo(Camera camera, int paramInt1, int paramInt2)
  {
  }

  public void receiveFrameData(Camera camera, int paramInt, Bitmap paramBitmap)
  {
  }

  public void receiveFrameInfo(Camera camera, int paramInt1, long paramLong, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
  }

public void receiveSessionInfo(Camera arg1, int arg2) {
}
  public void receiveIOCtrlData(Camera camera, int paramInt1, int paramInt2, byte[] paramArrayOfByte)
  {
    // Data from other cameras is dropped by comparing the device UID with the activity's session
    // uid.
    if (this.activity.wifiSession.uid.equals(camera.mDevUID))
    {
      Bundle localBundle = new Bundle();
      localBundle.putInt("sessionChannel", paramInt1);
      localBundle.putByteArray("data", paramArrayOfByte);
      Message localMessage = new Message();
      // The second int argument becomes msg.what, so the activity's handler can switch on it; the
      // first int and the raw bytes travel in the Bundle under "sessionChannel" and "data".
      localMessage.what = paramInt2;
      localMessage.setData(localBundle);
      this.activity.handler.sendMessage(localMessage);
    }
  }
}
