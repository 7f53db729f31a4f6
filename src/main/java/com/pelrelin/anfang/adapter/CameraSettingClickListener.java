/*
 * Handles a tap on a settings camera row. If the adapter's cameras list is empty, it sends empty
 * message 13 and asks CameraManager to load cameras with the adapter's context and handler.
 * Otherwise it sends message 10 with the row position in obj and arg1 set to 0.
 */
package com.pelrelin.anfang.adapter;

import android.os.Message;
import android.view.View;

import com.pelrelin.anfang.camera.search.CameraManager;

/**
 * 设置的相机Item点击侦听器
 */
final class CameraSettingClickListener implements View.OnClickListener {
    final CameraSettingAdapter adapter;
    private final int position;

    CameraSettingClickListener(CameraSettingAdapter cameraSettingAdapter, int position) {
        this.adapter = cameraSettingAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View paramView) {
        // Tests the adapter's list, not the CameraManager count that drives the rows, so the
        // placeholder row triggers loading only while that list is empty.
        if (this.adapter.cameras.size() <= 0){
        	this.adapter.handler.sendEmptyMessage(13);
        	CameraManager.getInstance().loadCameras(adapter.context, adapter.handler);	
        } else{
        	
        Integer cameraPos = this.position;

        Message localMessage = this.adapter.handler.obtainMessage(10);
        if (cameraPos != null){
        	localMessage.obj = cameraPos;
        }
        localMessage.arg1 = 0;
        this.adapter.handler.sendMessage(localMessage);
        }
    }

}
