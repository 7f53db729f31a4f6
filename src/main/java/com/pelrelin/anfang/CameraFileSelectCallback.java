/*
 * Keeps the activity's selected download list in step with checkbox changes from the download
 * adapter, and enables batch delete only while something is selected.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.download.DownloadItem;

final class CameraFileSelectCallback implements SettingResultListener {
	  @Override
	  public final void onResult(boolean checked, DownloadItem item) {
		if (checked) {
			// The contains check keeps duplicates out when the same item is reported checked
			// twice.
			if (!this.parent.activity.selectedDownloads.contains(item))
				this.parent.activity.selectedDownloads.add(item);
		} else {
			this.parent.activity.selectedDownloads.remove(item);
		}
		if (this.parent.activity.selectedDownloads.size() > 0) {
			this.parent.activity.batchDeleteButton.setEnabled(true);
		} else {
			// An empty selection also restores the button's plain delete label.
			this.parent.activity.batchDeleteButton.setEnabled(false);
			this.parent.activity.batchDeleteButton.setText(this.parent.activity
					.getString(R.string.common_delete_button));
		}
	}

	CameraFileSelectCallback(SelectMenuClickListener param) {
		parent = param;
	}

	final SelectMenuClickListener parent;
}
