/*
 * Loads bitmaps for list items through an HTTP disk cache: each item is turned into a cache key
 * and looked up, and on a miss the entry is filled before the cached file is decoded. Wall beans
 * are filled from a network response; thumbnail requests are filled by copying or scaling a file
 * from the unpacked zip directory. Every cache access runs under lock, and processing threads
 * block until initHttpCache clears cacheInitializing and notifies them. onStart opens the cache,
 * onClearCache deletes and reopens it, onFlush and onClose flush and close it, and onDestroy sets
 * exitTasksEarly and drops the handler and context. startLoading cancels and interrupts any
 * earlier ThumbLoaderThread before starting a new one.
 */
package com.pelrelin.anfang.image.fetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.AbsListView;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.util.AppLogger;
import com.pelrelin.anfang.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;

public class ImageFetcher extends ImageWorker {
    private static final String TAG = "ImageFetcher";
    /**
     * 10 MiB (10,485,760 bytes) serves both as the cache's maximum size and as the free space
     * initHttpCache requires before it opens the cache.
     */
    private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024;
    private static final String HTTP_CACHE_DIR = "http";
    /**
     * 8 KiB buffer size used by copyFileToStream for both of its buffered streams.
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    protected Context context;
    protected File httpCacheDir;
    /**
     * Directory holding the path map file and the unpacked thumbnail files it names.
     */
    protected File zipDir;
    /**
     * JSON looked up with the server path as key, giving a file name inside zipDir.
     */
    private final String pathMapFileName = "Path2ThumbMap.json";
    protected DiskCache httpCache;
    protected HttpGet request;
    protected Handler mainHandler;
    /**
     * Set by onDestroy; processBean checks it once the cache is ready and returns null without
     * touching the cache.
     */
    protected boolean exitTasksEarly;
    /**
     * Sent as the width and height query parameters of the thumbnail requests.
     */
    private int thumbWidth = 150;
    private int thumbHeight = 150;
    /**
     * Starts true, so processing threads wait on lock until initHttpCache sets it false and calls
     * notifyAll; onClearCache sets it true again before reopening the cache.
     */
    protected boolean cacheInitializing = true;
    /**
     * Guards httpCache and cacheInitializing, and serializes every cache lookup and fill with
     * flush, close and clear.
     */
    protected final Object lock = new Object();
    /**
     * The loader started by startLoading; replaced there and cleared by stopLoadThread.
     */
    ThumbLoaderThread pendingLoader = null;

    /**
     * Only resolves the cache directories; the cache itself is opened later by onStart, and any
     * processing before that blocks on lock.
     */
    public ImageFetcher(Context context, int reqWidth, int reqHeight, Handler mainHandler) {
        super(context, reqWidth, reqHeight);
        httpCacheDir = FileUtils.getCacheDir(context, HTTP_CACHE_DIR);
        zipDir = FileUtils.getCacheDir(context, "zips");
        this.mainHandler = mainHandler;
        this.context = context;
    }

