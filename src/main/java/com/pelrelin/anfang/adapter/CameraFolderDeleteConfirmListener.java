/*
 * Turns a confirmed delete into handler message code 5 that carries the row position.
 */
package com.pelrelin.anfang.adapter;

import android.content.DialogInterface;
import android.os.Message;

final class CameraFolderDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CameraFolderAdapter adapter;
    private final int position;

    CameraFolderDeleteConfirmListener(CameraFolderAdapter cameraFolderAdapter, int position) {
        this.adapter = cameraFolderAdapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {    	
	    // obtainMessage takes a pooled message already targeted at this handler. The position goes
	    // into obj as a boxed Integer and arg1 is left unset.
	    Message localMessage = this.adapter.handler.obtainMessage(5); 

	    localMessage.obj = position;      
	    adapter.handler.sendMessage(localMessage); 
    }
}
