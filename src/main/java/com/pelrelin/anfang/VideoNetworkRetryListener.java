package com.pelrelin.anfang;

import android.content.DialogInterface;

import com.pelrelin.anfang.util.CommonUtils;

final class VideoNetworkRetryListener implements DialogInterface.OnClickListener
{
	final VideoPlayActivity activity;
	
    VideoNetworkRetryListener(VideoPlayActivity videoPlayActivity)
    {
		this.activity=videoPlayActivity;
    }

    /**
     * With no network, only the unavailable message is shown. Otherwise access$900 runs on the
     * activity.
     */
    public final void onClick(DialogInterface dialog, int whichButton)
    {
      if (!CommonUtils.isNetworkAvailable(this.activity.context))
        VideoPlayActivity.access$200(this.activity, this.activity.getString(R.string.alt_network_unavailable));
      else {  	  
        VideoPlayActivity.access$900(this.activity);
      }
    }
}