    /**
     * Holds lock through the whole lookup and download, so downloads run one at a time. Returns
     * null on early exit, when no cache is open, when the download fails, or when decoding fails.
     */
    private Bitmap processBean(ImageWallThumbsBean data) {
        Log.d(TAG, "processBitmap - " + data);
        FileDescriptor fileDescriptor = null;
        FileInputStream fileInputStream = null;
        CacheSnapshot snapshot;
        final String key = FileUtils.hashKey(data.getCategory().getFullUrl());

        synchronized (this.lock) {
            // Wait for disk cache to initialize
            while (this.cacheInitializing) {
                try {
                    this.lock.wait();
                } catch (final InterruptedException e) {
                }
            }

            if (this.exitTasksEarly) {
                this.lock.notifyAll();
                return null;
            }

            if (httpCache != null) {
                try {
                    snapshot = httpCache.get(key);
                    if (snapshot == null) {
                        Log.d(TAG, "processBitmap, not found in http cache, downloading...");
                        // When edit returns null, nothing is downloaded and the second get below
                        // decides the result.
                        CacheEditor editor = httpCache.edit(key);
                        if (editor != null) {
                            if (downloadToStream(
                                    data,
                                    editor.newOutputStream(0))) {
                                // Commit makes the entry visible to get; abort discards the partly
                                // written bytes, so a failed download is never cached.
                                editor.commit();
                            } else {
                                editor.abort();
                                if (mainHandler != null)
                                    mainHandler.sendEmptyMessage(420001);
                            }
                        }

                        // Reads back the entry that was just committed; this stays null after an
                        // abort or when no editor was obtained.
                        snapshot = httpCache.get(key);
                    }
                    if (snapshot != null) {
                        // The descriptor lets BitmapFactory decode straight from the cache file.
                        fileInputStream = (FileInputStream) snapshot.getStream(0);
                        fileDescriptor = fileInputStream.getFD();
                    }
                } catch (final IOException e) {
                    Log.e(TAG, "processBitmap - " + e);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "processBitmap - " + e);
                } finally {
                    // The stream is closed here only when no descriptor was obtained; otherwise it
                    // must stay open until decoding below, because closing it would invalidate the
                    // descriptor.
                    if (fileDescriptor == null && fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        Bitmap bitmap = null;
        // Decoding happens outside lock, so a slow decode does not block other threads' cache
        // access.
        if (fileDescriptor != null) {
            int reqWidth = this.imageWidth;
            int reqHeight = imageHeight;
            beforeDecode();
            bitmap = decodeBitmapFromDescriptor(fileDescriptor, reqWidth, reqHeight);
        }
        // Closes the stream after decoding, on every path.
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
        return bitmap;

    }

    /**
     * Loads the thumbnail for the given request from the HTTP cache, filling
     * the cache from the unpacked zip thumbnails when it is missing.
     *
     * @param data The thumbnail request
     * @return The decoded bitmap, or null
     */
    public final Bitmap processBitmap(final ThumbRequest data) {
        AppLogger.debug(ImageFetcher.class, "processBitmap >>> "
                + data.bean.getPath());
        Log.d(TAG, "processBitmap - " + data);
        FileDescriptor fileDescriptor = null;
        FileInputStream fileInputStream = null;
        CacheSnapshot snapshot;
        // The key comes from the request's toString, so that string must identify the thumbnail;
        // processBean instead keys on the category URL.
        final String key = FileUtils.hashKey(data.toString());

        // Unlike processBean, this path neither checks exitTasksEarly nor sends a handler message
        // when filling fails.
        synchronized (this.lock) {
            // Wait for disk cache to initialize
            while (this.cacheInitializing) {
                try {
                    this.lock.wait();
                } catch (final InterruptedException e) {
                }
            }

            if (httpCache != null) {
                try {
                    snapshot = httpCache.get(key);
                    if (snapshot == null) {
                        Log.d(TAG, "processBitmap, not found in http cache, downloading...");
                        CacheEditor editor = httpCache.edit(key);
                        if (editor != null) {
                            OutputStream outputStream = editor.newOutputStream(0);
                            // Fills the entry from local files in zipDir rather than from the
                            // network; a false result aborts the entry.
                            boolean result = downloadImages(data, outputStream);
                            if (result) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        }

                        snapshot = httpCache.get(key);
                    }
                    if (snapshot != null) {
                        fileInputStream = (FileInputStream) snapshot.getStream(0);
                        fileDescriptor = fileInputStream.getFD();
                    }
                } catch (final IOException e) {
                    Log.e(TAG, "processBitmap - " + e);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "processBitmap - " + e);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (fileDescriptor == null && fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        Bitmap bitmap = null;
        if (fileDescriptor != null) {
            int reqWidth = this.imageWidth;
            int reqHeight = imageHeight;
            beforeDecode();
            bitmap = decodeBitmapFromDescriptor(fileDescriptor, reqWidth, reqHeight);
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    @Override
    protected final Bitmap processItem(Object data) {
        // ThumbRequest items go to processBitmap; any other object is cast to ImageWallThumbsBean,
        // so an unrelated type throws ClassCastException.
        if (ThumbRequest.class.isInstance(data))
            return processBitmap((ThumbRequest) data);
        return processBean((ImageWallThumbsBean) data);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Opens the cache after the base start; processing threads wait until this finishes.
        initHttpCache();
    }

    public final void startLoading(Handler handler, int offset, int count, AbsListView listView) {
        // Stopping the previous loader first leaves pendingLoader pointing only at the loader for
        // the newest range.
        stopLoadThread();
        pendingLoader = new ThumbLoaderThread(this, handler, offset, count, listView);
        pendingLoader.start();
    }

    @Override
    protected final void onClearCache() {
        super.onClearCache();
        // Resetting happens only for an open cache; a null or closed cache is neither deleted nor
        // reopened.
        synchronized (this.lock) {
            if (httpCache != null && !httpCache.isClosed()) {
                try {
                    httpCache.delete();
                    Log.d(TAG, "HTTP cache cleared");
                } catch (final IOException e) {
                    Log.e(TAG, "clearCacheInternal - " + e);
                }
                // Nulling the cache and raising cacheInitializing inside lock means waiting
                // processors never see the deleted cache. initHttpCache takes the same lock again,
                // which is allowed because synchronized is reentrant.
                httpCache = null;
                this.cacheInitializing = true;
                initHttpCache();
            }
        }
    }

    /**
     * Initializes the HTTP disk cache. Note that this includes disk access so
     * this should not be executed on the main/UI thread.
     */
    private void initHttpCache() {
        if (!httpCacheDir.exists()) {
            httpCacheDir.mkdirs();
        }

        synchronized (this.lock) {
            // Example: with 8 MiB free, which is below 10 MiB, httpCache stays null; waiters are
            // still released and then return null.
            long usableSpace = FileUtils.getAvailableSpace();

            if (usableSpace > HTTP_CACHE_SIZE) {
                try {
                    httpCache = DiskCache.open(httpCacheDir, 1, 1, HTTP_CACHE_SIZE);
                    Log.d(TAG, "HTTP cache initialized");
                } catch (IOException e) {
                    // A failed open leaves no cache, so processing skips the cache and returns
                    // null.
                    httpCache = null;
                }
            }
            // The flag must be cleared and waiters notified on every path, or processing threads
            // would wait forever.
            this.cacheInitializing = false;
            this.lock.notifyAll();
        }
    }

    private boolean downloadToStream(final ImageWallThumbsBean bean, final OutputStream out) {
        // On API levels below 8, this system property turns off HTTP keep-alive for the whole
        // process.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
        InputStream in = null;
        BufferedOutputStream baos = null;
        BufferedInputStream bais = null;
        try {

            NetworkClient networkClient = new NetworkClient();
            HttpResponse res = networkClient.sendRequest(bean.getCategory());

            if (res == null) {
                return false;
            }
            // Only status 200 counts as success; any other status, redirects included, returns
            // false so the caller aborts the entry.
            switch (res.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    break;
                default:
                    return false;
            }

            res.getEntity().getContentType();
            in = res.getEntity().getContent();
            bais = new BufferedInputStream(in, 8192);

            baos = new BufferedOutputStream(out, 8192);

            int i;
            // Copies byte by byte; the 8192-byte buffers keep this from reaching the underlying
            // streams on every byte.
            while ((i = bais.read()) != -1) {
                baos.write(i);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (baos != null) {
                    // Closing baos flushes the remaining buffered bytes into the cache editor's
                    // stream and closes it, and this finishes before processBean calls commit.
                    baos.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached only after an exception was caught.
        return false;

    }

    /**
     * Writes the thumbnail for the request's server path from the unpacked zip
     * files into the given stream, scaled down to at most 150x150. The zip file
     * is looked up in the path map file and deleted once it has been read.
     */
    private boolean downloadImages(final ThumbRequest data, OutputStream outputStream)
            throws IOException, JSONException {
        AppLogger.debug(ImageFetcher.class, "downloadImages >>> " + data.bean.getPath());
        String serverPath = data.bean.getPath();
        LogHelper.logDebug(ImageFetcher.class, "serverPath >>> " + serverPath);
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        File file = new File(zipDir, pathMapFileName);
        // Without a path map, nothing is written and the caller aborts the entry.
        if (!file.exists()) {
            return false;
        }
        String pathMapStr = CommonUtils.readFileToString(file);
        // Null when the server path has no entry in the map.
        String zipFileStr = JsonParser.getString(pathMapStr, serverPath);
        if (zipFileStr == null) {
            return false;
        }
        LogHelper.logDebug(ImageFetcher.class, "file >>> "
                + new File(zipDir, zipFileStr));
        file = new File(zipDir, zipFileStr);
        if (!file.exists()) {
            return false;
        }
        Options opts = new Options();
        // A bounds-only decode reads the dimensions without allocating pixels.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        // 解析出了H和W
        if (opts.outHeight == -1 || opts.outWidth == -1) {
            // Deleting an undecodable file means later misses for the same path return false right
            // away.
            file.delete();
            return false;
        }
        boolean saved = false;
        // Example: a 120x90 file is copied unchanged in its own format, while a 300x200 file is
        // decoded and rewritten as JPEG.
        if (opts.outHeight <= 150 && opts.outWidth <= 150) {
            saved = copyFileToStream(file, outputStream);
        } else {
            opts.inJustDecodeBounds = false;
            // inSampleSize is left unset, so the image is decoded at full size before it is
            // reduced.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                    opts);
            if (bitmap != null) {
                final int height = bitmap.getHeight();
                final int width = bitmap.getWidth();
                //生成缩略图，
                Bitmap newBitmap = ThumbnailUtils
                        .extractThumbnail(
                                bitmap,
                                width > 150 ? 150
                                        : width,
                                height > 150 ? 150
                                        : height);
                if (newBitmap != null)
                    saved = newBitmap.compress(CompressFormat.JPEG,
                            100, outputStream);
            }
        }
        // The source file is deleted after any attempt that passed the bounds check, whether or
        // not it succeeded.
        file.delete();
        return saved;
    }

    /**
     * Closing bo also closes the caller's stream; any exception during the copy returns false.
     */
    private static boolean copyFileToStream(File file, OutputStream outputStream) {
        boolean isFileSaved = false;
        BufferedInputStream ins = null;
        BufferedOutputStream bo = null;
        try {
            ins = new BufferedInputStream(new FileInputStream(file),
                    IO_BUFFER_SIZE);
            bo = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
            // Reads 512-byte chunks through the 8 KiB buffers.
            byte[] buf = new byte[512];
            int len;
            while ((len = ins.read(buf, 0, 512)) != -1) {
                bo.write(buf, 0, len);
            }
            isFileSaved = true;
        } catch (final Exception e) {
            isFileSaved = false;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isFileSaved;
    }

    NetworkRequest requestZipThumbs(HashSet<String> _list) {
        NetworkRequest request = null;
        try {
            // The paths string comes from ThumbRequest.buildPaths and is form-encoded as UTF-8;
            // the method returns null if an encoding or JSON exception is thrown.
            String paths = "paths="
                    + URLEncoder.encode(ThumbRequest.buildPaths(_list),
                    "UTF-8") + "&width=" + thumbWidth
                    + "&height=" + thumbHeight;
            // URLEncoder writes spaces as '+', and this turns them into %20, because a literal
            // plus has already become %2B. For example, "a b.jpg" becomes "a+b.jpg" and then
            // "a%20b.jpg".
            paths = paths.replace("+", "%20");
            request = NetworkFactory.getInstance().createRequest(
                    NetworkFactory.baseUrl, "/GetThumbImageZip?", "GET", null,
                    paths);
            LogHelper.logDebug(ImageFetcher.class, request.getFullUrl());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    private NetworkRequest requestThumb(ThumbRequest _request) {
        NetworkRequest request = null;
        try {
            // Same encoding as requestZipThumbs, but for a single "path" parameter taken from the
            // request's bean.
            String paths = "path="
                    + URLEncoder.encode(_request.bean.getPath(),
                    "UTF-8") + "&width=" + thumbWidth
                    + "&height=" + thumbHeight;
            paths = paths.replace("+", "%20");
            request = NetworkFactory.getInstance().createRequest(
                    NetworkFactory.baseUrl, "/GetThumbImage?", "GET", null,
                    paths);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return request;
    }

    public final void loadImages(Object data) {
        // Only a List is handled and its elements are assumed to be ThumbRequest; any other data
        // is ignored.
        if (data instanceof List<?>) {
            List<ThumbRequest> list2 = (List<ThumbRequest>) data;
            for (ThumbRequest bean : list2) {
                // Pausing stops the loop, leaving the remaining views without a task.
                if (paused)
                    return;
                LoadTask task = new LoadTask(this, bean.view, bean);
                AsyncDrawable asyncDrawable = new AsyncDrawable(resources,
                        loadingBitmap, task);
                // The view is given the AsyncDrawable, which holds loadingBitmap and its task,
                // before the task starts, so the placeholder shows while the load runs.
                bean.view.setImageDrawable(asyncDrawable);
                task.execute(TaskExecutors.DEFAULT, bean.url);
            }
        }
    }

    @Override
    protected final void onFlush() {
        super.onFlush();
        // Flushing under lock keeps it from interleaving with an entry being written.
        synchronized (this.lock) {
            if (this.httpCache != null) {
                try {
                    this.httpCache.flush();
                    Log.d(TAG, "HTTP cache flushed");
                } catch (final IOException e) {
                    Log.e(TAG, "flush - " + e);
                }
            }
        }
    }

    @Override
    protected final void onClose() {
        super.onClose();
        synchronized (this.lock) {
            if (this.httpCache != null) {
                try {
                    // The reference is cleared only after a successful close.
                    if (!this.httpCache.isClosed()) {
                        this.httpCache.close();
                        this.httpCache = null;
                        Log.d(TAG, "HTTP cache closed");
                    }
                } catch (final IOException e) {
                    Log.e(TAG, "closeCacheInternal - " + e);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Dropping the handler stops processBean from posting failure messages; exitTasksEarly is
        // set before super.onDestroy so waiting threads return null once they are released.
        mainHandler = null;
        context = null;
        exitTasksEarly = true;
        if (request != null) {
            request.abort();
            request = null;
        }
        super.onDestroy();
    }

    @Override
    protected final void onCancel() {
        // Aborts the stored HttpGet, if any, and clears it so it is not aborted twice.
        if (request != null) {
            request.abort();
            request = null;
        }
    }

    public final void stopLoadThread() {
        if (pendingLoader != null) {
            // The loader is cancelled first and then interrupted, which wakes it if it is blocked
            // in a wait or sleep.
            pendingLoader.onCancel();
            pendingLoader.interrupt();
            pendingLoader = null;
        }

    }

}
