/*
 * Confirm handler of the clear dialog. It replaces the activity's selection with all download
 * files and passes them to the download manager for removal.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

import com.pelrelin.anfang.download.MediaDownloadManager;

final class ClearSelectionConfirmListener
  implements DialogInterface.OnClickListener

{
	  ClearSelectionConfirmListener(ClearSelectionClickListener callback) {
	    parent = callback;
	  }
	  
	  @Override
	  public final void onClick(DialogInterface dialog, int which)
	  {
	    // Clearing first stops addAll from appending duplicates of earlier selections.
	    this.parent.activity.selectedDownloads.clear();
	    this.parent.activity.selectedDownloads.addAll(this.parent.activity.downloadFiles);
	    MediaDownloadManager.getInstance().removeTasks(this.parent.activity.selectedDownloads);
	  }

	  final ClearSelectionClickListener parent;
}
