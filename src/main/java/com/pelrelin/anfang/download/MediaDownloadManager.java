/*
 * Keeps one app-wide record of downloads, keyed by savePath, across an in-memory list, a task
 * table, a future table and the database. addTask records a new path in all of them and queues its
 * DownloadTask on the single worker thread. pauseTask moves status 10 to 12 and cancels the stored
 * task, and resumeTask sets 10 and submits the same task again. removeTasks pauses each item, then
 * deletes its file and drops it everywhere. The first getInstance call rebuilds the list and task
 * table from the database without starting anything. Changes end in notifyListeners.
 */
package com.pelrelin.anfang.download;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.network.NetworkClient;

/**
 * Singleton holding the download list, tasks and futures keyed by savePath, with status mirrored
 * into DownloadDbHelper.
 */
public class MediaDownloadManager {
	/**
	 * One worker thread, so downloads run one at a time and the rest wait in the queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Created lazily by getInstance. The constructor reads the database, so the first call does
     * that work while holding the class lock.
     */
    private static MediaDownloadManager instance = null;
    /**
     * getDownloadList hands this list out as is, so callers see later adds and removes. Iterating
     * it still needs a synchronized block on the list.
     */
    private List<DownloadItem> downloadList = Collections.synchronizedList(new ArrayList<DownloadItem>());
    private List<DownloadListener> listeners = Collections.synchronizedList(new ArrayList<DownloadListener>());
    /**
     * The same DownloadTask object stays here across pause and resume. Only removeTasks takes it
     * out.
     */
    private Hashtable<String, DownloadTask> tasks = new Hashtable<String, DownloadTask>();
    
    // 保存任务返回结果（成功或异常）。
    private Hashtable<String, Future<?>> futures = new Hashtable<String, Future<?>>();
    
	DownloadDbHelper dbManager = DownloadDbHelper.getInstance();

    // 初始化下载管理类
    private MediaDownloadManager() {
    	restoreTasks();
    }

    public List<DownloadItem> getDownloadList() {
    	return downloadList;
    }

    public static synchronized MediaDownloadManager getInstance() {
        if (instance == null) {
            instance = new MediaDownloadManager();
        }
        return instance;
    }
    
  //  向线程池提交下载任务
    private static Future<?> submitTask(DownloadTask task) {
		// All tasks share the one-thread pool, so a new or resumed task waits until the tasks
		// queued before it finish.
		return executor.submit(task);
    }
	
    /**
     * 恢复任务,从数据库中
     */
    private void restoreTasks() {
		List<DownloadItem> list = dbManager.loadAll();
		for (int i = 0; i < list.size(); i++) {
		    DownloadItem downloadItem = (DownloadItem) list.get(i);
		    String key = downloadItem.getSavePath();
		    int status = downloadItem.getFileStatus();
		    // Any status other than 14 and 11 becomes 12 in memory only, and the stored row keeps
		    // its old value. Restored tasks are not submitted.
		    if (status != 14 && status != 11) {
			downloadItem.setFileStatus(12);
		    }
		    downloadList.add(downloadItem);
		    // Every restored item gets a task, so resumeTask has something to submit later.
		    DownloadTask task = new DownloadTask(this, downloadItem);
		    tasks.put(key, task);
		}
    }
    
  // 添加监听器
    public void addListener(DownloadListener listener) {
		listeners.add(listener);
    }
    
