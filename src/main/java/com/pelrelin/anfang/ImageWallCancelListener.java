/*
 * Handles canceling a dialog on the image wall by doing nothing, so canceling only closes the
 * dialog.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class ImageWallCancelListener implements DialogInterface.OnCancelListener
{
    final ImageWallActivity activity;

    ImageWallCancelListener(final ImageWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface)
    {
    }
}
