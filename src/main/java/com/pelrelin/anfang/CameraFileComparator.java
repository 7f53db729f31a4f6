/*
 * Comparator for download items that orders them by ascending file status.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.download.DownloadItem;

import java.util.Comparator;

final class CameraFileComparator
  implements Comparator
{
  CameraFileComparator(CameraFileListsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    DownloadItem first = (DownloadItem)o1;
    DownloadItem second = (DownloadItem)o2;
    // The difference is negative when the first status is lower, e.g. 3 - 9 = -6 puts the status 3
    // item first.
    return first.getFileStatus() - second.getFileStatus();
  }
  
  final CameraFileListsActivity activity;
}
