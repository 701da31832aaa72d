package com.Talrolin.Wunyo;

import android.view.SurfaceView;

public class Wunyo {
	
	protected Stage stage;
	protected BitmapPool  bm_pool;
	protected SurfaceView surface_view;
	protected Sounds s;
	public Ability ability;

	//ぷよのタイプ
	protected int wunyo_type = 0;

	/**
	 * The type is taken at random from the stage, and the present time is 100.
	 */
	public Wunyo(SurfaceView surface_view, Sounds s,  Stage stage, BitmapPool bm_pool, int y, int x_adjust) {
		this.stage = stage;
		this.bm_pool = bm_pool;
		this.surface_view = surface_view;
		this.s = s;
		
		wunyo_type = this.stage.createWunyoType();
		
		//アビリティ取得
		ability = getAbility(surface_view, s, stage, bm_pool, y, x_adjust, 100);
		ability.createWunyo(wunyo_type);
	}
	
	/**
	 * The caller chooses the type, and the present time is 10.
	 */
	public Wunyo(SurfaceView surface_view, Sounds s,  Stage stage, BitmapPool bm_pool, int wunyo_type, int y, int x_adjust) {
		this.stage = stage;
		this.bm_pool = bm_pool;
		this.surface_view = surface_view;
		this.s = s;

		this.wunyo_type = wunyo_type;
		
		//アビリティ取得
		ability = getAbility(surface_view, s, stage, bm_pool, y, x_adjust, 10);
		ability.createWunyo(this.wunyo_type);
	}
	
	private Ability getAbility(SurfaceView surface_view, Sounds s, Stage stage, BitmapPool bm_pool, int y, int x_adjust, int present_time) {
		Ability ability;
		
		// Switches on the field, not a parameter, so wunyo_type must be assigned before each call.
		// Type 1 gets Ability2, types 6 to 8 get Ability3, 9 gets Ability4, and all others get
		// Ability1.
		switch(wunyo_type) {
			case 1:
				ability = new Ability2(surface_view, s, stage, bm_pool, y, x_adjust, present_time);
				break;
			case 6:
				ability = new Ability3(surface_view, s, stage, bm_pool, y, x_adjust, present_time);
				break;
			case 7:
				ability = new Ability3(surface_view, s, stage, bm_pool, y, x_adjust, present_time);
				break;
			case 8:
				ability = new Ability3(surface_view, s, stage, bm_pool, y, x_adjust, present_time);
				break;
			case 9:
				ability = new Ability4(surface_view, s, stage, bm_pool, y, x_adjust, present_time);
				break;
			default:
				ability = new Ability1(surface_view, s, stage, bm_pool, y, x_adjust, present_time);
				break;
		}

		return ability;
	}
	
	public int getWunyoType() {
		return wunyo_type;
	}
	
	//スライスの判定
	public boolean cutting(int start_x, int start_y, int end_x, int end_y, int dir) {
		return ability.cutting(start_x, start_y, end_x, end_y, dir);
	}

	//ドラッグの判定
	public int capture(int x, int y) {
		return ability.capture(x, y);
	}

	//ドロップの判定
	public void release() {
		ability.release();
	}
	
	//終了判定
	public boolean finish(int x, int y) {
		return ability.finish(x, y);
	}

	//描画
	public int draw(Graphics g, int next_present_time, boolean finish) {
		// Each draw with finish set counts the ability's wait_count down by one.
		if (finish) {
			ability.wait_count--;
		}

		int state = ability.draw(g, next_present_time);
		// STATE_CUTTING_FINISH swaps in a new random type and ability at the same y and x_adjust.
		// The caller still receives it.
		if (state == Ability.STATE_CUTTING_FINISH) {
			//タイプ変更
			wunyo_type = stage.createWunyoType();
			//アビリティ変更
			ability = getAbility(surface_view, s, stage, bm_pool, ability.y, ability.x_adjust, next_present_time);
			ability.createWunyo(wunyo_type);
		}
		
		return state;
	}
}
