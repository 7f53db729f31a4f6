/*
 * Tracks which local entries are checked while the local list is in edit mode. It adds or removes
 * them in the activity's selectedLocalFiles and enables batch delete only while that list is
 * non-empty.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.VersionInfo;

final class FolderSelectCallback
  implements FolderSelectionListener
{
  FolderSelectCallback(SelectMenuClickListener listener)
  {
    this.parent = listener;
  }
  
  @Override
  public final void onSelectionChanged(boolean checked, VersionInfo info)
  {
    if (checked)
    {
      // The contains check keeps an entry from being selected twice.
      if (!this.parent.activity.selectedLocalFiles.contains(info)) {
        this.parent.activity.selectedLocalFiles.add(info);
      }
    }
    else {
      this.parent.activity.selectedLocalFiles.remove(info);
    }
    if (this.parent.activity.selectedLocalFiles.size() > 0)
    {
      this.parent.activity.batchDeleteButton.setEnabled(true);
      return;
    }
    // Emptying the selection disables the button and restores its default delete label.
    this.parent.activity.batchDeleteButton.setEnabled(false);
    this.parent.activity.batchDeleteButton.setText(this.parent.activity.getString(R.string.common_delete_button));
  }
  
  final SelectMenuClickListener parent;
}
