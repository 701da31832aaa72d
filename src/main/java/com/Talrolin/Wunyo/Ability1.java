/*
 * Assigns the same waits the base class starts with, so this creature behaves exactly like
 * Ability.
 */
package com.Talrolin.Wunyo;

import android.view.SurfaceView;

public class Ability1 extends Ability {

	public Ability1(SurfaceView surface_view, Sounds s, Stage stage,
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
}
