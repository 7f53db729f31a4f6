/*
 * Callbacks for camera list and search results; the threads shown invoke them on their own worker
 * threads.
 */
package com.pelrelin.anfang.camera.search;

import java.util.ArrayList;

public interface CameraSearchListener {
	public void onCameraSearchResult(ArrayList cameras, int resCode);

	public void onCameraListResult(ArrayList cameras, int resCode);

	public void onCameraStatus(String uid, boolean isOnline, boolean isSetPwd);
}
