/*
 * Background thread that asks the server to add each camera in a list, with one GET request per
 * camera in list order, and reports each outcome through a Handler. For each camera it sends
 * message 33 with the uid on success or 34 on failure. After the last camera it sends 30, carrying
 * whether any add succeeded. The cancelled flag is read only once, before the first request.
 */
package com.pelrelin.anfang.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public class AddCameraThread extends Thread
{
  /**
   * Elements are cast to CameraInfo; each camera's uid and ip form its request query.
   */
  ArrayList cameras;
  Handler handler;
  boolean cancelled = false;
  boolean anyAdded = false;

  public AddCameraThread(Handler paramHandler, ArrayList paramArrayList)
  {
    this.handler = paramHandler;
    this.cameras = paramArrayList;
  }

  /**
   * Posts a message with the given code; obj is set only when a payload is given.
   */
  private void sendToHandler(int paramInt, Object paramObject)
  {
    Message localMessage = this.handler.obtainMessage(paramInt);
    if (paramObject != null)
      localMessage.obj = paramObject;
    this.handler.sendMessage(localMessage);
  }

  public void run()
  {
    if (!this.cancelled)
    {
      LogHelper.logDebug(AddCameraLogTag.class, "AddCameraListThread start<<<<");
      // With an empty list no message at all is sent, not even 30.
      for (int i = 0; i < this.cameras.size(); i++)
      {
        String str1 = "uid=" + ((CameraInfo)this.cameras.get(i)).uid + "&ip=" + ((CameraInfo)this.cameras.get(i)).ip;
        NetworkFactory.getInstance();
        NetworkRequest localNetworkRequest = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/Camera/Add_Ex?", "GET", null, str1);
        boolean bool = false;
        try
        {
          String str2 = NetworkClient.fetchString(localNetworkRequest);
          // Success means a non-null body whose result field is 0; a null body, another result or
          // an exception counts as failure.
          if ((str2 != null) && (JsonParser.getInt(str2, "result") == 0))
          {
            bool = true;
            this.anyAdded = true;
            sendToHandler(33, ((CameraInfo)this.cameras.get(i)).uid);
          }
        }
        catch (Exception localException)
        {
          LogHelper.logDebug(AddCameraThread.class, "exception:" + localException.getMessage());
          localException.printStackTrace();
        }
        finally
        {
          // The finally block sends exactly one 33 or 34 per camera, and for the last camera that
          // message goes out before 30.
          if (!bool)
            sendToHandler(34, null);
          // Report the overall result after the last camera
          if (i == -1 + this.cameras.size())
            sendToHandler(30, Boolean.valueOf(this.anyAdded));
        }
      }
      super.run();
    }
  }
}
