/*
 * Stores each buffering percentage the MediaPlayer reports in VideoView.bufferPercentage, which
 * getBufferPercentage returns while a player exists.
 */
package com.pelrelin.anfang.common;

import android.media.MediaPlayer;

final class BufferingHandler implements MediaPlayer.OnBufferingUpdateListener {
    final VideoView videoView;

    BufferingHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer player, int percent) {
        videoView.bufferPercentage = percent;
    }
}
