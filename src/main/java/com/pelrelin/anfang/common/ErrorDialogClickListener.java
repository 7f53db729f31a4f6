/*
 * Positive-button handler of the playback error dialog: clears errorDialogShown so a later error
 * can show a dialog again, then reports completion to the client listener with the view's current
 * player.
 */
package com.pelrelin.anfang.common;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ErrorHandler errorHandler;

    ErrorDialogClickListener(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        errorHandler.videoView.errorDialogShown = false;
        if (errorHandler.videoView.completionListener != null) {
            errorHandler.videoView.completionListener
                    .onCompletion(errorHandler.videoView.mediaPlayer);
        }
    }
}
