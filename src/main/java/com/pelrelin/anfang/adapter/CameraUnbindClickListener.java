/*
 * Sends handler message code 14 with the row position in obj and arg1 set to 0 when unbind is
 * tapped; this path has no confirmation step.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

final class CameraUnbindClickListener implements View.OnClickListener {
    final CameraInfoAdapter adapter;
    private final int position;
   
    CameraUnbindClickListener(CameraInfoAdapter cameraInfoAdapter, int position) {
	    this.adapter = cameraInfoAdapter;
	    this.position = position;
    }
    
    @Override
    public final void onClick(View paramView) {
    	this.adapter.sendMessage(14, this.position, 0);
    }
}
