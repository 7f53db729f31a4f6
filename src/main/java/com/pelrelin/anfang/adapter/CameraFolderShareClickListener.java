/*
 * Sends handler message code 6 with the tapped row's Choice as obj.
 */
package com.pelrelin.anfang.adapter;

import android.os.Message;
import android.view.View;

final class CameraFolderShareClickListener implements View.OnClickListener {
    final CameraFolderAdapter adapter;
    private final int position;
	
    CameraFolderShareClickListener(CameraFolderAdapter cameraFolderAdapter, int position) {
        this.adapter = cameraFolderAdapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View paramView) {
		Object value;     
		Message localMessage;	
		// The whole Choice is sent, not its position. A null entry leaves obj empty, but the
		// message still goes out.
		value = adapter.cameraFolders.get(position);
		localMessage = adapter.handler.obtainMessage(6);   
		if (value != null){
			localMessage.obj = value;            
		}	
	        adapter.handler.sendMessage(localMessage);   
    }
}
