package com.pelrelin.anfang;

/**
 * Posted 30 s after a set reply; it asks the camera for its Wi-Fi list again.
 */
final class WifiScanRestartTask implements Runnable{
	  final WifiMessageHandler handler;

	  WifiScanRestartTask(WifiMessageHandler wifiMessageHandler) {
	    handler = wifiMessageHandler;
	  }

	  @Override
	  public final void run(){
		  handler.activity.wifiSession.iotcCamera.task.listWifi();
	  }
}
