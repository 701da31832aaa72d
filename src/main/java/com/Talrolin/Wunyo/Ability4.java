/*
 * Guards the creature with glass. The first matching cut only raises the glass, plays startPunch
 * and throws a shard that drifts in the dir direction. A real cut, and any capture, works only
 * after GLASS_COUNT_MAX further frames. Capture also needs image to be set, and the NORMAL drawing
 * sets it: always at level 10 or below, and during the visible half of a blink above that.
 * setTimeOfPresent clears glass and image each time the creature is rearmed.
 */
package com.Talrolin.Wunyo;

import android.view.SurfaceView;

public class Ability4 extends Ability {

	public static final int GLASS_COUNT_MAX = 50;
	
	private boolean glass = false;
	private int glass_count = 0;
	private int glass_x;
	private int glass_y;
	private int glass_id = 0;
	
	private boolean image = false;
	private int image_count = 0;
	
	public Ability4(SurfaceView surface_view, Sounds s, Stage stage,
			BitmapPool bm_pool, int y, int x_adjust, int present_time) {
		super(surface_view, s, stage, bm_pool, y, x_adjust, present_time);
		
		this.WAIT_TO_PRE_NORMAL2 = 30;
		this.WAIT_TO_PRE_NORMAL3 = 5;
		this.WAIT_TO_PRE_NORMAL4 = 5;
		this.WAIT_TO_PRE_NORMAL5 = 5;
		this.WAIT_TO_PRE_NORMAL6 = 5;
		this.WAIT_TO_NORMAL = 5;
		
		this.WAIT_TO_NOTPRESENT = 50;
	}
	
	/**
	 * Overwritten in draw when glass_count is 1.
	 */
	public void setGlassX(int x) {
		this.glass_x = x;
	}
	
	@Override
	public void setTimeOfPresent(int time_base) {
		super.setTimeOfPresent(time_base);
		this.glass = false;
		this.glass_count = 0;
		this.image = false;
		this.image_count = 0;
	}
	
	@Override
	public boolean cutting(int start_x, int start_y, int end_x, int end_y, int dir) {
		boolean result = false;
		
		if(this.state != STATE_NORMAL) return result;

		// 잘랐는지 판별 (가운데 부분 판정)
		if(start_x <= this.x + 20 && this.x + w - 20 < end_x
				&& (start_y <= this.y + this.h/2 && this.y + this.h/2 <= end_y
						|| start_y >= this.y && this.y + this.h >= end_y)) {
			// Cuts landing while glass_count is at most GLASS_COUNT_MAX change nothing.
			if(this.glass == false) {
				this.glass = true;
				this.glass_count = 1;
				// dir is used as the index into the glass shard bitmaps.
				this.glass_id = dir;
				this.s.startPunch();
			} else {
				if(this.glass_count > GLASS_COUNT_MAX) {
					result = super.cutting(start_x, start_y, end_x, end_y, dir);
				}
			}
		}

		return result;
	}
	
	@Override
	public int capture(int x, int y) {
		// Before any cut the glass flag is false, so this creature cannot be captured until it has
		// been cut once and the timeout has passed.
		if(this.glass == true && this.glass_count > GLASS_COUNT_MAX && this.image == true) {
			super.capture(x, y);
		}
		return this.state;
	}

	@Override
	public int draw(Graphics g, int next_present_time) {
		// 보통 상태는 유리 표시를 포함해 직접 처리
		if(this.state == Ability.STATE_NORMAL) {
			// This branch skips super.draw, so it must copy the base NORMAL bookkeeping: storing
			// the time, incrementing the counter and starting it at x+1.
			this.next_present_time = next_present_time;
			wait_count++;
			if(wait_count == 1) {
				wait_count = x + 1;
			}
			if(wait_count%40 < 10) {
				if(glass == true) {
					g.drawBitmap(bm_pool.bm_wunyo_10_r[1], x, y);
				} else {
					g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_LEFT), x, y);
				}
			} else if(wait_count%40 < 20) {
				if(glass == true) {
					g.drawBitmap(bm_pool.bm_wunyo_10_r[0], x, y);
				} else {
					g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_NORMAL), x, y);
				}
			} else if(wait_count%40 < 30) {
				if(glass == true) {
					g.rDrawBitmap(bm_pool.bm_wunyo_10_r[2], x, y);
				} else {
					g.rDrawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_RIGHT), x, y);
				}
			} else {
				if(glass == true) {
					g.drawBitmap(bm_pool.bm_wunyo_10_r[0], x, y);
				} else {
					g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_NORMAL), x, y);
				}
			}
			if(glass == true) {
				// 레벨 10 초과 시 이미지가 주기적으로 나타났다 사라짐
				if(stage.level > 10) {
					if(image_count%(400) > 200) {
						image = true;
						g.drawBitmap(bm_pool.bm_wunyo_10_image, x, y);
					} else {
						image = false;
					}
					image_count++;
				} else {
					image = true;
				}
			}
		} else {
			super.draw(g, next_present_time);
		}
		
		// Runs after either branch, so the shard keeps moving in any state. It is placed at frame
		// 1, drifts 2 px sideways and 1 px up on each frame below GLASS_COUNT_MAX, and is then
		// hidden.
		if(glass == true) {
			if(glass_count == 1) {
				this.glass_x = this.x;				
				this.glass_y = this.y + this.h / 3;
			} else if(glass_count < GLASS_COUNT_MAX) {
				if(glass_id == 0) {
					g.drawBitmap(bm_pool.bm_wunyo_10_glass[glass_id], glass_x, glass_y);
					glass_x -= 2;
				} else {
					g.rDrawBitmap(bm_pool.bm_wunyo_10_glass[glass_id], glass_x, glass_y);
					glass_x += 2;
				}
				glass_y--;
			}
			glass_count++;
		}
		return state;
	}

}
