/*
 * Runs one creature as a frame-driven state machine on a SurfaceView. draw() is called every
 * frame: it increments wait_count, paints the bitmap for the current state and, through
 * modifiesState, moves to the next state when the counter reaches that state's wait. The touch
 * handlers cutting, capture, release and finish take a NORMAL creature into the cut path or the
 * grow and capture path, and each resets wait_count so the next draw times the new state from
 * zero. After a cut or a lost capture the creature hides, gets a new random x and a new appearance
 * delay based on the next_present_time last passed to draw. A capture dragged off the screen ends
 * in STATE_NONE, where draw paints nothing.
 */
package com.Talrolin.Wunyo;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import java.util.Random;

public class Ability {

	public static final int GO_LEFT = 0;
	public static final int GO_RIGHT = 1;

	public static final int STATE_NONE = -1;
	public static final int STATE_NOTPRESENT = 0;
	public static final int STATE_PRE_NORMAL1 = 1;
	public static final int STATE_PRE_NORMAL2 = 2;
	public static final int STATE_PRE_NORMAL3 = 3;
	public static final int STATE_PRE_NORMAL4 = 4;
	public static final int STATE_PRE_NORMAL5 = 5;
	public static final int STATE_PRE_NORMAL6 = 6;
	public static final int STATE_NORMAL = 7;
	public static final int STATE_CUTTING = 8;
	public static final int STATE_CUTTING_FINISH = 9;
	public static final int STATE_GROW1 = 10;
	public static final int STATE_GROW2 = 11;
	public static final int STATE_CAPTURE = 12;
	public static final int STATE_CAPTURE_FIX = 13;
	public static final int STATE_CAPTURE_LOST = 14;
	
	/**
	 * Starting in NOTPRESENT means the first draw calls only count down WAIT_TO_PRE_NORMAL1.
	 */
	protected int state = STATE_NOTPRESENT;
	/**
	 * Each WAIT_TO_ value is a frame count that modifiesState compares with wait_count; subclasses
	 * assign them in their constructors.
	 */
	protected int WAIT_TO_PRE_NORMAL1 = 0;
	protected int WAIT_TO_PRE_NORMAL2 = 30;
	protected int WAIT_TO_PRE_NORMAL3 = 5;
	protected int WAIT_TO_PRE_NORMAL4 = 5;
	protected int WAIT_TO_PRE_NORMAL5 = 5;
	protected int WAIT_TO_PRE_NORMAL6 = 5;
	protected int WAIT_TO_NORMAL = 5;
	
	/**
	 * CUTTING lasts this many frames, and the sprite shakes during the first half.
	 */
	protected int WAIT_TO_NOTPRESENT = 50;
	/**
	 * Frame count for both the success animation and the lost animation.
	 */
	protected static final int WAIT_TO_NONE = 20;
	
	protected int wait_count = 0;
	/**
	 * The constructor copies x while it is still 0, so a lost capture restores x to 0 just before
	 * setX picks a new x.
	 */
	protected int fix_x = 0;
	protected int fix_y = 0;
	
	protected int w = 0;
	protected int h = 0;
	protected int x = 0;
	protected int y = 0;
	protected int x_adjust = 0;
	protected int wunyo_type = 0;
	
	protected int next_present_time = 0;
	
	protected Stage stage;
	protected BitmapPool bm_pool;
	protected SurfaceView surface_view;
	protected Sounds s;
	
	/**
	 * x is not placed here; createWunyo must be called first so that setX gives the creature a
	 * position.
	 */
	public Ability(SurfaceView surface_view, Sounds s, Stage stage, BitmapPool bm_pool, int y, int x_adjust, int present_time) {
		this.stage = stage;
		this.bm_pool = bm_pool;
		this.surface_view = surface_view;
		this.s = s;
		this.w = bm_pool.wunyo_w;
		this.h = bm_pool.wunyo_h;
		this.x_adjust = x_adjust;
		this.y = y;
		this.fix_x = x;
		this.fix_y = y;
		setTimeOfPresent(present_time);
		this.next_present_time = present_time;
	}
	
