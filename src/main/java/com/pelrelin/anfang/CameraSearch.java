package com.pelrelin.anfang;

/**
 * Log tag of the camera search.
 */
public final class CameraSearch {
}
