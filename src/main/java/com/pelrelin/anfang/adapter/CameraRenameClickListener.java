/*
 * Sends handler message code 15 with the row position in obj and arg1 set to 0; this listener does
 * not open a dialog itself.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

final class CameraRenameClickListener implements View.OnClickListener {
    final CameraInfoAdapter adapter;
    private final int position;

    CameraRenameClickListener(CameraInfoAdapter cameraInfoAdapter, int position) {
    	this.adapter = cameraInfoAdapter;
  	this.position = position;
    }
    
    @Override
    public final void onClick(View paramView) {
    	this.adapter.sendMessage(15, this.position, 0);
    }
}
