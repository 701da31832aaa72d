/*
 * Wraps a SurfaceHolder so a drawing loop can lock a canvas, draw bitmaps, rectangles and text on
 * it, and post it. Calls go lock, draws, then unlock within each frame. Every draw method checks
 * the canvas and does nothing when lockCanvas gave null. All calls share one anti-aliased Paint,
 * so color, text size and style set by one call carry over to later ones.
 */
package com.Talrolin.Wunyo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class Graphics {
	
	private SurfaceHolder holder = null;
	private Paint paint = null;
	private Canvas canvas = null;
	
	public Graphics (SurfaceHolder holder) {
		this.holder = holder;
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);		// テキストアンチエリアス設定
    	paint.setAntiAlias(true);
	}
	
	public void lock() {
		if (this.holder != null)
			this.canvas = this.holder.lockCanvas();
	}
	
	public void unlock() {
		if ((this.holder != null && this.canvas != null))
			this.holder.unlockCanvasAndPost(this.canvas);
	}
	
	public void setColor(int color) {
		if (this.paint != null) {
			this.paint.setColor(color);
		}
	}
	
	public void setFontSize(int size) {
		if (this.paint != null) {
			this.paint.setTextSize(size);
			this.paint.setStyle(Paint.Style.FILL);
		}
	}
	
	public int stringWidth(String string) {	
		return this.paint != null ? (int)this.paint.measureText(string) : 0;
	}
	
	public void fillRect(int x, int y, int w, int h) {
		if ((this.paint != null && this.canvas != null)) {
			this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(new Rect(x, y, x + w, y + h), this.paint);
		}
	}
	
	public void drawBitmap(Bitmap bm, int x, int y) {
		if (this.canvas != null && bm != null) {
			this.canvas.drawBitmap(bm, x, y, null);
		}
	}
	
	public void rDrawBitmap(Bitmap bm, int x, int y) {
		if (this.canvas == null) {
			return;
		}
		// 左右反転
		this.canvas.save();
		if (bm != null) {
			// Mirrors about the vertical line through the bitmap's center, so it flips in place.
			// For a 100-wide bitmap at x 20 the pivot is 70, and the left edge at 20 maps to 120,
			// keeping the image in the same box. The restore below undoes the scale, so later
			// draws are not mirrored.
			this.canvas.scale(-1.0F, 1.0F, bm.getWidth() /2 + x, y);
			this.canvas.drawBitmap(bm, x, y, null);
		}
		this.canvas.restore();
	}
	
	public void drawString(String s, int x, int y) {
		if (this.canvas != null) {
			this.canvas.drawText(s, x, y, this.paint);
		}
	}
}
