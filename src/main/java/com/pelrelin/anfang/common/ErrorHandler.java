/*
 * Handles MediaPlayer errors for VideoView: logs them, hides the controller, lets the client error
 * listener handle them first, and otherwise shows one non-cancelable alert whose button is handled
 * by ErrorDialogClickListener.
 */
package com.pelrelin.anfang.common;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;

import com.pelrelin.anfang.R;

final class ErrorHandler implements MediaPlayer.OnErrorListener {
    final VideoView videoView;

    ErrorHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        Log.d(videoView.tag, "Error: " + what + "," + extra);
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if ((videoView.errorListener == null)
                || (!videoView.errorListener.onError(videoView.mediaPlayer, what, extra))) {
            // getWindowToken is null while the view is not attached to a window; then no dialog is
            // shown and errorDialogShown stays unchanged.
            if (videoView.getWindowToken() != null) {
                videoView.context.getResources();
                // show the error dialog only once at a time
                if (!videoView.errorDialogShown) {
                    new AlertDialog.Builder(videoView.context)
                            .setTitle(null)
                            .setMessage(R.string.VideoView_error_text_unknown)
                            .setPositiveButton(R.string.common_positive_button,
                                    new ErrorDialogClickListener(this))
                            .setCancelable(false).show();
                }
                videoView.errorDialogShown = true;
            }
        }
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}
