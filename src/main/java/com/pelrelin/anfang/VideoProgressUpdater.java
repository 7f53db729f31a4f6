/*
 * Periodic task that refreshes the seek bar and the elapsed and total time labels from the
 * VideoView, then reschedules itself on the controller's handler 200 ms later.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.util.TimeFormatter;

final class VideoProgressUpdater implements Runnable
{
	final VideoPlayerController controller;
	
	VideoProgressUpdater(VideoPlayerController paramVideoPlayerController)
	{
		controller=paramVideoPlayerController;
	}

    public final void run()
    {
      controller.progressBar.setMax(controller.videoView.getDuration());
      controller.progressBar.setProgress(controller.videoView.getCurrentPosition());
      controller.playTime.setText(TimeFormatter.formatDuration(controller.videoView.getCurrentPosition()));
      controller.totalTime.setText(TimeFormatter.formatDuration(controller.videoView.getDuration()));
      // The loop ends only when the controller removes this callback, as release and pausing do.
      controller.handler.postDelayed(controller.progressUpdater, 200);
    }
}