	public void createWunyo(int wunyo_type) {
		setX();
		this.wunyo_type = wunyo_type;
	}
	
	/**
	 * Sets the number of hidden frames before the creature appears. For a positive time_base the
	 * result is (r % time_base) * 5 + time_base, where r is non-negative; time_base 10 gives 10,
	 * 15, ... up to 55.
	 */
	protected void setTimeOfPresent(int time_base) {
		Random rd = new Random();
		if(time_base == -1) {
			this.WAIT_TO_PRE_NORMAL1 = 1;
		} else if(time_base == 0) {
			this.WAIT_TO_PRE_NORMAL1 = 1;
		} else {
			this.WAIT_TO_PRE_NORMAL1 = (rd.nextInt() >>> 1) % time_base * 5 + time_base;
		}
	}
	
	/**
	 * Reads the view width, so the view must already be laid out. For width 480 and w 60, the
	 * first draw is 0..389; a value below 90 is replaced by 30..89; then x_adjust moves the
	 * creature toward the centre, adding on the left half and subtracting on the right.
	 */
	protected void setX() {
		Random rd = new Random();
		this.x = (rd.nextInt() >>> 1) % (this.surface_view.getWidth() - this.w - 30);
		if(x < w + 30) {
			x = (rd.nextInt() >>> 1) % w + 30;
		}
		if(x < surface_view.getWidth()/2) {
			this.x += x_adjust;
		} else {
			this.x -= x_adjust;
		}
	}
	
	/**
	 * Works only in NORMAL. The stroke has to run from at or left of x+20 to past x+w-20, so it
	 * covers the middle of the sprite. Vertically it must either span the centre line or lie
	 * inside the body. A stroke with start_x greater than end_x never matches; dir is ignored
	 * here.
	 */
	public boolean cutting(int start_x, int start_y, int end_x, int end_y, int dir) {
		boolean result = false;
		
		if(this.state != STATE_NORMAL) return result;
		
		// 잘랐는지 판별 (가운데 부분 판정)
		if(start_x <= this.x + 20 && this.x + w - 20 < end_x
				&& (start_y <= this.y + this.h/2 && this.y + this.h/2 <= end_y
						|| start_y >= this.y && this.y + this.h >= end_y)) {
			this.state = STATE_CUTTING;
			this.wait_count = 0;
			result = true;
		}

		return result;
	}

	/**
	 * Advances one step per call while the finger drags. A touch on the body goes to GROW1.
	 * Staying in the column and moving up goes to GROW2 and then CAPTURE. Leaving the column drops
	 * back to NORMAL. Once captured, the creature follows the finger until the finger is more than
	 * one sprite size outside it. Returns the state after this step.
	 */
	public int capture(int x, int y) {
		if(this.state == STATE_NORMAL) {
			if(x >= this.x && this.x + this.w >= x
					&& y >= this.y && this.y + this.h >= y) {
				this.state = STATE_GROW1;
				this.wait_count = 0;
			}
		} else if(this.state == STATE_GROW1) {
			if(x >= this.x && this.x + this.w >= x) {
				// The band runs from one sprite height above the top down to a quarter height into
				// the body; outside it, but still within the column, the state stays GROW1.
				if(y >= this.y - this.h && this.y + this.h / 4 >= y) {
					this.state = STATE_GROW2;
					this.wait_count = 0;
				}
			} else {
				this.state = STATE_NORMAL;
				this.wait_count = 0;
			}
			this.wait_count = 0;
		} else if(this.state == STATE_GROW2) {
			if(x >= this.x && this.x + this.w >= x) {
				if(y >= this.y - this.h - this.h / 2 && this.y >= y) {
					this.state = STATE_CAPTURE;
					this.wait_count = 0;
					// Centres the sprite under the finger, an eighth of a height below it: with w
					// 60, h 80 and the finger at (200,300), the sprite goes to (170,310).
					this.x = x - this.w / 2;
					this.y = y + this.h / 8;
				}
			} else {
				this.state = STATE_NORMAL;
				this.wait_count = 0;
			}
		} else if(this.state == STATE_CAPTURE) {
			// The allowed box reaches one sprite size beyond each edge, from x-w to x+2w
			// horizontally.
			if(x < this.x - this.w || this.x + this.w + this.w < x
					|| y < this.y - this.h || this.y + this.h + this.h < y) {
				this.wait_count = 0;
				this.state = STATE_CAPTURE_LOST;
			} else {
				this.x = x - this.w / 2;
				this.y = y + this.h / 8;
			}
		}
		return this.state;
	}
	
