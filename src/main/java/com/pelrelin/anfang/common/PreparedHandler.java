/*
 * Runs when asynchronous preparation finishes: marks the VideoView prepared, informs the client
 * listener, enables the controller, records the video size and applies a pending seek and start.
 */
package com.pelrelin.anfang.common;

import android.media.MediaPlayer;

final class PreparedHandler
        implements MediaPlayer.OnPreparedListener {
    final VideoView videoView;

    PreparedHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        // Set first so a start or seekTo made from the client listener acts on the player directly
        // instead of being deferred.
        videoView.isPrepared = true;
        if (videoView.preparedListener != null) {
            videoView.preparedListener.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabled(true);
        }
        videoView.videoWidth = player.getVideoWidth();
        videoView.videoHeight = player.getVideoHeight();
        if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0)) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
            // With a nonzero size, pending seek and start are applied only when the size equals
            // lastVideoWidth and lastVideoHeight; otherwise both stay pending.
            if ((videoView.lastVideoWidth == videoView.videoWidth) && (videoView.lastVideoHeight == videoView.videoHeight)) {
                if (videoView.seekWhenPrepared != 0) {
                    videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
                    videoView.seekWhenPrepared = 0;
                }
                if (videoView.startWhenPrepared) {
                    videoView.mediaPlayer.start();
                    videoView.startWhenPrepared = false;
                    if (videoView.mediaController != null) {
                        videoView.mediaController.show();
                    }
                } else if (!videoView.isPlaying() && ((videoView.seekWhenPrepared != 0) || (videoView.getCurrentPosition() > 0))) {
                    // The pending seek was cleared above, so here a paused player past position 0
                    // shows the controller with timeout 0, which keeps it up until hidden.
                    if (videoView.mediaController != null) {
                        videoView.mediaController.show(0);
                    }
                }
            }
        } else {
            // Zero width or height: pending seek and start are applied without comparing sizes or
            // showing the controller.
            if (videoView.seekWhenPrepared != 0) {
                videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
                videoView.seekWhenPrepared = 0;
            }
            if (videoView.startWhenPrepared) {
                videoView.mediaPlayer.start();
                videoView.startWhenPrepared = false;
            }
        }
    }
}
