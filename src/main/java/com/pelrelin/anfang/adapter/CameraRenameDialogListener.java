/*
 * Checks the name typed into CameraInfoAdapter's rename dialog. The camera index comes from the
 * dialog's type, which renameDialog sets. An unchanged name closes the dialog without a message.
 * An empty, too long or duplicate name shows a toast and keeps the dialog open. A valid name is
 * sent as message code 0, with the name in obj and the index in arg1, and then the dialog closes.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.common.RenameDialogListener;
import com.pelrelin.anfang.log.LogHelper;

final class CameraRenameDialogListener implements RenameDialogListener {
    final CameraInfoAdapter adapter;

    CameraRenameDialogListener(CameraInfoAdapter cameraInfoAdapter) {
        this.adapter = cameraInfoAdapter;
    }
    
    @Override
    public final void onRenameClicked(View paramView){
        // Stays true only if every check below passes.
        boolean flag = true;
        switch (paramView.getId()){
        case R.id.input_ensure_imagebtn:
        	int pos;
        	pos = this.adapter.inputDialog.getDialogType();
            String oldname = ((CameraInfo)this.adapter.cameras.get(pos)).alias;
            String newname = this.adapter.inputDialog.getName();
            // Trimming first means a name that differs only by surrounding spaces counts as
            // unchanged.
            newname = newname.trim();
    	    LogHelper.logDebug(HistoryFilesAdapter.class, "rename:"+newname);
        	if (oldname.equals(newname)) {
        	    this.adapter.inputDialog.dismiss();
        	    return;
        	}
        	
            // An empty trimmed name is rejected. String.getBytes uses the platform default
            // charset, UTF-8 on Android, so 20 ASCII letters pass while 7 CJK characters need 21
            // bytes and fail.
            if ((newname != null) && !(newname.equals(""))){
                // alias may take at most 20 bytes
                if (newname.getBytes().length <= 20){
                    // Scans every camera except the one being renamed; the first exact,
                    // case-sensitive match rejects the name.
                    for (int i = 0; i < this.adapter.cameras.size(); i++){
                        if (!((CameraInfo) this.adapter.cameras
                                .get(i)).alias.equals(newname)
                                || pos == i) {
                            continue;
                        }
                        flag = false;
                        Toast.makeText(this.adapter.context,
                                this.adapter.context
                                        .getString(R.string.camera_manage_rename_is_repeat),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    flag = false;
        		    LogHelper.logDebug(CameraInfoAdapter.class, "newAlias.getBytes().length:"+newname.getBytes().length);
                    Toast.makeText(
                    		this.adapter.context,
                            this.adapter.context
                                    .getString(R.string.camera_manage_rename_is_more_than_limit_length),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                flag = false;
                Toast.makeText(
                		this.adapter.context,
                        this.adapter.context
                                .getString(R.string.camera_manage_rename_is_null),
                        Toast.LENGTH_SHORT).show();
            }
            
            // On success the message is sent and control falls through into the cancel case, which
            // dismisses the dialog. On any failure the method returns and the dialog stays open.
            if (flag){
            	this.adapter.sendMessage(0, newname, pos);
            }else{
            	return;
            }
        case R.id.input_cancel_imagebtn:
            this.adapter.inputDialog.dismiss();
    		break;
        // Clicks from any other view id are ignored.
        default:
            return;
        }
    }
}
