/*
 * Callback with one argument-free method that signals a download status change.
 */
package com.pelrelin.anfang.download;

public interface DownloadListener {
	
	// 监听文件的状态改变，如文件一开始要下载，变成了下载，或者下载停止，或者下载过程中停止了，这都是对各个文件item的操作改变了status
    void onStatusChanged();
}
