/*
 * Click listener that starts batch selection from the more popup. On the download tab it scans the
 * download manager for any task with status 9 or 10. If one is found, a confirmation dialog comes
 * first through SelectAllConfirmListener; otherwise the download adapter enters edit mode at once.
 * On the local tab the local adapter enters edit mode with a fresh selection list. Each path that
 * enters edit mode posts 34 then 31, and the popup is always dismissed.
 */
package com.pelrelin.anfang;

import android.app.AlertDialog;
import android.view.View;

import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;

import java.util.ArrayList;
import java.util.Iterator;

final class SelectMenuClickListener implements View.OnClickListener {
	SelectMenuClickListener(CameraFileListsActivity param) {
		activity = param;
	}

	@Override
	public final void onClick(View view) {
		if (activity.downloadMode) {
			boolean isRunning = false;
			Iterator download_list = MediaDownloadManager.getInstance()
					.getDownloadList().iterator();

			while (download_list.hasNext()) {
				DownloadItem item = (DownloadItem) download_list.next();
				// One item with status 9 or 10 is enough to set isRunning and stop the scan.
				if (item.fileStatus == 9 || item.fileStatus == 10) {
					isRunning = true;
					break;
				}
			}
			boolean result = MediaDownloadManager.getInstance().getDownloadList()
					.size() != 0 && isRunning;
			// The dialog only appears when such a task exists; the edit-mode steps then wait for
			// its confirm button.
			if (result) {
				AlertDialog.Builder downloanAlerdialog = new AlertDialog.Builder(
						activity.context);
				downloanAlerdialog.setTitle(R.string.alerdialog_reming);

				downloanAlerdialog.setMessage(R.string.batch_remind)
				.setPositiveButton(R.string.common_positive_button,
						new SelectAllConfirmListener(this))
				.setNegativeButton(R.string.common_negative_button,
						null).show();
			} else {
				// With no such task and an empty download list, the click only closes the popup.
				if (activity.downloadFiles.size() != 0) {
					activity.downloadAdapter.setEditMode(true);
					activity.postMessage(34, null);

					activity.postMessage(31, null);
					// Checkbox changes now feed the activity's selected downloads through this
					// callback.
					activity.downloadAdapter
							.setListener(new CameraFileSelectCallback(
									this));
					activity.downloadAdapter.notifyDataSetChanged();
				}
			}
		} else if (activity.localFiles.size() != 0) {
			activity.localAdapter.setEditMode(true);
			activity.postMessage(34, null);

			activity.postMessage(31, null);
			// A new list replaces any earlier local selection, so FolderSelectCallback starts from
			// empty.
			activity.selectedLocalFiles = new ArrayList();
			activity.localAdapter
					.setCallback(new FolderSelectCallback(this));
		}
		activity.morePopup.dismiss();
	}

	final CameraFileListsActivity activity;
}
