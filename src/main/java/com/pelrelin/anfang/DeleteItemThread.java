/*
 * Background thread that deletes one entry chosen by position. On the local tab it recursively
 * deletes the file at the entry's channel path, posting 10 on success or 9 with -1 on failure.
 * Otherwise it sends a Remove request with the entry's URL-encoded label, posting 11 with the
 * position on success or 12 with an error code. The position is resolved against the activity's
 * list only when run executes on this thread.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.Choice;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkClient;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

final class DeleteItemThread extends Thread
{
  /**
   * The position is stored without checking, so it must still be a valid index when run reads the
   * list.
   */
  public DeleteItemThread(CameraFileListsActivity activity, int position)
  {
    super();
    this.activity = activity;
    this.position = position;
  }
  
  @Override
  public final void run()
  {
	  boolean flag = false;
	  int problemCode = -1;
	  // On the local tab, position indexes localFiles. Otherwise it indexes pelrelinFiles.
	  if (activity.localTab)
	  {
		  // Starting at false makes an exception during deletion, including a bad index, count as
		  // a failure.
		  Boolean deleteResult = Boolean.valueOf(false);
		  try {
			  // The log prints url, but the deletion below uses channel as the file path.
			  LogHelper.logDebug(SingleCameraFolderActivity.class,
					  "DeleteLocalBatchFolderThread delete:" + ((VersionInfo)activity.localFiles.get(this.position)).url);
			  deleteResult = Boolean.valueOf(CommonUtils
					  .deleteRecursively(new File(((VersionInfo)activity.localFiles.get(this.position)).channel)));
			  } catch (Exception ex) {
				  LogHelper.logDebug(SingleCameraFolderActivity.class,
						  "DeleteLocalBatchFolderThread Exception!!!");
				  ex.printStackTrace();
				  }
		  
		  // Success carries no payload, and failure always carries -1 on this branch.
		  if (deleteResult.booleanValue()) {
			  activity.postMessage(10, null);
			  } else {
				  activity.postMessage(9,
						  Integer.valueOf(-1));
				  }
		  } else {
			  LogHelper.logDebug(SingleCameraFolderActivity.class,
					  "DeleteFileThread start>>>>>> path:" + ((Choice)activity.pelrelinFiles.get(this.position)).label);
			  // URLEncoder.encode without a charset argument uses the platform default encoding.
			  String param = "path="+URLEncoder.encode(((Choice)activity.pelrelinFiles.get(this.position)).label);

			  NetworkFactory.getInstance();
			  NetworkRequest request = NetworkFactory
					  .createRequest(NetworkFactory.baseUrl, "/Remove?", "GET",
							  null, param);
			  try {
				  String response = NetworkClient.fetchString(request);
				  
				  // an empty response is reported with the default code
				  if ((response != null) && (response.length() != 0)) {
						  JSONObject jsonObject = new JSONObject(
								  response);
						  
						  // A result of 0 is success. Any other value takes errCode from the same
						  // object as the reported code.
						  if (jsonObject.getInt("result") == 0) {
							  flag = true;
							  // Message 11 carries the position; the handler removes the entry
							  // on the UI thread.
							  activity.postMessage(11, Integer.valueOf(this.position));
							  } else {
								  problemCode = jsonObject.getInt("errCode");
								  }
						  }
					  } catch (Exception ex) {
						  LogHelper.logDebug(SingleCameraFolderActivity.class,
								  "DeleteFileThread Exception");
						  // 10001 replaces any earlier code for every exception, whether from the
						  // network call or JSON parsing.
						  problemCode = 10001;
						  ex.printStackTrace();
						  } finally {
							  // Message 12 carries -1 for an empty response, the server's errCode,
							  // or 10001 after an exception.
							  if (!flag)
								  {
								  activity.postMessage(12,
										  Integer.valueOf(problemCode));
								  }
							  }
					  }
  }
  
  final CameraFileListsActivity activity;
  int position;
}