  // 注销监听器
    public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
    }
    
  // 通知所有监听器
    void notifyListeners() {
		// Listeners are called on the caller's thread, in the order they were added.
		for (int i = 0; i < listeners.size(); i++) {
		    DownloadListener listener = (DownloadListener) listeners
			    .get(i);
		    listener.onStatusChanged();
		}
    }
 
  // 每次添加的时候都要在这个list中添加一个下载的item，downloadList,并且同时往数据库中加一条记录，插入一条数据
    // 添加下载任务
    public void addTask(DownloadItem downloadItem) {
	// The savePath keys the tasks, the futures and the database. A call with a path that is
	// already recorded changes nothing and notifies no one.
	String key = downloadItem.getSavePath();
		// A savePath already recorded for the current account is ignored.
		if (!dbManager.hasDownload(key)) {
		    downloadItem.setFileStatus(10);
		    // A new key has no row yet, so status 10 reaches the database through insertDownload
		    // below.
		    dbManager.updateStatus(downloadItem,
			    10);
		    notifyListeners();
		    downloadList.add(downloadItem);
		    DownloadTask task = new DownloadTask(this, downloadItem);
		    tasks.put(key, task);
		    // The Future is kept by key so pauseTask can drop it. The running work itself is
		    // stopped through the task's own cancel method.
		    Future<?> future = submitTask(task);
		    futures.put(key, future);
		    dbManager.insertDownload(downloadItem);
		}
    }
    
  // 暂停下载
    public void pauseTask(DownloadItem downloadItem) {
    	// Only status 10 moves to 12. The task is cancelled and its future dropped whatever the
    	// status.
    	if (downloadItem.getFileStatus() == 10) {
    		downloadItem.setFileStatus(12);

		dbManager.updateStatus(downloadItem, 12);
		notifyListeners();
		}
		String key = downloadItem.getSavePath();
		DownloadTask task = tasks.get(key);
		if (task != null) {
		    task.cancel();
		}
		futures.remove(key);
    }
    
    // 恢复下载
    public void resumeTask(DownloadItem downloadItem) {
		// Sets status 10 even when no task exists for the key, and then nothing is submitted.
		downloadItem.setFileStatus(10);

		dbManager.updateStatus(downloadItem, 10);
		notifyListeners();
		String key = downloadItem.getSavePath();
		DownloadTask task = tasks.get(key);
		if (task != null) {
		    // Submits again the same task object kept since addTask or restoreTasks, so it runs
		    // with whatever state that object holds.
		    Future<?> future = submitTask(task);
		    futures.put(key, future);
		}
    }

    // 删除下载任务
    public void removeTasks(List<DownloadItem> fileList) {
		// Each item is paused first, which notifies listeners when its status is 10. It is then
		// removed from the task table, the disk, the database and the list. Listeners get one more
		// call after the whole batch.
		for (int i = 0; i < fileList.size(); i++) {
		    DownloadItem downloadItem = (DownloadItem) fileList.get(i);
		    String key = downloadItem.getSavePath();
		    // 如果下载未完成，为任务还在下载，此处先中断下载，
		    // 如果退出后再进入删除，则相当于任务已经下载完成，不在需要中断
		    pauseTask(downloadItem);
		    // The pause above cancels a running task before its file is deleted.
		    tasks.remove(key);
		    File file = new File(downloadItem.getSavePath());
		    // 如果下载未完成，此处可能不存在
		    if (file.exists()) {
		        file.delete();
		    }
		    dbManager.deleteDownload(downloadItem);
		    // Removal goes by the item's equals, so the list must hold this object or one equal to
		    // it.
		    downloadList.remove(downloadItem);
		}
		notifyListeners();
    }

    // 请求下载文件，返回内容长度，失败时返回0
    static long fetchContentLength(String downloadPath){
		// For example, a 200 reply that reports 1048576 bytes returns 1048576. A 404 or an
		// IOException returns 0. An exception other than IOException reaches the caller.
		String str = downloadPath;
		HttpResponse httpResponse;
		String params = "filePath=" + str;
		
		NetworkFactory.getInstance();
		NetworkRequest networkRequest = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/DownloadFile?", "GET",null, params);
		try {
			NetworkClient networkClient = new NetworkClient();
			httpResponse = networkClient.sendRequest(networkRequest);
			int i = httpResponse.getStatusLine().getStatusCode();
			// 206 means partial content. A server that sends no length makes getContentLength
			// return -1, not 0.
			if (i == 200 || i == 206) {
			    return httpResponse.getEntity().getContentLength();
			}
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return 0;
    }
}
