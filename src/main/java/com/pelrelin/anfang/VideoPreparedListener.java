/*
 * Called when the video source is ready. Unless the user paused during buffering, it swaps the
 * buffering indicator for the playing controls and starts playback with progress updates.
 */
package com.pelrelin.anfang;

import android.media.MediaPlayer;

final class VideoPreparedListener
  implements MediaPlayer.OnPreparedListener
{
  final VideoPlayerController controller;

  VideoPreparedListener(VideoPlayerController paramVideoPlayerController)
  {
	  controller = paramVideoPlayerController;
  }

  public final void onPrepared(MediaPlayer arg1)
  {
	  if (controller.getPlayState() == 2) return;	// paused while buffering: stays paused
	  controller.showBuffering();
	  controller.showPlaying();
	  controller.startPlayback();
  }
}
