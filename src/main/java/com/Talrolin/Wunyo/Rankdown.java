/*
 * Animates a banner on the game surface, one step per draw call. It falls from the top to about
 * mid-screen and drifts up 20 pixels. It then shows a last frame, gives its bitmap back to the
 * pool and resets for the next time. draw returns true while the animation goes on and false on
 * its final frame, so a caller keeps calling it until it gets false.
 */
package com.Talrolin.Wunyo;

import android.graphics.Bitmap;
import android.view.SurfaceView;

public class Rankdown {

	// ランクダウン領域存在状態
	public static final int STATE_DRAW_START   = 0; // スクリーンの上から中央へスクロール
	public static final int STATE_DRAW_BOUND_1 = 1; // 中央で少し跳ね返る
	public static final int STATE_DRAW_END     = 2; // 描画終了

	private Bitmap bm;
	protected int state = STATE_DRAW_START;
	private int count = 0;
	protected int w = 0;
	protected int h = 0;
	protected int x = 0;
	protected int y = 0;

	protected SurfaceView surface_view;
	protected BitmapPool bm_pool;

	public Rankdown(SurfaceView surface_view, BitmapPool bm_pool) {
		this.bm_pool = bm_pool;
		this.surface_view = surface_view;
		this.w = bm_pool.rankdown_w;
		this.h = bm_pool.rankdown_h;
		this.x = surface_view.getWidth()/2 - this.w/2;
		this.y = 0;
	}
	public boolean draw(Graphics g) {

		boolean result = true;
		
		if (null == this.bm) {
			this.bm = this.bm_pool.rankdown();
		}

		switch(this.state) {

		// 中央まで移動
		case STATE_DRAW_START: 

			g.drawBitmap(this.bm, this.x, this.y);
			
			// 中央で停止
			if (this.y > this.surface_view.getHeight()/2 - this.h) {
				this.state = STATE_DRAW_BOUND_1;
				this.count = 0;
			}
			else {
				this.y += 40;
			}
			break;

		// 少しずつ上へずらす
		case STATE_DRAW_BOUND_1: 

			g.drawBitmap(this.bm, this.x, this.y);		
			if (this.count < 20) {	
				this.y--;
				this.count++;	
			}
			else {
				this.count = 0;
				this.state = STATE_DRAW_END;
			}
			break;

		// 描画終了
		default: 

			g.drawBitmap(this.bm, this.x, this.y);		
			this.state = STATE_DRAW_START;
			this.y = 0;

			this.bm_pool.free(this.bm);
			this.bm = null;
			
			result = false;
			break;
		}

		return result;
	}

	public void free() {
		this.bm_pool.free(this.bm);
		// Fetched again if a resumed game goes on with the banner.
		this.bm = null;
	}
}
