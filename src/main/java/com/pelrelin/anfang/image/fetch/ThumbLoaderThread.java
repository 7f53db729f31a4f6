/*
 * Built on the UI thread, it collects the visible rows whose thumbnail is not cached. run asks the
 * fetcher for one request covering all their paths, downloads the zip, unpacks it into zipDir and
 * deletes the zip. If the download fails the message is still sent unless the thread was
 * cancelled, so the message alone does not show that files arrived.
 */
package com.pelrelin.anfang.image.fetch;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.view.View;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fetches the thumbnails of the visible rows first to last that the memory cache lacks, as one zip
 * unpacked into the fetcher's zip folder, then posts 130001 with their requests to the UI handler.
 */
public class ThumbLoaderThread extends Thread {
    private final ImageFetcher fetcher;
    private final Handler handler;
    /**
     * Filled only in the constructor and read by run on the other thread after start. The same
     * list object is sent in the message.
     */
    private final ArrayList<ThumbRequest> requests = new ArrayList<ThumbRequest>();
    /**
     * A set, so rows that share a path are fetched once while each row still gets its own request.
     */
    private final HashSet<String> paths = new HashSet<String>();
    /**
     * Volatile because onCancel is called from a different thread than run.
     */
    private volatile boolean cancelled = false;

    /** Runs on the UI thread: reads the rows while the views are stable. */
    public ThumbLoaderThread(ImageFetcher fetcher, Handler handler, int first, int last, AbsListView listView) {
        this.fetcher = fetcher;
        this.handler = handler;
        Adapter adapter = listView.getAdapter();
        // Stops at last, at the adapter's end, or at once when there is no adapter. Positions are
        // adapter positions, mapped to child views by subtracting the first visible position.
        for (int i = first; adapter != null && i <= last && i < adapter.getCount(); i++) {
            ImageWallThumbsBean bean = (ImageWallThumbsBean) adapter.getItem(i);
            View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
            // Skips rows with no author, rows with no live child view, and rows the memory cache
            // has already filled.
            if (bean.getAuthor() == null || row == null || fetcher.bindThumb(bean.getAuthor(), (ImageView) row.findViewById(R.id.image_view))) {
                continue;
            }
            ThumbRequest request = new ThumbRequest(bean);
            request.view = (ImageView) row.findViewById(R.id.image_view);
            requests.add(request);
            paths.add(bean.getPath());
        }
    }

    public void onCancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (requests.isEmpty()) {
            return;
        }
        try {
            NetworkRequest request = fetcher.requestZipThumbs(paths);
            // The thread id keeps loaders that run at the same time from sharing a zip name.
            File zip = new File(fetcher.zipDir, "thumbs-" + getId() + ".zip");
            // A null request or a cancel ends the thread here, without sending a message.
            if (request == null || cancelled) {
                return;
            }
            NetworkClient.downloadFile(request, zip.getPath(), 0);
            if (zip.exists()) {
                ZipUtil.unzip(zip, fetcher.zipDir.getPath());
                zip.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!cancelled && handler != null) {
            handler.sendMessage(handler.obtainMessage(130001, requests));
        }
    }
}
