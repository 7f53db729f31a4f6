/*
 * The camera library calls receiveFrameData on its own thread, and the newest bitmap of the
 * attached channel is stored under frameLock. The single RenderThread started by attachCamera is
 * handed this view. detachCamera unregisters the listener and asks that thread to stop, so attach
 * and detach should come in pairs. pause only makes incoming frames be ignored, and the next
 * attachCamera clears it again.
 */
package com.pelrelin.anfang.camera.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * The live view surface: frames of the attached camera's channel are drawn by a RenderThread into
 * destRect. Until the first frame comes it shows the cached last frame (or the loading image);
 * pause keeps the current frame still.
 */
public class PreviewView extends SurfaceView implements IRegisterIOTCListener {
	/**
	 * Shared with the render thread. Every write here holds frameLock.
	 */
	Bitmap frame;
	final Object frameLock = new Object();
	SurfaceHolder holder;
	boolean useLastFrame = true;
	Context context;
	/**
	 * Replaced on each size change with a rectangle covering the whole view.
	 */
	Rect destRect = new Rect();
	private Bitmap lastFrame;
	private boolean rendering;
	private boolean paused;
	private Camera camera;
	private int channel;
	private RenderThread renderThread;

	public PreviewView(Context context) {
		super(context);
		this.context = context;
		this.holder = getHolder();
	}

	public final void attachCamera(Camera camera, int channel) {
		this.camera = camera;
		this.channel = channel;
		paused = false;
		camera.registerIOTCListener(this);
		// Only one render thread per view. A second attach reuses the running thread and only
		// changes the camera and channel it serves.
		if (renderThread == null) {
			renderThread = new RenderThread(this);
			renderThread.start();
		}
	}

	public final void detachCamera() {
		if (camera != null) {
			camera.unregisterIOTCListener(this);
			camera = null;
		}
		if (renderThread != null) {
			renderThread.requestStop();
			// The reference is dropped right away, so a later attach starts a new thread, not the
			// stopping one.
			renderThread = null;
		}
	}

	public final void pause() {
		paused = true;
	}

	final void setRendering(boolean rendering) {
		this.rendering = rendering;
	}

	final void setLastFrame(Bitmap bmp) {
		lastFrame = bmp;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		destRect = new Rect(0, 0, w, h);
	}

	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		// Frames from other channels, or any frame while paused, are dropped. The previous frame
		// stays in place, which holds the picture still.
		if (avChannel == channel && !paused) {
			synchronized (frameLock) {
				frame = bmp;
			}
		}
	}

	/**
	 * The remaining listener methods are required by IRegisterIOTCListener, and only frame data
	 * matters to this view.
	 */
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}
