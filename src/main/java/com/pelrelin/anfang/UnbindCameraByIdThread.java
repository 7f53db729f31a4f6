/*
 * Removes a camera binding by its numeric id on a worker thread and reports through
 * UnbindCameraActivity.sendUiMessage. When no password is saved yet, it calls checkPassword before
 * the request. The removal request follows unless that call throws.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

/**
 * Sends the camera remove request. It reports 0 on result 0, always 2 to close the dialog, and 1
 * on failure unless checkFailed is set.
 */
final class UnbindCameraByIdThread extends Thread
{
  final UnbindCameraActivity activity;

  UnbindCameraByIdThread(UnbindCameraActivity paramUnbindCameraActivity)
  {
    this.activity = paramUnbindCameraActivity;
  }

  public final void run()
  {
    // Set only after result 0 is read; in finally it decides whether failure message 1 may be
    // sent.
    boolean bSuccess = false;
   
    try {
        if (this.activity.savedPassword == null) {
          // An exception from checkPassword skips the request but still reaches the finally block,
          // so 2 and possibly 1 are posted.
          this.activity.checkPassword();
        }
        LogHelper.logDebug(UnbindCameraActivity.class, "UnbindCameraThread start<<<<");

        // Example: cameraId 42 gives "id=42". The value is not URL-encoded.
        String param = "id=" + this.activity.cameraId;
        NetworkRequest request = NetworkFactory.getInstance()
          .createRequest(NetworkFactory.baseUrl, "/Camera/Remove?", "GET", null, param);

        String json = NetworkClient.fetchString(request);

        LogHelper.logDebug(UnbindCameraActivity.class, "result:" + json);
        if (json != null) {
          int retCode = JsonParser.getInt(json, "result");
          if (retCode == 0) {
            bSuccess = true;
            this.activity.sendUiMessage(0, null);
          }
        }
      } catch (Exception e) {
        LogHelper.logDebug(SurfaceVideoActivity.class, "exception:" + e.getMessage());
        e.printStackTrace();
      } finally {
        // In finally, so the dialog closes even after an exception.
        this.activity.sendUiMessage(2, null);
        // No failure toast is posted when checkFailed is already set.
        if ((!bSuccess) && (!UnbindCameraByIdThread.this.activity.checkFailed)) {
          this.activity.sendUiMessage(1, null);
        }
      }
      // With no Runnable target, Thread.run does nothing.
      super.run();
  }
}
