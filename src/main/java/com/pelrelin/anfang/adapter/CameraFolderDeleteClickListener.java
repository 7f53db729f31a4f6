/*
 * Asks the user to confirm deleting a folder row before anything is sent. The request itself goes
 * out from CameraFolderDeleteConfirmListener when the dialog's confirm action fires.
 */
package com.pelrelin.anfang.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.common.AlertUtils;

final class CameraFolderDeleteClickListener implements View.OnClickListener {
    final CameraFolderAdapter adapter;
    private final int position;

    CameraFolderDeleteClickListener(CameraFolderAdapter cameraFolderAdapter, int position) {
        this.adapter = cameraFolderAdapter;
        this.position = position;
    }
   
    @Override
    public final void onClick(View paramView) {
		// The confirm listener carries the same position that was captured when the row was bound.
		DialogInterface.OnClickListener confirmListener = new CameraFolderDeleteConfirmListener(this.adapter, this.position);	
		String title = this.adapter.context.getString(R.string.delete_prompt_title);
		String msg = this.adapter.context.getString(R.string.delete_prompt_msg);
		AlertUtils.showAlertDialog(this.adapter.context, title, msg,  confirmListener, null);
    }
}
