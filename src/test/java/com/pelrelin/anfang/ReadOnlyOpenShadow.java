/*
 * Makes libcore opens in tests honour read-only access: when the access flags ask only to read,
 * ShadowLinux receives O_RDONLY as the mode instead of the caller's mode, and every other open
 * passes through unchanged.
 */
package com.pelrelin.anfang;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.FileDescriptor;

/**
 * The host's file open (Robolectric 4.18.1's ShadowLinux) opens "rw" whenever a mode is given, so a
 * read-only open of a missing file, as BitmapFactory.decodeFile does under native graphics, creates
 * it empty. This opens by the access flags, as Android does.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ReadOnlyOpenShadow extends ShadowLinux {

    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        // O_ACCMODE keeps only the access bits, so extra flags such as O_CREAT never change
        // whether an open counts as read-only.
        boolean readOnly = (flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY;
        return super.open(path, flags, readOnly ? OsConstants.O_RDONLY : mode);
    }
}
