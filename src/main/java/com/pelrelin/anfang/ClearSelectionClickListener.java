/*
 * Click listener that clears the download list. With no tasks in the download manager it removes
 * every displayed download at once. Otherwise a confirmation dialog asks first, and its confirm
 * button performs the same removal.
 */
package com.pelrelin.anfang;

import android.app.AlertDialog;
import android.view.View;

import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;

import java.util.Iterator;

final class ClearSelectionClickListener implements View.OnClickListener {
	ClearSelectionClickListener(CameraFileListsActivity param) {
		activity = param;
	}

	@Override
	public final void onClick(View view) {
		Iterator download_list = MediaDownloadManager.getInstance()
				.getDownloadList().iterator();

		while (download_list.hasNext()) {
			DownloadItem item = (DownloadItem) download_list.next();
			if (item.fileStatus == 9 || item.fileStatus == 10) {
				break;
			}
		}
		// Only whether the manager's list is empty decides between removing at once and asking.
		boolean result = MediaDownloadManager.getInstance().getDownloadList()
				.size() != 0;
		if (!result) {
			activity.selectedDownloads.clear();
			// The whole displayed list becomes the selection, so removeTasks drops every entry.
			activity.selectedDownloads.addAll(activity.downloadFiles);
			MediaDownloadManager.getInstance().removeTasks(
					activity.selectedDownloads);
		} else {
			AlertDialog.Builder downloanAlerdialog = new AlertDialog.Builder(
					activity.context);
			downloanAlerdialog.setTitle(R.string.alerdialog_reming);

			// The negative button has a null listener, so it only closes the dialog.
			downloanAlerdialog.setMessage(R.string.clear_remind)
					.setPositiveButton(R.string.common_positive_button,
							new ClearSelectionConfirmListener(this))
					.setNegativeButton(R.string.common_negative_button, null)
					.show();
		}
		// The popup closes in both branches, before the dialog gets an answer.
		activity.morePopup.dismiss();
	}

	final CameraFileListsActivity activity;
}
