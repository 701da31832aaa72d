/*
 * Animates a banner on the game surface, one step per draw call. It rises from mid-screen by 5
 * pixels a frame until its top passes half its height above the middle, then holds for 30 frames.
 * It then shows a last frame, gives its bitmap back to the pool and resets its position. draw
 * returns false only on that final frame, which tells the caller to stop calling it.
 */
package com.Talrolin.Wunyo;

import android.graphics.Bitmap;
import android.view.SurfaceView;

public class SpeedUp {
	// スピードアップ中状態
	public static final int STATE_DRAW_START  = 0; // スクリーンの中央からスクロール
	public static final int STATE_DRAW_STABLE = 1; // 停止表示
	public static final int STATE_DRAW_END    = 2; // 描画終了

	private Bitmap bm;
	protected int state = STATE_DRAW_START;
	private int count = 0;
	protected int w = 0;
	protected int h = 0;
	protected int x = 0;
	protected int y = 0;
	
	protected SurfaceView surface_view;
	protected BitmapPool bm_pool;
	
	public SpeedUp(SurfaceView surface_view, BitmapPool bm_pool) {
		this.bm_pool = bm_pool;
		this.surface_view = surface_view;
		this.w = bm_pool.speedup_w;
		this.h = bm_pool.speedup_h;
		this.x = surface_view.getWidth()/2 - this.w/2;
		this.y = this.surface_view.getHeight()/2;
	}
	
	public boolean draw(Graphics g) {
		
		boolean result = true;

		if (null ==this.bm) {
			this.bm = this.bm_pool.speedup();
		}

		switch(this.state) {

		// 上へ移動
		case STATE_DRAW_START: 

			g.drawBitmap(this.bm, this.x, this.y);
			
			// 中央で停止
			if (this.y < this.surface_view.getHeight()/2 - this.h/2) {
				this.state = STATE_DRAW_STABLE;
				this.count = 0;
			}
			else {
				this.y -= 5;
			}
			break;

		// 停止表示
		case STATE_DRAW_STABLE: 

			this.count++;
			g.drawBitmap(this.bm, this.x, this.y);		
			if (this.count >= 30)
			{
				this.state = STATE_DRAW_END;
				this.count = 0;
			}
			break;

		// 描画終了
		default: 

			g.drawBitmap(this.bm, this.x, this.y);		
			
			this.state = STATE_DRAW_START;
			this.y = this.surface_view.getHeight()/2;
			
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
