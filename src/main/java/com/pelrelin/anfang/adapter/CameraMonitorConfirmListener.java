/*
 * On confirm, sends message code 2 when isOpen is 1 and code 1 for any other value.
 */
package com.pelrelin.anfang.adapter;

import android.content.DialogInterface;

import com.pelrelin.anfang.bean.CameraInfo;

final class CameraMonitorConfirmListener implements DialogInterface.OnClickListener {
    private final int position;
    final CameraInfoAdapter adapter;

	CameraMonitorConfirmListener(CameraInfoAdapter cameraInfoAdapter, int position) {
		this.adapter = cameraInfoAdapter;
		this.position = position;
 	}
    
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // sendMessage puts the position into obj as a boxed Integer and sets arg1 to 0.
        if (((CameraInfo)this.adapter.cameras.get(this.position)).isOpen == 1)
        	this.adapter.sendMessage(2, this.position, 0);
        else
        	this.adapter.sendMessage(1, this.position, 0);
    }
}
