/*
 * Loads the game's sprite bitmaps, scales them to the window, and keeps them in public fields that
 * drawing code reads directly. The constructor works out every sprite size from the window width,
 * or the full window for screen-sized images. It then decodes each drawable through decodeResource
 * into a [type][picture] table and three small extra slots, and some slots share one Bitmap
 * object. One background is held at a time, and createBackground recycles the old one before
 * decoding the next. Overlay images are decoded fresh on every call and are not tracked here.
 * free() recycles everything the pool holds, so it must come after the last draw.
 */
package com.Talrolin.Wunyo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One instance owns every bitmap it stores. A Bitmap taken from its fields is a shared reference,
 * not a copy, so recycling it elsewhere also breaks the pool's slot.
 */
public class BitmapPool
{
	/**
	 * Indexed first by a BM_WUNYO_TYPE_* value (0 to 9) and then by a picture constant (0 to 13).
	 * The constructor fills all 140 slots, but each type makes only twelve decodes; the RIGHT and
	 * GET_RIGHT slots point at the LEFT and GET_LEFT bitmaps.
	 */
	public Bitmap[][] bm_wunyo = new Bitmap[BM_WUNYO_TYPE_MAX][BM_WUNYO_NUM];
	/**
	 * Index 2 holds the same object as index 1, so only two distinct bitmaps live here.
	 */
	public Bitmap[] bm_wunyo_10_r = new Bitmap[3];	
	/**
	 * Both entries are one object, decoded once at the glass size rather than the sprite size.
	 */
	public Bitmap[] bm_wunyo_10_glass = new Bitmap[2];
	
	public Bitmap bm_wunyo_10_image;
	/**
	 * Null until createBackground runs, and set back to null by freeBackground. free() also
	 * recycles it but leaves the field pointing at the recycled bitmap.
	 */
	public Bitmap bm_bg;
	
	/**
	 * Kept so that the background and overlay methods can decode after construction.
	 */
	private Resources r;
	
	/**
	 * Copied from the constructor arguments. Every other size below is derived from these two
	 * values with integer division, so the results are truncated.
	 */
	public int win_w = 0, win_h = 0;
	/**
	 * Shared by every bm_wunyo entry and by bm_wunyo_10_r, so all character frames come out the
	 * same size.
	 */
	public int wunyo_w = 0, wunyo_h = 0;
	public int wunyo_10_glass_w = 0, wunyo_10_glass_h = 0;
	public int wunyo_10_image_w = 0, wunyo_10_image_h = 0;
	/**
	 * The success and lost overlays use the same formula, so for any window they have the same
	 * size.
	 */
	public int success_w = 0, success_h = 0;
	public int lost_w = 0, lost_h = 0;
	/**
	 * Both strips use the same formula: width is about three quarters of the window, height is one
	 * fifth of the width.
	 */
	public int rankdown_w = 0, rankdown_h = 0;
	public int speedup_w = 0, speedup_h = 0;
	/**
	 * Always equal to the full window, set in the constructor.
	 */
	public int cleared_box_w = 0, cleared_box_h = 0;
	
	/**
	 * Row indexes into bm_wunyo. The values run 0 to 9 with no gaps, and they must stay below
	 * BM_WUNYO_TYPE_MAX, which sizes the array.
	 */
	public final static int BM_WUNYO_TYPE_1 = 0;
	public final static int BM_WUNYO_TYPE_2 = 1;
	public final static int BM_WUNYO_TYPE_3 = 2;
	public final static int BM_WUNYO_TYPE_4 = 3;
	public final static int BM_WUNYO_TYPE_5 = 4;
	public final static int BM_WUNYO_TYPE_6 = 5;
	public final static int BM_WUNYO_TYPE_7 = 6;
	public final static int BM_WUNYO_TYPE_8 = 7;
	public final static int BM_WUNYO_TYPE_9 = 8;
	public final static int BM_WUNYO_TYPE_10 = 9;
	/**
	 * Adding a type means raising this value and decoding all fourteen picture slots for the new
	 * row. Otherwise getWunyoBitmap returns null for that row; free() skips nulls.
	 */
	public final static int BM_WUNYO_TYPE_MAX = 10;
	
