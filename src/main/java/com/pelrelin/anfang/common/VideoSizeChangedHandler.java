/*
 * On a size change, re-reads width and height from the player into the VideoView, notifies
 * resizeListener even if either is zero, and sets the surface's fixed buffer size only when both
 * are nonzero.
 */
package com.pelrelin.anfang.common;

import android.media.MediaPlayer;

final class VideoSizeChangedHandler implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoView videoView;

    VideoSizeChangedHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        videoView.videoWidth = player.getVideoWidth();
        videoView.videoHeight = player.getVideoHeight();
        if (videoView.resizeListener != null) {
            videoView.resizeListener.onComplete();
        }
        if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0)) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
        }
    }
}
