/*
 * Lets the user scrub the video: changes the user makes on the seek bar seek the VideoView to the
 * chosen millisecond position.
 */
package com.pelrelin.anfang;

import android.widget.SeekBar;

final class VideoProgressSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final VideoPlayerController controller;

  VideoProgressSeekListener(VideoPlayerController paramVideoPlayerController)
  {
    controller = paramVideoPlayerController;
  }

  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Only user drags seek; VideoProgressUpdater's own setProgress calls arrive with fromUser
    // false, so they do not loop back into seekTo.
    if (paramBoolean)
    {
      controller.progressBar.setProgress(paramInt);
      if (controller.videoView != null)
        controller.videoView.seekTo(paramInt);
    }
  }

  public final void onStartTrackingTouch(SeekBar arg1)
  {
  }

  public final void onStopTrackingTouch(SeekBar arg1)
  {
  }
}