	/**
	 * Column indexes 0 to 13 into each bm_wunyo row. BM_WUNYO_NUM, which sizes the row, must stay
	 * one more than the highest index.
	 */
	public final static int BM_WUNYO_PRE_NORMAL1 = 0;
	public final static int BM_WUNYO_PRE_NORMAL2 = 1;
	public final static int BM_WUNYO_PRE_NORMAL3 = 2;
	public final static int BM_WUNYO_PRE_NORMAL4 = 3;
	public final static int BM_WUNYO_PRE_NORMAL5 = 4;
	public final static int BM_WUNYO_PRE_NORMAL6 = 5;
	/**
	 * LEFT and RIGHT are separate indexes but hold the same Bitmap. Any mirroring is left to
	 * whoever draws them.
	 */
	public final static int BM_WUNYO_NORMAL = 6;
	public final static int BM_WUNYO_LEFT = 7;
	public final static int BM_WUNYO_RIGHT = 8;
	
	public final static int BM_WUNYO_CUTTING = 9;
	public final static int BM_WUNYO_GROW1 = 10;
	public final static int BM_WUNYO_GROW2 = 11;
	public final static int BM_WUNYO_GET_LEFT = 12;
	public final static int BM_WUNYO_GET_RIGHT = 13;
	/**
	 * Row length of bm_wunyo. free() uses it as a loop bound, so every column is visited.
	 */
	public final static int BM_WUNYO_NUM = 14;
	
