/*
 * Declares a one-method callback that hands an implementer the VersionInfo item whose selection
 * changed.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.VersionInfo;

/**
 * Called when an item's checked state changes; flag is the new state.
 */
public interface FolderSelectionListener {
    public abstract void onSelectionChanged(boolean flag, VersionInfo fileItem);
}
