/*
 * Makes the creature hide again after it has stayed visible too long. draw() runs the base frame
 * first, then steers the state through the hiding phases. Past hiding_time frames of NORMAL it
 * plays the appear sequence backwards down to NOTPRESENT and rearms the delay without moving x.
 * While hidden it reports STATE_NORMAL to the caller.
 */
package com.Talrolin.Wunyo;

import android.view.SurfaceView;

import java.util.Random;

public class Ability3 extends Ability {

	public static final int HIDING_NONE = 0;
	public static final int HIDING_FIRST = 1;
	public static final int HIDING_SECOND = 2;
	public static final int HIDING_FINAL = 3;
	
	private int hiding_time = 0;
	private int hiding = HIDING_NONE;
	
	public Ability3(SurfaceView surface_view, Sounds s, Stage stage,
			BitmapPool bm_pool, int y, int x_adjust, int present_time) {
		super(surface_view, s, stage, bm_pool, y, x_adjust, present_time);
		
		this.WAIT_TO_PRE_NORMAL2 = 30;
		this.WAIT_TO_PRE_NORMAL3 = 5;
		this.WAIT_TO_PRE_NORMAL4 = 5;
		this.WAIT_TO_PRE_NORMAL5 = 5;
		this.WAIT_TO_PRE_NORMAL6 = 5;
		this.WAIT_TO_NORMAL = 5;
		
		this.WAIT_TO_NOTPRESENT = 50;
		
		Random rd= new Random();
		// Gives 300..499, picked once and reused for every hide. NORMAL's counter starts at x+1,
		// so the frames shown are counted above x.
		this.hiding_time = (rd.nextInt() >>> 1) % 200 + 300;
	}
	
	@Override
	public int draw(Graphics g, int next_present_time) {
		int state = super.draw(g, next_present_time);
		
		if(hiding == HIDING_NONE) {
			// Counts NORMAL frames, each appearance restarting the count.
			if(state == STATE_NORMAL && wait_count - x > hiding_time) {
				this.state = STATE_PRE_NORMAL6;
				this.wait_count = 0;
				this.hiding = HIDING_FIRST;
			}
		} else if(hiding == HIDING_FIRST) {
			// A finished base step leaves wait_count at 0 with the next forward state. Replacing
			// that state with the one two steps lower makes the creature play back 6, 5, 4, 3, 2,
			// 1 and then NOTPRESENT.
			if(wait_count == 0) {
				if(state == STATE_NORMAL) {
					this.state = STATE_PRE_NORMAL5;
				} else if(state == STATE_PRE_NORMAL6) {
					this.state = STATE_PRE_NORMAL4;
				} else if(state == STATE_PRE_NORMAL5) {
					this.state = STATE_PRE_NORMAL3;
				} else if(state == STATE_PRE_NORMAL4) {
					this.state = STATE_PRE_NORMAL2;
				} else if(state == STATE_PRE_NORMAL3) {
					this.state = STATE_PRE_NORMAL1;
				} else if(state == STATE_PRE_NORMAL2) {
					this.state = STATE_NOTPRESENT;
					this.setTimeOfPresent(next_present_time);
					this.hiding = HIDING_SECOND;
				}
			}
			// 숨는 동안에는 보통 상태로 알림
			return STATE_NORMAL;
		} else if(hiding == HIDING_SECOND) {
			// Once the base draw brings it back to NORMAL, the next call clears the hiding phase
			// so the timer can run again.
			if(state == STATE_NORMAL) {
				this.hiding = HIDING_FINAL;
			}
			return STATE_NORMAL;
		} else if(hiding == HIDING_FINAL) {
			hiding = HIDING_NONE;
		}
		
		return state;
	}
}
