/*
 * Handles the two buttons of the stream quality dialog that SurfaceVideoActivity keeps in
 * channelState, choosing the action by view id.
 */
package com.pelrelin.anfang;

import android.view.View;

import com.pelrelin.anfang.common.ResolutionChooseListener;
import com.pelrelin.anfang.log.LogHelper;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Confirm sends the chosen stream quality to the current camera with I/O control type 800. Cancel
 * only closes the dialog.
 */
final class SurfaceVideoResolutionListener implements ResolutionChooseListener {
	final SurfaceVideoActivity activity;

	SurfaceVideoResolutionListener(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResolutionClicked(View view) {
		switch (view.getId()) {
		case R.id.ensureButton:
			// Example: list position 2 is sent as quality 3.
			int resolutionSelectposition = activity.channelState.getSelectedResolution();
			LogHelper.logDebug(SurfaceVideoActivity.class,
					"resolutionSelectposition:" + resolutionSelectposition);
			// The dialog is dismissed before the command is sent, so it closes even if sendIOCtrl
			// throws.
			activity.channelState.dismiss();

			// the quality value sent to the camera is the list position plus one
			activity.currentCamera.sendIOCtrl(
					0,
					800,
					AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(
							activity.currentDevice.channelIndex,
							(byte) (resolutionSelectposition + 1)));
			break;
		case R.id.cancelButton:
			// A null channelState makes cancel a no-op.
			if (activity.channelState != null)
				activity.channelState.dismiss();
			break;
		default:
			break;
		}
	}
}
