/*
 * When playback completes, hides the VideoView's media controller if present, then forwards the
 * event to the client completion listener, passing the view's current mediaPlayer rather than the
 * callback argument.
 */
package com.pelrelin.anfang.common;

import android.media.MediaPlayer;

final class CompletionHandler implements MediaPlayer.OnCompletionListener {
    final VideoView videoView;

    CompletionHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if (videoView.completionListener != null) {
            videoView.completionListener.onCompletion(videoView.mediaPlayer);
        }
    }
}
