/*
 * Sends one camera search request to the Search_Ex endpoint unless the activity has already
 * loaded, and reports through AddCameraActivity.sendHandlerMessage; a JSON result of 0 counts as
 * success.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public class SearchCameraThread extends Thread {
	AddCameraActivity activity;

	@Override
	public void run() {

		// When loaded is already true, the thread ends at once and sends no message.
		if(!activity.loaded){
			LogHelper.logDebug(SearchCameraThread.class,"SearchThread start<<<<");
			boolean completed = false;
			NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/Search_Ex?", "GET", null, null);
	
			try{
				String result = NetworkClient.fetchString(request);
				if (result!=null) {
					int jsonResult = JsonParser.getInt(result, "result");
					if (jsonResult == 0) {
						completed = true;
						// 0: search result ready
						AddCameraActivity.sendHandlerMessage(activity, 0, null);
					}
				}
			}catch (Exception e) {
				LogHelper.logDebug(SearchCameraThread.class, "exception:" + e.getMessage());
				e.printStackTrace();
			}finally{
				// 2: search finished, 1: search failed
				AddCameraActivity.sendHandlerMessage(activity, 2, null);
				// So success sends 0 then 2, while a null reply, a non-zero result or an exception
				// sends 2 then 1.
				if(!completed){
					AddCameraActivity.sendHandlerMessage(activity, 1, null);
				}
			}
			super.run();
		}
  }
}
