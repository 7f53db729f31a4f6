/*
 * Maps the volume seek bar directly onto the music stream volume when the user drags it.
 */
package com.pelrelin.anfang;

import android.widget.SeekBar;

final class VideoVolumeSeekListener implements SeekBar.OnSeekBarChangeListener
  {
	final   VideoPlayActivity activity;
	
    VideoVolumeSeekListener(VideoPlayActivity videoPlayActivity)
    {
		this.activity=videoPlayActivity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
      if (fromUser) {
        int station = seekBar.getProgress();
        // Stream 3 is AudioManager.STREAM_MUSIC, and flags 0 change the volume without showing the
        // system volume panel. The progress value is used as the volume index as is.
        this.activity.audioManager.setStreamVolume(3, station, 0);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
