/*
 * Repeatedly paints the owning preview view's surface, about 30 times a second, while holding the
 * owner's frame lock. If the owner has no usable frame and useLastFrame is set, it loads a cached
 * image stored under the current camera's uid, or a bundled loading drawable, and hands it to the
 * owner. requestStop clears the loop flag and wakes the wait so the thread ends quickly.
 */
package com.pelrelin.anfang.camera.search;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;

import com.pelrelin.anfang.R;

final class RenderThread extends Thread {
	final PreviewView owner;

	RenderThread(PreviewView paramPreviewView) {
		this.owner = paramPreviewView;
	}

	private boolean iRun = false;
	private Object lock = new Object();

	public final void requestStop() {
		iRun = false;
		try {
			synchronized (lock) {
				lock.notify();
			}
		} catch (java.lang.Exception ex) {
		}
	}

	@Override
	public final void run() {
		Canvas canvas;
		// Clearing the frame makes the first pass take the reload path.
		owner.frame = null;
		iRun = true;
		while (iRun) {
			synchronized (owner.frameLock) {
				// A recycled bitmap can't be drawn, so it is handled like a missing one.
				if (owner.frame == null || owner.frame.isRecycled()) {
					canvas = null;
					try {
						canvas = owner.holder.lockCanvas();
						// When useLastFrame is false, the canvas is posted without drawing
						// anything.
						if (canvas != null && owner.useLastFrame) {
							owner.setRendering(false);
							String lastFrameStr = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/Android/data/"
									+ owner.context.getPackageName()
									+ "/cache/lastframeicon/"
									+ CameraManager.getInstance()
											.getCurrentCamera().uid
									+ "/"
									+ "lastframeicon";
							owner.frame = BitmapFactory
									.decodeFile(lastFrameStr);
							if (owner.frame != null) {
								owner.setLastFrame(owner.frame);
								// -16777216 is 0xFF000000, opaque black, which fills any area
								// outside destRect.
								canvas.drawColor(-16777216);
								canvas.drawBitmap(owner.frame, null,
										owner.destRect, null);

							} else {
								// no cached last frame: show the loading image
								owner.frame = BitmapFactory.decodeResource(
										owner.getResources(),
										R.drawable.loading_bj);
								owner.setLastFrame(owner.frame);
								canvas.drawColor(-16777216);
								canvas.drawBitmap(owner.frame, null,
										owner.destRect, null);
							}
						}

					} finally {
						// Unlock only after a successful lock, because lockCanvas can return null.
						if (canvas != null)
							owner.holder.unlockCanvasAndPost(canvas);
					}
				} else {
					canvas = null;
					try {
						canvas = owner.holder.lockCanvas();
						if (canvas != null) {
							owner.setRendering(false);
							canvas.drawColor(-16777216);
							canvas.drawBitmap(owner.frame, null, owner.destRect,
									null);
						}
					} finally {
						if (canvas != null)
							owner.holder.unlockCanvasAndPost(canvas);
					}
				}
			}
			try {
				synchronized (lock) {
					// A 33 ms wait gives about 30 passes per second, and the notify in requestStop
					// cuts the wait short.
					lock.wait(33);
				}
			} catch (java.lang.InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		System.out.println("===ThreadRender exit===");
	}

}
