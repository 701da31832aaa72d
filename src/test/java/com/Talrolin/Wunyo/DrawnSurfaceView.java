package com.Talrolin.Wunyo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's surface: a SurfaceView whose holder draws into a bitmap of the view's size, so
 * that the game's own drawing can be seen; the window shows the last frame in the view's place.
 * Like a display, it takes about 60 frames a second.
 */
@Implements(SurfaceView.class)
public class DrawnSurfaceView extends ShadowSurfaceView {
	private final Holder holder = new Holder();
	private Bitmap frame;
	/** When the display last took a frame. */
	private long shown;

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		if (frame != null) canvas.drawBitmap(frame, 0, 0, null);
	}

	private class Holder extends FakeSurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			if (frame == null || frame.getWidth() != realView.getWidth() || frame.getHeight() != realView.getHeight())
				frame = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}

		/** A posted frame waits for the display's next refresh, 60 a second. */
		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			long wait = shown + 16 - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			shown = System.currentTimeMillis();
		}
	}
}