	/**
	 * When the finger lifts, a grow goes back to NORMAL and a capture is lost; the other states
	 * are left alone.
	 */
	public void release() {
		if(this.state == STATE_GROW1 || this.state == STATE_GROW2) {
			this.state = STATE_NORMAL;
			this.wait_count = 0;
		} else if(this.state == STATE_CAPTURE) {
			this.wait_count = 0;
			this.state = STATE_CAPTURE_LOST;
		}
	}
	
	/**
	 * Works only in CAPTURE. A drop point more than half a sprite inside every edge counts as
	 * lost; with width 480 and w 60, x 30..450 is inside. Past an edge the creature goes to
	 * CAPTURE_FIX and the method returns true.
	 */
	public boolean finish(int x, int y) {
		boolean result = false;
		
		if(this.state != STATE_CAPTURE) return result;
		
		// 화면 안쪽에서 놓으면 놓침, 가장자리 밖으로 끌어내면 성공
		if(x >= w / 2 && x <= surface_view.getWidth() - w / 2
				&& y >= h / 2 && y <= surface_view.getHeight() - h / 2) {
			this.wait_count = 0;
			this.state = STATE_CAPTURE_LOST;
		} else {
			// 공간 이동 처리
			this.state = STATE_CAPTURE_FIX;
			this.wait_count = 0;
			// Moves the position toward the horizontal centre by the success bitmap's width, and
			// down by its height.
			if(this.x >= surface_view.getWidth()/2) {
				this.x -= bm_pool.success_w;
			} else {
				this.x += bm_pool.success_w;
			}
			this.y += bm_pool.success_h;
			result = true;
		}

		return result;
	}
	
	/**
	 * Advances only on exact equality. draw increments before it checks, so a wait of N shows the
	 * state for N frames.
	 */
	protected boolean modifiesState(int wait, int next) {
		boolean result = false;
		if(this.wait_count == wait) {
			this.state = next;
			this.wait_count = 0;
			result = true;
		}
		return result;
	}
	
