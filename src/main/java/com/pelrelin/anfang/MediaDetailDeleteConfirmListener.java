package com.pelrelin.anfang;

import android.content.DialogInterface;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.util.CommonUtils;

final class MediaDetailDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final MediaDetailActivity activity;

	MediaDetailDeleteConfirmListener(MediaDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		ImageWallThumbsBean bean = (ImageWallThumbsBean) activity.mediaList
				.get(activity.position);
		// Checked items are deleted locally without a network check. Other items need a network
		// connection before the delete thread runs.
		if (bean.checked) {
			MediaDetailActivity.deleteLocalFile(activity);
		} else if (!CommonUtils.isNetworkAvailable(activity.context)) {
			activity.showToast(activity.getString(R.string.alt_network_unavailable));
		} else {
			MediaDetailActivity.startDeleteThread(activity);
		}
	}
}
