/*
 * On a click of the delete confirmation, leaves batch mode first and then hands the captured list
 * of folders to the activity's deleteFolders.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

import java.util.ArrayList;

final class FolderDeleteConfirmListener implements DialogInterface.OnClickListener {
    final SingleCameraFolderActivity activity;
    private final ArrayList files;

    FolderDeleteConfirmListener(SingleCameraFolderActivity activity, ArrayList list) {
        this.activity = activity;
        files = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        activity.setBatchMode(false);
        activity.deleteFolders(files);
    }
}
