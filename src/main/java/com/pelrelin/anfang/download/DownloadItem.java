/*
 * Data holder for one download, stored and restored by DownloadDbHelper. The no-argument
 * constructor leaves every field at its default, for loadAll to fill through setters. The path
 * constructor builds a new folder-type item for the signed-in account. It derives the file name,
 * the extension and a local save path under the external storage download directory, and creates
 * that account's directory on the way.
 */
package com.pelrelin.anfang.download;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.pelrelin.anfang.MyApplication;
import com.pelrelin.anfang.account.session.AccountHelper;

import java.io.File;

public final class DownloadItem {
	  /**
	   * Computed once, when the class loads, from the external storage root, so every save path
	   * shares this prefix.
	   */
	  private static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CloudMonitor/download";
	  public static int TYPE_FILE = 1;
	  public static int TYPE_FOLDER = 2;
	  public BitmapDrawable icon;
	  public boolean finished;
	  public int filePercentage;
	  public String uid;
	  public String filePath;
	  public String savePath;
	  public String fileName;
	  public int downloadId;
	  public int iconResourceId;
	  public int fileType;
	  public long fileSize;
	  public int fileStatus;
	  public String ext;

	  public DownloadItem() {
	  }

	  public DownloadItem(String pathName)
	  {
	    this(pathName, TYPE_FOLDER, -1);
	  }

	  private DownloadItem(String pathName, int pathType, int iconResourceId){
	    this.uid = AccountHelper.getInstance(MyApplication.getInstance()).getAccountUid();
	    this.downloadId = -1;
	    this.filePath = pathName;
	    this.fileType = pathType;
	    // Both parts are cut at the last separator. For example, /rec/cam1/video.mp4 gives ext mp4
	    // and fileName video.mp4. With no dot, lastIndexOf returns -1, so ext is the whole path. A
	    // dot only in a folder name, as in /a.b/c, gives ext b/c.
	    this.ext = pathName.substring(pathName.lastIndexOf(".") + 1);
	    this.fileName = pathName.substring(pathName.lastIndexOf("/") + 1);
	    File fpath = new File(baseDir + "/" + this.uid);
	    if (!fpath.exists()) {
	      fpath.mkdirs();
	    }
	    // Only the final name is kept, so two paths ending in the same file name map to the same
	    // savePath, which DownloadDbHelper uses with uid to identify a row.
	    this.savePath = (baseDir + "/" + this.uid + "/" + this.fileName);
	    this.iconResourceId = -1;
	    this.fileStatus = 12;
	    this.fileSize = 0L;
	    this.filePercentage = 0;
	    this.finished = false;
	  }

	  public final String getUid() {
	    return this.uid;
	  }

	  public final void setDownloadId(int downloadId) {
	    this.downloadId = downloadId;
	  }

	  public final void setFileSize(long fileSize) {
	    this.fileSize = fileSize;
	  }

	  public final void setUid(String uid) {
	    this.uid = uid;
	  }

	  public final void markFinished(boolean m) {
	    this.finished = true;
	  }

	  public final int getDownloadId() {
	    return this.downloadId;
	  }

	  public final void setFileType(int fileType) {
	    this.fileType = fileType;
	  }

	  public final void setFilePath(String filePath) {
	    this.filePath = filePath;
	  }

	  public final String getFilePath() {
	    return this.filePath;
	  }

	  public final void setIconResourceId(int iconResourceId) {
	    this.iconResourceId = iconResourceId;
	  }

	  public final void setExt(String ext) {
	    this.ext = ext;
	  }

	  public final int getFileType() {
	    return this.fileType;
	  }

	  public final void setFileStatus(int fileStatus) {
	    this.fileStatus = fileStatus;
	  }

	  public final void setFileName(String fileName) {
	    this.fileName = fileName;
	  }

	  public final String getExt() {
	    return this.ext;
	  }

	  public final void setFilePercentage(int filePercentage) {
	    this.filePercentage = filePercentage;
	  }

	  public final void setSavePath(String savePath) {
	    this.savePath = savePath;
	  }

	  public final String getFileName() {
	    return this.fileName;
	  }

	  public final String getSavePath() {
	    return this.savePath;
	  }

	  public final int getIconResourceId() {
	    return this.iconResourceId;
	  }

	  public final int getFileStatus() {
	    return this.fileStatus;
	  }

	  public final long getFileSize() {
	    return this.fileSize;
	  }

	  public final int getFilePercentage() {
	    return this.filePercentage;
	  }
	}
