/*
 * Confirm handler of the batch warning dialog. When downloads exist, it puts the download adapter
 * into edit mode, posts 34 then 31, and installs a ClearSelectCallback so checkbox changes update
 * the selection.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class SelectAllConfirmListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // With an empty download list, confirming changes nothing.
    if (this.parent.activity.downloadFiles.size() != 0)
    {
      this.parent.activity.downloadAdapter.setEditMode(true);
      this.parent.activity.postMessage(34, null);
      this.parent.activity.postMessage(31, null);
      this.parent.activity.downloadAdapter.setListener(new ClearSelectCallback(this));
      // The adapter is refreshed after its edit mode and listener change.
      this.parent.activity.downloadAdapter.notifyDataSetChanged();
    }
  }
  
  SelectAllConfirmListener(SelectMenuClickListener listener)
  {
    this.parent = listener;
  }
  
  final SelectMenuClickListener parent;
}