	/**
	 * Holds the pooled success or lost bitmap for the length of that animation; it is fetched on
	 * first use and given back to the pool at the end.
	 */
	private Bitmap bm;
	/**
	 * Returns the state after this frame, so the caller sees a transition in the same frame;
	 * STATE_NONE falls to default and draws nothing.
	 */
	public int draw(Graphics g, int next_present_time) {
		this.next_present_time = next_present_time;
		wait_count++;
		switch(this.state) {
			// Hidden: nothing is drawn while the appearance delay runs down.
			case STATE_NOTPRESENT:
				this.modifiesState(WAIT_TO_PRE_NORMAL1, STATE_PRE_NORMAL1);
				break;
			case STATE_PRE_NORMAL1:
				g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_PRE_NORMAL1), x, y);
				this.modifiesState(WAIT_TO_PRE_NORMAL2, STATE_PRE_NORMAL2);
				break;
			case STATE_PRE_NORMAL2:
				g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_PRE_NORMAL2), x, y);
				this.modifiesState(WAIT_TO_PRE_NORMAL3, STATE_PRE_NORMAL3);
				break;
			case STATE_PRE_NORMAL3:
				g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_PRE_NORMAL3), x, y);
				this.modifiesState(WAIT_TO_PRE_NORMAL4, STATE_PRE_NORMAL4);
				break;
			case STATE_PRE_NORMAL4:
				g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_PRE_NORMAL4), x, y);
				this.modifiesState(WAIT_TO_PRE_NORMAL5, STATE_PRE_NORMAL5);
				break;
			case STATE_PRE_NORMAL5:
				g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_PRE_NORMAL5), x, y);
				this.modifiesState(WAIT_TO_PRE_NORMAL6, STATE_PRE_NORMAL6);
				break;
			case STATE_PRE_NORMAL6:
				g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_PRE_NORMAL6), x, y);
				this.modifiesState(WAIT_TO_NORMAL, STATE_NORMAL);
				break;
			case STATE_NORMAL:
				// The first NORMAL frame seeds the counter with x+1, so wunyos at different x
				// animate out of phase. Within the 40-frame cycle: 0-9 shows LEFT, 10-19 NORMAL,
				// 20-29 RIGHT mirrored, 30-39 NORMAL.
				if(wait_count == 1) {
					wait_count = x + 1;
				}
				if(wait_count%40 < 10) {
					g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_LEFT), x, y);
				} else if(wait_count%40 < 20) {
					g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_NORMAL), x, y);
				} else if(wait_count%40 < 30) {
					g.rDrawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_RIGHT), x, y);
				} else {
					g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_NORMAL), x, y);
				}
				break;
			case STATE_CUTTING:
				// With the default of 50, the sprite shakes 2 px left and right on alternate
				// frames for 24 frames, then stays still until frame 50.
				if(wait_count < WAIT_TO_NOTPRESENT/2) { 
					if(wait_count%2 == 0) {
						g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_CUTTING), x + 2, y);
					} else {
						g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_CUTTING), x - 2, y);
					}
				} else {
					g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_CUTTING), x, y);
				}
				this.modifiesState(WAIT_TO_NOTPRESENT, STATE_CUTTING_FINISH);
				break;
			case STATE_CUTTING_FINISH:
				// Draws nothing for this one frame, moves the creature and rearms its delay from
				// the time passed in this frame.
				state = STATE_NOTPRESENT; 
				wait_count = 0; 
				setX(); 
				setTimeOfPresent(next_present_time);
				break;
			case STATE_GROW1:
				g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_GROW1), x, y);
				break;
			case STATE_GROW2:
				g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_GROW2), x, y);
				break;
			case STATE_CAPTURE:
				// Alternates between two poses, 3 px to each side, on alternate frames.
				if(wait_count%2 == 0) {
					g.drawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_GET_LEFT), x - 3, y);
				} else {
					g.rDrawBitmap(bm_pool.getWunyoBitmap(wunyo_type, BitmapPool.BM_WUNYO_GET_RIGHT), x + 3, y);
				}
				break;
			case STATE_CAPTURE_FIX:
				if(bm == null) {
					bm = bm_pool.success();
				}
				g.drawBitmap(bm, x, y);
				// Rises 1 px per frame; after WAIT_TO_NONE frames the state becomes NONE and the
				// bitmap goes back to the pool.
				y--;
				if(modifiesState(WAIT_TO_NONE, STATE_NONE)) {
					bm_pool.free(bm);
					bm = null;
				}
				break;
			case STATE_CAPTURE_LOST:
				if(bm == null) {
					bm = bm_pool.lost();
				}
				g.drawBitmap(bm, x, y);
				y++;
				// The creature falls 1 px per frame for WAIT_TO_NONE frames. Restoring y matters
				// because setX picks a new x but never a new y.
				if(this.wait_count == WAIT_TO_NONE) {
					state = STATE_NOTPRESENT;
					this.x = this.fix_x;
					this.y = this.fix_y;
					wait_count = 0;
					setX();
					setTimeOfPresent(next_present_time);
					bm_pool.free(bm);
					bm = null;
				}
				break;
			default:
				break;
		}
		
		return state;
	}
	
	/**
	 * Gives back any bitmap still held by an unfinished success or lost animation.
	 */
	public void free() {
		bm_pool.free(bm);
		// Fetched again if a resumed game goes on with the animation.
		bm = null;
	}
}
