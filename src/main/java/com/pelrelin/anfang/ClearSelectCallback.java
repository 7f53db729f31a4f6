/*
 * Selection callback installed after the batch warning is confirmed. It adds or removes a download
 * item in the activity's selected list and enables batch delete only while that list is non-empty.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.download.DownloadItem;

final class ClearSelectCallback
  implements SettingResultListener
{
  ClearSelectCallback(SelectAllConfirmListener listener)
  {
    this.parent = listener;
  }
  
  @Override
  public final void onResult(boolean checked, DownloadItem item)
  {
    if (checked)
    {
      // Guarding with contains keeps each item in the selection at most once.
      if (!this.parent.parent.activity.selectedDownloads.contains(item)) {
        this.parent.parent.activity.selectedDownloads.add(item);
      }
    }
    else {
      this.parent.parent.activity.selectedDownloads.remove(item);
    }
    if (this.parent.parent.activity.selectedDownloads.size() > 0)
    {
      this.parent.parent.activity.batchDeleteButton.setEnabled(true);
      // Returning here skips the label reset, which only applies when the selection is empty.
      return;
    }
    this.parent.parent.activity.batchDeleteButton.setEnabled(false);
    this.parent.parent.activity.batchDeleteButton.setText(this.parent.parent.activity.getString(R.string.common_delete_button));
  }
  
  final SelectAllConfirmListener parent;
}
