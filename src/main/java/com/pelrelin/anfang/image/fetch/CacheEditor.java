/*
 * Stages one cache file under the entry's name plus ".tmp" and makes it the entry only on commit.
 * After a successful commit it trims the cache.
 */
package com.pelrelin.anfang.image.fetch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes one DiskCache entry to a temporary file that commit puts in place. */
public final class CacheEditor {
    private final DiskCache cache;
    private final File file;
    private final File tmp;

    CacheEditor(DiskCache cache, File file) {
        this.cache = cache;
        this.file = file;
        this.tmp = new File(file.getPath() + ".tmp");
    }

    /**
     * Each call opens a new stream over the same temporary file and truncates whatever was written
     * before.
     */
    public OutputStream newOutputStream(int index) throws FileNotFoundException {
        return new FileOutputStream(tmp);
    }

    public void commit() throws IOException {
        // A failed rename throws and leaves the temporary file for abort to delete. trim then does
        // not run.
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot commit " + file);
        }
        cache.trim();
    }

    public void abort() {
        tmp.delete();
    }
}
