/*
 * Downloads one DownloadItem into its save path as a Callable, resuming from the local file's
 * current length and reporting status and progress through the manager's dbManager and listeners.
 * call runs doDownload on whatever thread executes the task, while cancel may be called from
 * another thread to set the shared volatile flag that doDownload polls before starting, at each
 * pass of its request loop and between buffers. doDownload settles the file size first, opens the
 * file, marks status 9, then repeats ranged requests until the flag is set or three tries fail. It
 * resets the flag on exit, so the same object can be run again.
 */
package com.pelrelin.anfang.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkClient;

public final class DownloadTask implements Callable {
  final MediaDownloadManager manager;
  /**
   * Set by cancel() from outside and also by doDownload itself to leave its loops once the file is
   * complete or the server answers 416; volatile so the other thread's write is seen by the read
   * loop.
   */
  private volatile boolean cancelled;
  private DownloadItem task;

  public DownloadTask(MediaDownloadManager manager, DownloadItem downloadItem) {
    this.manager = manager;
    this.cancelled = false;
    this.task = downloadItem;
  }

  /**
   * Downloads the item in chunks, resuming from the current length of the local file
   * (sent as "startPos"). Returns true once the whole file has been received.
   */
  private Boolean doDownload() {
    // A cancel that arrives before the download starts is consumed here: the flag is cleared and
    // false is returned without touching the file or the stored status.
    if (this.cancelled) {
      this.cancelled = false;
      return false;
    }
    boolean downloadCancelReason = false;
    // A size of 0 means unknown, so it is fetched from the server and persisted; if it is still 0
    // the task ends with status 11, which guarantees flen is positive for the percentage divisions
    // below.
    long flen = this.task.getFileSize();
    if (flen == 0) {
      flen = MediaDownloadManager.fetchContentLength(this.task.getFilePath());
      if (0 != flen) {
        this.task.setFileSize(flen);
        this.manager.dbManager.updateSize(this.task, flen);
      } else {
        this.task.setFileStatus(11);
        this.manager.dbManager.updateStatus(this.task, 11);
        this.manager.notifyListeners();
        return false;
      }
    }
    LogHelper.logDebug(MediaDownloadManager.class, String.valueOf(flen));
    RandomAccessFile randomAccessFile = null;
    long downloadedLength = 0;
    int errCode = 0;
    try {
      randomAccessFile = new RandomAccessFile(this.task.getSavePath(), "rw");
      downloadedLength = randomAccessFile.length();
      // Holds the last reported percentage; with 250 of 1000 bytes already on disk it starts at
      // 25, so progress is only pushed again once it passes 25.
      errCode = (int) ((downloadedLength * 100) / flen);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      this.task.setFileStatus(11);
      this.manager.dbManager.updateStatus(this.task, 11);
      this.manager.notifyListeners();
      return false;
    } catch (IOException e) {
      e.printStackTrace();
    }

    this.task.setFileStatus(9);
    this.manager.dbManager.updateStatus(this.task, 9);
    this.manager.notifyListeners();

    int triedTimes = 0;
    // Failed attempts count toward the three tries: a status other than 200, 206 or 416, a body
    // without a positive length, or an IOException. A finished chunk does not count, so chunks
    // keep being requested until cancelled is set.
    while (!this.cancelled && triedTimes < 3) {
      LogHelper.logDebug(MediaDownloadManager.class, "A new trunk or retry ");
      try {
        // Each pass writes from downloadedLength, which grows per buffer, so bytes from a partly
        // read response are kept and a retry continues after them.
        randomAccessFile.seek(downloadedLength);
      } catch (IOException e) {
        e.printStackTrace();
      }
      String params = "filePath=" + this.task.getFilePath();
      NetworkFactory.getInstance();
      NetworkRequest request = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/DownloadFile?", "GET", null, params);
      // make/add headers
      Map<String, String> headers = new HashMap<String, String>();
      // The request is rebuilt each pass so startPos always carries the number of bytes already
      // written.
      headers.put("startPos", String.valueOf(downloadedLength));
      request.setHeaders(headers);
      // get request
      NetworkClient client = new NetworkClient();
      HttpResponse response = null;
      int statusCode = 200;
      try {
        response = client.sendRequest(request);
        statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != HttpURLConnection.HTTP_OK && statusCode != 206) {
          // 416 is handled as a finished download: status 14 is stored, the result becomes true
          // and the loop ends because cancelled is now set.
          if (statusCode == 416) { // range not satisfiable
            this.cancelled = true; // stop task
            this.task.setFileStatus(14);
            this.manager.dbManager.updateStatus(this.task, 14);
            this.manager.notifyListeners();
            downloadCancelReason = true;
          } else {
            triedTimes = triedTimes + 1; //whatever error
          }
          // Skips reading a body for any status other than 200 or 206.
          continue;
        }
        LogHelper.logDebug(getClass(), "http response status: " + statusCode);

        long total = response.getEntity().getContentLength();
        // A length of -1 (unknown) or 0 counts as a failed try, and the same offset is requested
        // again.
        if (total <= 0) {
          triedTimes = triedTimes + 1;
        } else {
          InputStream is = response.getEntity().getContent();
          byte buffer[] = new byte[8192];
          int count;
          while ((count = is.read(buffer)) != -1) {
            if (!this.cancelled) {
              randomAccessFile.write(buffer, 0, count);
              downloadedLength = downloadedLength + count;
              LogHelper.logDebug(getClass(), String.valueOf(downloadedLength));
              // For 512000 of 1024000 bytes this gives 50; notifications only go out when the
              // value rises, so at most one per percent.
              int percent = (int) ((downloadedLength * 100) / flen);
              if (percent > errCode) {
                errCode = percent;
                this.task.setFilePercentage(percent);
                this.manager.dbManager.updatePercentage(this.task, percent);
                this.manager.notifyListeners();
              }
              // Setting cancelled here ends both loops; if the stream still yields data after
              // this, the next buffer goes to the cancelled branch below, which stores status 13
              // and makes the result false.
              if (downloadedLength >= flen) {
                this.cancelled = true;
                this.task.setFileStatus(14);
                this.manager.dbManager.updateStatus(this.task, 14);
                this.manager.notifyListeners();
                downloadCancelReason = true;
              }
            } else {
              // Cancellation while reading stores status 13, returns false and stops reading; the
              // outer loop then exits because the flag is still set.
              this.task.setFileStatus(13);
              this.manager.dbManager.updateStatus(this.task, 13);
              this.manager.notifyListeners();
              downloadCancelReason = false;
              break;
            }
          }
        }
        LogHelper.logDebug(getClass(), "a trunk over");
      } catch (IOException ioException) {
        // A failed request or read counts as a try and stores status 11; if tries remain, the next
        // pass resumes at downloadedLength.
        triedTimes = triedTimes + 1;
        this.task.setFileStatus(11);
        this.manager.dbManager.updateStatus(this.task, 11);
        this.manager.notifyListeners();
      }
    }
    // Three failed tries leave status 11 as the final state.
    if (triedTimes >= 3) {
      this.task.setFileStatus(11);
      this.manager.dbManager.updateStatus(this.task, 11);
      this.manager.notifyListeners();
    }
    try {
      randomAccessFile.close();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    // Clears the flag so a later call starts fresh whether it ended by completion, cancellation or
    // failure.
    this.cancelled = false;
    return downloadCancelReason;
  }

  /**
   * Only sets the flag; the running download reacts at its next check, and a cancel issued before
   * call makes that call return false immediately.
   */
  public final void cancel() {
    this.cancelled = true;
  }

  @Override
  public final Object call() {
    return doDownload();
  }
}
