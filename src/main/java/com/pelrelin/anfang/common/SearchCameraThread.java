/*
 * Background thread that sends one GET request with no query to the camera search endpoint and
 * reports through a Handler. On success it sends message 31 with the parsed camera list; otherwise
 * it sends 32 with no payload. Success requires a non-null body whose result field is 0. A null
 * body, another result or any exception, including one thrown while parsing the list, ends as 32.
 */
package com.pelrelin.anfang.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import com.pelrelin.anfang.CameraSearch;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public final class SearchCameraThread extends Thread
{
  /**
   * Holds the last parsed list; the same object is sent to the handler, so both threads hold a
   * reference to it.
   */
  ArrayList cameras;
  Handler handler;
  boolean cancelled = false;

  public SearchCameraThread(Handler paramHandler)
  {
    this.handler = paramHandler;
  }

  private void sendToHandler(int paramInt, Object paramObject)
  {
    Message localMessage = this.handler.obtainMessage(paramInt);
    if (paramObject != null)
      localMessage.obj = paramObject;
    this.handler.sendMessage(localMessage);
  }

  public final void run()
  {
    // The flag is read once at start; a cancelled thread sends nothing.
    if (!this.cancelled)
    {
      LogHelper.logDebug(CameraSearch.class, "SearchCameraThread start<<<<");
      String str1 = null;
      NetworkFactory.getInstance();
      NetworkRequest localNetworkRequest = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/Camera/Search_Ex?", "GET", null, str1);
      boolean bool = false;
      try
      {
        String str2 = NetworkClient.fetchString(localNetworkRequest);
        if ((str2 != null) && (JsonParser.getInt(str2, "result") == 0))
        {
          this.cameras = JsonParser.parseCameraList(str2);
          bool = true;
          sendToHandler(31, this.cameras);
        }
      }
      catch (Exception localException)
      {
        LogHelper.logDebug(CameraSearch.class, "exception:" + localException.getMessage());
        localException.printStackTrace();
      }
      finally
      {
        // Runs after both success and exception, so each uncancelled run sends exactly one of 31
        // or 32.
        if (!bool)
          sendToHandler(32, null);
      }
      super.run();
    }
  }
}
