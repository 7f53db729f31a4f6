/*
 * A read view of a committed cache file. Each getStream call opens a new stream, which the caller
 * closes.
 */
package com.pelrelin.anfang.image.fetch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** A committed DiskCache entry. */
public final class CacheSnapshot {
    private final File file;

    CacheSnapshot(File file) {
        this.file = file;
    }

    public InputStream getStream(int index) throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
