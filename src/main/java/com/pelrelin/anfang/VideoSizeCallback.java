/*
 * Fits the video inside videoFrame while keeping its aspect ratio, once VideoView reports its
 * size, and applies the result through setLayoutSize.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.common.AsyncCallback;
import com.pelrelin.anfang.log.LogHelper;

final class VideoSizeCallback
  implements AsyncCallback
{
  final VideoPlayerController controller;

  VideoSizeCallback(VideoPlayerController paramVideoPlayerController)
  {
    controller = paramVideoPlayerController;
  }

  public final void onComplete() {
	  controller.videoView.getLayoutParams();
    Class<?> localClass = VideoPlayerController.class;
    int videoWidth = controller.videoView.getVideoWidth();
    int videoHeight = controller.videoView.getVideoHeight();
    LogHelper.logDebug(localClass, "videoWidth:" + videoWidth + ",videoHeight:" + videoHeight);
    int videoFrameWidth = controller.videoFrame.getWidth();
    int videoFrameHeight = controller.videoFrame.getHeight();
    // Zero dimensions mean the video size is not known yet, and the frame size is then used
    // unchanged.
    if ((videoWidth > 0) && (videoHeight > 0))
    {
      // Aspect ratios are compared by cross-multiplying ints. E.g. a 1280x720 video in a 1080x1080
      // frame gives 1382400 > 777600, so height becomes 1080*720/1280 = 607 and width stays 1080.
      if (videoWidth * videoFrameHeight > videoFrameWidth * videoHeight)
      {
        videoFrameHeight = videoFrameWidth * videoHeight / videoWidth;
      }
      else if (videoWidth * videoFrameHeight < videoFrameWidth * videoHeight)
      {
        videoFrameWidth = videoFrameHeight * videoWidth / videoHeight;
      }
    }
    controller.videoView.setLayoutSize(videoFrameWidth, videoFrameHeight);
  }
}
