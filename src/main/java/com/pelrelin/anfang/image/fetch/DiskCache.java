/*
 * Entries are plain files named by key, directly inside the directory. get and edit take the lock
 * and return null once the cache is closed. Each commit calls trim, which deletes files, oldest
 * modified first, until the folder's total size is within maxSize.
 */
package com.pelrelin.anfang.image.fetch;

import java.io.File;
import java.io.IOException;

/**
 * A size-bounded cache of files in one folder, one file per key. An entry is written through a
 * CacheEditor and becomes visible on commit; the least recently written entries go first.
 */
public final class DiskCache {
    private final File directory;
    private final long maxSize;
    private boolean closed;

    private DiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * Creates the folder when it is missing. It throws only when the folder neither exists nor can
     * be made. The new instance starts open.
     */
    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskCache(directory, maxSize);
    }

    public synchronized CacheSnapshot get(String key) {
        File file = new File(directory, key);
        // Returns null when the cache is closed or when no committed file exists for key,
        // including while only its .tmp file is being written.
        return !closed && file.isFile() ? new CacheSnapshot(file) : null;
    }

    public synchronized CacheEditor edit(String key) {
        return closed ? null : new CacheEditor(this, new File(directory, key));
    }

    synchronized void trim() {
        File[] files = directory.listFiles();
        long total = 0;
        // The total counts every file in the folder. Example: with maxSize 100 and files of 60, 50
        // and 30 bytes the total is 140, so the oldest file goes. If that is the 60-byte file, 80
        // remains and the loop stops.
        for (File f : files) {
            total += f.length();
        }
        while (total > maxSize) {
            File oldest = null;
            for (File f : directory.listFiles()) {
                if (oldest == null || f.lastModified() < oldest.lastModified()) {
                    oldest = f;
                }
            }
            total -= oldest.length();
            oldest.delete();
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Closes first so get and edit stop handing out entries, then deletes the files but keeps the
     * folder.
     */
    public synchronized void delete() throws IOException {
        close();
        for (File f : directory.listFiles()) {
            f.delete();
        }
    }

    public void flush() throws IOException {
    }

    public synchronized void close() throws IOException {
        closed = true;
    }
}
