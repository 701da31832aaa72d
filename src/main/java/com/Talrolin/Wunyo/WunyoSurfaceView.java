/*
 * Base surface for game screens: start, pause and setStage do nothing here, and surfaceCreated
 * calls start, so subclasses begin drawing once the surface exists.
 */
package com.Talrolin.Wunyo;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WunyoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	public WunyoSurfaceView(Context context) {
		super(context);
	}

	public void start() {}
	public void pause() {}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	public void surfaceCreated(SurfaceHolder holder) {
		start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {}

	/**
	 * sleep and join swallow any exception, so callers need no try block.
	 */
	protected void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {}
	}
	
	/** Waits for the drawing thread to end, if there is one. */
	protected void join(Thread thread) {
		try {
			if (thread != null) thread.join();
		} catch (Exception e) {}
	}
	
	public void setStage(Stage stage) {}
}
