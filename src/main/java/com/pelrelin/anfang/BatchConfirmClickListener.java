/*
 * Click listener that confirms a batch action. On the download tab it rebuilds the selection from
 * items whose finished flag is set, removes them through the download manager and leaves batch and
 * edit mode. On the local tab it starts a batch delete of the selected entries.
 */
package com.pelrelin.anfang;

import android.view.View;

import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;

import java.util.Iterator;

final class BatchConfirmClickListener implements View.OnClickListener {
	BatchConfirmClickListener(CameraFileListsActivity param) {
		activity = param;
	}

	@Override
	public final void onClick(View view) {
		if (activity.downloadMode) {
			// The selection is rebuilt only from the finished flags, so entries added earlier by
			// selection callbacks are dropped first.
			activity.selectedDownloads.clear();
			Iterator download_files = activity.downloadFiles.iterator();
			while(true){
				boolean result = download_files.hasNext();
				if(!result){
					break;
				}else{
				DownloadItem item = (DownloadItem) download_files.next();
				if (item.finished) {
					activity.selectedDownloads.add(item);
				}}
			}
			MediaDownloadManager.getInstance().removeTasks(
					activity.selectedDownloads);
			CameraFileListsActivity.setBatchMode(activity, false);
			activity.downloadAdapter.setEditMode(false);
		} else {
			// A null or empty local selection does nothing, and batch mode stays on.
			if ((activity.selectedLocalFiles != null)
					&& (activity.selectedLocalFiles.size() > 0)) {
				CameraFileListsActivity.startBatchDelete(activity, activity.selectedLocalFiles);
			}
		}
	}

	final CameraFileListsActivity activity;
}
