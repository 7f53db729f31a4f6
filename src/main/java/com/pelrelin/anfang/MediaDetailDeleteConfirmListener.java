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
		// Checked items go to access$1100 without a network check. Other items need a network
		// connection before access$1300 runs.
		if (bean.checked) {
			MediaDetailActivity.access$1100(activity);
		} else if (!CommonUtils.isNetworkAvailable(activity.context)) {
			activity.showToast(activity.getString(R.string.alt_network_unavailable));
		} else {
			MediaDetailActivity.access$1300(activity);
		}
	}
}
