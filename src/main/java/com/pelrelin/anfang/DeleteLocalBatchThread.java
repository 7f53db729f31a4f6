/*
 * Background thread that recursively deletes the channel path of each given local entry in turn.
 * Afterwards it posts message 10 or message 9 with -1.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.log.LogHelper;

import java.io.File;
import java.util.ArrayList;

final class DeleteLocalBatchThread extends Thread{
	  public DeleteLocalBatchThread(CameraFileListsActivity activity, ArrayList localsFiles)
	  {
	    super();
	    this.activity = activity;
	    this.items = localsFiles;
	  }
	  
	  @Override
	  public final void run() {
		  LogHelper.logDebug(SingleCameraFolderActivity.class,
				  "DeleteLocalBatchFolderThread start>>>");
		  boolean flag = false;
		  // the result of the last deletion decides the reported outcome
		  for (int i = 0; i < items.size(); i++) {
			  // An exception leaves flag at the previous item's result, e.g. success on the first
			  // item then an exception on the second still posts 10.
			  try {
				  LogHelper.logDebug(SingleCameraFolderActivity.class,
						  "DeleteLocalBatchFolderThread delete:" + ((VersionInfo)items.get(i)).url);
				  flag = CommonUtils
						  .deleteRecursively(new File(((VersionInfo)items.get(i)).channel));
			  } catch (Exception ex) {
				  LogHelper.logDebug(SingleCameraFolderActivity.class,
						  "DeleteLocalBatchFolderThread Exception!!!");
				  ex.printStackTrace();
			  }
		  }
		  // With an empty list the loop never runs, flag stays false and message 9 is posted.
		  if (flag) {
			  activity.postMessage(10, null);
		  } else {
			  activity.postMessage(9,
					  Integer.valueOf(-1));
		  }
	  }

  final CameraFileListsActivity activity;
  ArrayList items;
}
