/*
 * Ties a VideoView's MediaPlayer to the life of its drawing surface. Creation stores the holder
 * and opens the video. A size change records the new size and starts playback only when the player
 * is prepared and the surface matches the video's size. Destruction drops the holder, hides the
 * controller and releases the player.
 */
package com.pelrelin.anfang.common;

import android.view.SurfaceHolder;

import com.pelrelin.anfang.log.LogHelper;

final class VideoViewSurfaceCallback
  implements SurfaceHolder.Callback
{
  final VideoView videoView;

  VideoViewSurfaceCallback(VideoView paramVideoView)
  {
    this.videoView = paramVideoView;
  }

  public final void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
  {
    LogHelper.logError(VideoView.class, "surfaceChanged");
    // The size is stored before the check, even when playback does not start.
    this.videoView.lastVideoWidth = paramInt2;
    this.videoView.lastVideoHeight = paramInt3;
    // Start playback only once the surface matches the prepared video size
    if ((this.videoView.mediaPlayer != null) && (this.videoView.isPrepared) && (this.videoView.videoWidth == paramInt2) && (this.videoView.videoHeight == paramInt3))
    {
      // A pending seek position is applied once and then cleared, so later size changes do not
      // seek again.
      if (this.videoView.seekWhenPrepared != 0)
      {
        this.videoView.mediaPlayer.seekTo(this.videoView.seekWhenPrepared);
        this.videoView.seekWhenPrepared = 0;
      }
      this.videoView.mediaPlayer.start();
      if (this.videoView.mediaController != null)
        this.videoView.mediaController.show();
    }
  }

  public final void surfaceCreated(SurfaceHolder paramSurfaceHolder)
  {
    LogHelper.logError(VideoView.class, "surfaceCreated");
    this.videoView.surfaceHolder = paramSurfaceHolder;
    this.videoView.openVideo();
  }

  public final void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
  {
    LogHelper.logError(VideoView.class, "surfaceDestroyed");
    this.videoView.surfaceHolder = null;
    if (this.videoView.mediaController != null)
      this.videoView.mediaController.hide();
    if (this.videoView.mediaPlayer != null)
    {
      // reset then release frees the player; setting the field to null makes the null checks above
      // skip it until a new player is opened.
      this.videoView.mediaPlayer.reset();
      this.videoView.mediaPlayer.release();
      this.videoView.mediaPlayer = null;
    }
  }
}
