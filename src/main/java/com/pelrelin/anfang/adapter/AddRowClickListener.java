/*
 * Reports clicks on the adapter's add row back to CameraInfoAdapter as message 12.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

final class AddRowClickListener implements View.OnClickListener {
    final CameraInfoAdapter adapter;

    AddRowClickListener(CameraInfoAdapter cameraInfoAdapter) {
        this.adapter = cameraInfoAdapter;
    }
    
    @Override
    public final void onClick(View paramView) {
		// Message 12 carries no data; arg1 is 0 since the add row has no camera.
		this.adapter.sendMessage(12, null, 0);
    }
}
