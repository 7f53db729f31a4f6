/*
 * Shows a confirmation dialog before monitoring of a camera is switched. The prompt and tip
 * strings depend on the camera's isOpen value at the moment of the tap. Confirming runs
 * CameraMonitorConfirmListener for the same position, and that listener sends the actual request.
 */
package com.pelrelin.anfang.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.common.AlertUtils;

final class CameraMonitorClickListener implements View.OnClickListener {
    private final int position;
    final CameraInfoAdapter adapter;

    CameraMonitorClickListener(CameraInfoAdapter cameraInfoAdapter, int position) {
    	this.adapter = cameraInfoAdapter;
    	this.position = position;
    }
    
    @Override
    public final void onClick(View paramView) {
    	String str1;
    	String str2;
    	// isOpen 0 prompts to open monitoring; any other value prompts to close.
    	// CameraMonitorConfirmListener re-reads the state on confirm.
    	if (((CameraInfo)this.adapter.cameras.get(this.position)).isOpen == 0) {
    		str1 = this.adapter.context.getString(R.string.camera_manage_open_monitoring_dialog_prompt);
    	   	str2 = this.adapter.context.getString(R.string.camera_manage_open_monitoring_dialog_tips);
    	} else {
    	   	str1 = this.adapter.context.getString(R.string.camera_manage_close_monitoring_dialog_prompt);
    	   	str2 = this.adapter.context.getString(R.string.camera_manage_close_monitoring_dialog_tips);
    	}
    	    	
		// The position is captured, not the CameraInfo, so on confirm the listener reads whatever
		// entry sits at that index by then.
		DialogInterface.OnClickListener confirmListener = new CameraMonitorConfirmListener(adapter, position);	
		AlertUtils.showAlertDialog(adapter.context, str1, str2,  confirmListener, null);    	    	
    }
}
