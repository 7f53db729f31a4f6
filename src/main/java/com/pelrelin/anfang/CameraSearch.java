package com.pelrelin.anfang;

/**
 * Empty class whose type serves as a log tag in common.SearchCameraThread.
 */
public class CameraSearch {
}
