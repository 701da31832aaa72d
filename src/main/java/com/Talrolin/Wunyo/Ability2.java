/*
 * Makes captures fail by chance: after the base capture moves the creature from GROW2 to CAPTURE,
 * one time in three it goes back to NORMAL at its earlier position.
 */
package com.Talrolin.Wunyo;

import android.view.SurfaceView;

import java.util.Random;

public class Ability2 extends Ability {

	public Ability2(SurfaceView surface_view, Sounds s, Stage stage,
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
	
	@Override
	public int capture(int x, int y) {
		int state_before = this.state;
		int x_before = this.x, y_before = this.y;
		super.capture(x, y);
		// 2번 와뇨는 확률적으로 잡기에서 놓침
		if(state_before == STATE_GROW2 && this.state == STATE_CAPTURE) {
			Random rd = new Random();
			// The shifted value is non-negative, so % 3 gives 0, 1 or 2 with close to equal odds.
			if((rd.nextInt() >>> 1) % 3 == 0) {
				this.state = STATE_NORMAL;
				this.wait_count = 0;
				// Back on its spot, which the catch had moved to the finger.
				this.x = x_before;
				this.y = y_before;
			}
		}
		return state;
	}
}
