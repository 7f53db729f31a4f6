/*
 * Leaves batch mode and undoes the selection on the active tab. Download items get their finished
 * flag cleared and local entries get their hidden flag cleared, then the matching adapter leaves
 * edit mode.
 */
package com.pelrelin.anfang;

import android.view.View;

import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.download.DownloadItem;

import java.util.Iterator;

final class CancelSelectionClickListener implements View.OnClickListener {
	CancelSelectionClickListener(CameraFileListsActivity param) {
		activity = param;
	}

	@Override
	public final void onClick(View view) {
		// Batch mode is switched off before branching, so both tabs leave it.
		CameraFileListsActivity.setBatchMode(activity, false);
		if (activity.downloadMode) {
			activity.selectedDownloads.clear();
			Iterator download_files = activity.downloadFiles.iterator();
			while (true) {
				boolean downloadfiles = download_files.hasNext();
				if (!downloadfiles) {
					break;
				}
				((DownloadItem) download_files.next()).finished = false;
			}
			activity.downloadAdapter.setEditMode(false);
		} else {
			Iterator local_files = activity.localFiles.iterator();
			while (true) {
				boolean localfiles = local_files.hasNext();
				if (!localfiles) {
					break;
				}
				((VersionInfo) local_files.next()).hidden = false;
			}
			// Only the local branch empties its selection list here; the download selection was
			// emptied before the flags were reset.
			activity.selectedLocalFiles.clear();
			activity.localAdapter.setEditMode(false);
		}
	}

	final CameraFileListsActivity activity;
}
