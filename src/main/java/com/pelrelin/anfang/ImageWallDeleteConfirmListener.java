/*
 * Confirms a batch delete. It leaves batch mode first, then hands the chosen items to the
 * activity's deleteItems.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ImageWallDeleteConfirmListener implements DialogInterface.OnClickListener
{
    final ImageWallActivity activity;
    private final ArrayList folders;

    ImageWallDeleteConfirmListener(final ImageWallActivity activity, final ArrayList folders)
    {
        this.activity = activity;
        this.folders = folders;
    }

    /**
     * The which argument is ignored, so this listener belongs only on the confirm button.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which)
    {
        this.activity.exitBatchMode();
        this.activity.deleteItems(this.folders);
    }
}
