package com.pelrelin.anfang;

/**
 * One row of the multi-choice camera list. selected mirrors its checkbox.
 */
final class CameraSelectItem {
	String name;
	boolean selected;
	final SingleCameraSetActivity activity;
	
	private CameraSelectItem(SingleCameraSetActivity activity) {
		this.activity = activity;
	}
	
	// Package-level entry to the private constructor; the extra parameter is ignored.
	CameraSelectItem(SingleCameraSetActivity activity, byte unused) {
		this(activity);
	}
}