	/**
	 * Does all the heavy decoding at once, so building a pool costs a decode and scale for every
	 * sprite. The window size must already be known and positive.
	 */
	public BitmapPool(int win_width, int win_height, Resources resources)
	{
		r = resources;
		
		// Wunyo Bitmap Width & Height
		win_w = win_width;
		win_h = win_height;
		// Example: a 720 px wide window gives 720/6 = 120. Any width below 6 gives 0.
		wunyo_w = win_w/6;
		// Height is two and a half times the width. With wunyo_w 120 this is 240 + 60 = 300. With
		// wunyo_w 121 it is 242 + 60 = 302, because 121/2 truncates to 60.
		wunyo_h = (wunyo_w * 2) + (wunyo_w / 2);
		
		// For width 720 this gives 180 by 90.
		success_w = win_w / 4;
		success_h = success_w / 2;
		
		lost_w = win_w / 4;
		lost_h = lost_w / 2;
		
		// Each half is truncated on its own. Width 720 gives 360 + 180 = 540 and height 108. Width
		// 721 also gives 360 + 180 = 540.
		rankdown_w = (win_w / 2)+(win_w / 4);
		rankdown_h = rankdown_w / 5;
		
		speedup_w = (win_w / 2)+(win_w / 4);
		speedup_h = speedup_w / 5;
		
		cleared_box_w = win_w;
		cleared_box_h = win_h;
		
		// For width 720, 720 × 0.09166667 is about 66.0, and the cast gives 66.
		wunyo_10_glass_w = (int)(win_width * 0.09166667f);
		// Height keeps a 27:44 ratio to the computed width. For width 66, 66/44 × 27 = 40.5, which
		// truncates to 40.
		wunyo_10_glass_h = (int)(((wunyo_10_glass_w)/44.0f) * 27.0f);
		
		// For width 720 this gives 96.
		wunyo_10_image_w = (int)(win_width * 0.13333334f);
		// Height keeps a 61:64 ratio to the width. For width 96, 96/64 × 61 = 91.5, which
		// truncates to 91.
		wunyo_10_image_h = (int)(((wunyo_10_image_w)/64.0f) * 61.0f);

		// Wunyo Bitmap Decode
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_1);
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_2); 
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_3); 
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_4); 
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_5); 
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_6); 
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_normal);
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_left);
		// Stores a second reference, not a new decode. Recycling either slot also invalidates the
		// other.
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_1_get_left);
		// Same aliasing as RIGHT: GET_RIGHT shares the GET_LEFT object.
		bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_1][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_1);
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_2); 
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_3); 
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_4); 
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_5); 
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_6); 
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_normal);
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_left);
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_2_get_left);
		bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_2][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_1);
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_3); 
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_3); 
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_4); 
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_5); 
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_6); 
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_normal);
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_left);
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_3_get_left);
		bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_3][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_1);
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_3); 
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_3); 
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_4); 
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_5); 
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_6); 
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_normal);
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_left);
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_4_get_left);
		bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_4][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_1);
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_3); 
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_3); 
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_4); 
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_5); 
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_6); 
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_normal);
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_left);
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_5_get_left);
		bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_5][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_1);
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_3); 
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_3); 
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_4); 
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_5); 
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_6); 
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_normal);
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_left);
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_6_get_left);
		bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_6][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_1);
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_3); 
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_3); 
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_4); 
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_5); 
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_6); 
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_normal);
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_left);
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_7_get_left);
		bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_7][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_1);
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_3); 
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_3); 
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_4); 
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_5); 
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_6); 
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_normal);
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_left);
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_8_get_left);
		bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_8][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_1);
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_3); 
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_3); 
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_4); 
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_5); 
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_6); 
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_normal);
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_left);
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_9_get_left);
		bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_9][BM_WUNYO_GET_LEFT];
		
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_PRE_NORMAL1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_1);
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_PRE_NORMAL2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_3); 
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_PRE_NORMAL3] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_3); 
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_PRE_NORMAL4] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_4); 
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_PRE_NORMAL5] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_5); 
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_PRE_NORMAL6] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_6); 
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_NORMAL] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_normal);
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_left);
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_LEFT];
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_CUTTING] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_cutting); 
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_GROW1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_grow_1);
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_GROW2] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_grow_2);
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_GET_LEFT] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_get_left);
		bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_GET_RIGHT] = bm_wunyo[BM_WUNYO_TYPE_10][BM_WUNYO_GET_LEFT];
		
		// Extra frames for type 10, sized like the main table. They are kept outside bm_wunyo, so
		// getWunyoBitmap cannot reach them; callers read this array directly.
		bm_wunyo_10_r[0] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_normal_r);
		bm_wunyo_10_r[1] = decodeResource(r, wunyo_w, wunyo_h, R.drawable.wunyo_10_left_r);
		// Index 2 reuses the index-1 object, in the same way RIGHT reuses LEFT in the main table.
		bm_wunyo_10_r[2] = bm_wunyo_10_r[1];
		
		bm_wunyo_10_glass[0] = decodeResource(r, wunyo_10_glass_w, wunyo_10_glass_h, R.drawable.wunyo_10_glass_1);
		// Both glass slots are one Bitmap. free() reaches it twice, and the isRecycled check makes
		// the second call do nothing.
		bm_wunyo_10_glass[1] = bm_wunyo_10_glass[0];

		bm_wunyo_10_image = decodeResource(r, wunyo_10_image_w, wunyo_10_image_h, R.drawable.wunyo_10_image);
		
		// Asks the collector to run after the full-size decodes made in decodeResource have been
		// dropped. The call is only a request.
		System.gc();
	}
	
	/**
	 * Every bitmap this class creates passes through here, so every stored or returned image has
	 * exactly the requested width and height, scaled with filtering turned on.
	 */
	private Bitmap decodeResource(Resources r, int width, int height, int resource)
	{
		Bitmap tmp = BitmapFactory.decodeResource(r, resource);
		// The resource is decoded at full size, then scaled to the exact target. The full-size
		// copy is recycled at once, so only the scaled one stays in memory; a resource that
		// already has the target size comes back as it is and is kept. Target sizes must be
		// positive: a window narrower than 6 px makes wunyo_w 0, and createScaledBitmap then
		// throws IllegalArgumentException. A resource that cannot be decoded gives null here and
		// fails on the scaling call.
		Bitmap scaled = Bitmap.createScaledBitmap(tmp, width, height, true);
		if (scaled != tmp) tmp.recycle();
		return scaled;
	}
	
	/**
	 * Accepts null and already-recycled bitmaps, so it can be called on any slot, including the
	 * shared ones, without checking first.
	 */
	public void free (Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
	
	/**
	 * Recycles but does not null the array entries. After this call the getters still return
	 * bitmaps that are recycled, and drawing them fails. The pool should not be used again once
	 * free() has run.
	 */
	public void free ()
	{
		// Several slots share one Bitmap (RIGHT with LEFT, GET_RIGHT with GET_LEFT), so this loop
		// reaches the same object twice. The isRecycled check in free(Bitmap) turns the second
		// call into a no-op.
		for (int i = 0; i < BM_WUNYO_TYPE_MAX; i++)
			for (int j = 0; j < BM_WUNYO_NUM; j++)
				free(bm_wunyo[i][j]);
		
		// Fixed bounds that match the array sizes declared above. Changing those sizes requires
		// changing these loops too.
		for (int i = 0; i < 3; i++)
			free(bm_wunyo_10_r[i]);
		
		for (int i = 0; i < 2; i++)
			free(bm_wunyo_10_glass[i]);
		
		free(bm_wunyo_10_image);
		// If freeBackground already ran, bm_bg is null and this does nothing. Otherwise the field
		// keeps a recycled bitmap.
		free(bm_bg);
		
		System.gc();
	}
	
	/**
	 * No range check. A type outside 0–9 or a picture outside 0–13 throws
	 * ArrayIndexOutOfBoundsException. The result is the pool's own shared object, so callers must
	 * not recycle it.
	 */
	public Bitmap getWunyoBitmap (int wunyo_type, int wunyo_pic)
	{
		return bm_wunyo[wunyo_type][wunyo_pic];
	}
	
	/**
	 * Any stage other than 1 to 5 falls through to background_6, including 0, negative numbers and
	 * stages above 6. Only one background exists at a time.
	 */
	public void createBackground(int stage) {
		// Freeing before decoding means the old and new full-window bitmaps never sit in memory
		// together. Without this step the previous bitmap would lose its only reference while
		// still unrecycled.
		freeBackground();
		if (stage == 1) bm_bg = decodeResource(r, win_w, win_h, R.drawable.background_1);
		else if (stage == 2) bm_bg = decodeResource(r, win_w, win_h, R.drawable.background_2);
		else if (stage == 3) bm_bg = decodeResource(r, win_w, win_h, R.drawable.background_3);
		else if (stage == 4) bm_bg = decodeResource(r, win_w, win_h, R.drawable.background_4);
		else if (stage == 5) bm_bg = decodeResource(r, win_w, win_h, R.drawable.background_5);
		else bm_bg = decodeResource(r, win_w, win_h, R.drawable.background_6);
		System.gc();
	}
	
	/**
	 * Safe to call repeatedly. The null check and the reset make the second call do nothing.
	 */
	public void freeBackground() {
		if (bm_bg != null) {
			bm_bg.recycle();
			// Clearing the field keeps getBackground and free() from handing out or re-recycling a
			// dead bitmap.
			bm_bg = null;
			System.gc();
		}
	}
	
	/**
	 * Returns null until createBackground has run, and again after freeBackground.
	 */
	public Bitmap getBackground() {
		return bm_bg;
	}
	
	/**
	 * Decodes a new full-window bitmap on every call, and free() never sees it. The caller owns it
	 * and must recycle it; repeated calls allocate again each time.
	 */
	public Bitmap clearedbox() {
		return decodeResource(r, cleared_box_w, cleared_box_h, R.drawable.stage_cleared_box);
	}
	
	/**
	 * Like clearedbox, this returns a fresh bitmap owned by the caller. It is not stored in the
	 * pool.
	 */
	public Bitmap success() {
		return decodeResource(r, success_w, success_h, R.drawable.get_image);
	}
	
	public Bitmap lost() {
		return decodeResource(r, lost_w, lost_h, R.drawable.lost_image);
	}
	
	/**
	 * Each call decodes and scales anew to rankdown_w by rankdown_h. The pool keeps no reference,
	 * so the caller must recycle it.
	 */
	public Bitmap rankdown() {
		return decodeResource(r, rankdown_w, rankdown_h, R.drawable.rankdown_string);
	}
	
	/**
	 * Same sizing formula and ownership rule as rankdown: each call returns a new bitmap that the
	 * caller must recycle.
	 */
	public Bitmap speedup() {
		return decodeResource(r, speedup_w, speedup_h, R.drawable.speedup_string);
	}
}
