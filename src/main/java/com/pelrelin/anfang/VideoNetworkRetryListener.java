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
     * With no network, only the unavailable message is shown. Otherwise the activity plays again.
     */
    public final void onClick(DialogInterface dialog, int whichButton)
    {
      if (!CommonUtils.isNetworkAvailable(this.activity.context))
        this.activity.showToast(this.activity.getString(R.string.alt_network_unavailable));
      else {  	  
        this.activity.replay();
      }
    }
}
