package com.Talrolin.Wunyo;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

// ゲーム本体の描画スレッド
public class GameSurfaceView 
	extends 
	WunyoSurfaceView 
	implements 
	SurfaceHolder.Callback, 
	Runnable {

	// インスタンス
	public Context context = null;
	private BitmapPool bm_pool;	
	private Sounds sound_pool;
	private Vibrator vibrator = null;
	private Handler handler = new Handler();

	// ワニョと出現レーンの数
	private static final int WUNYO_COL_NUM = 4;
	/**
	 * 15 rows of 4 lanes, so WUNYO_NUM is 60.
	 */
	private static final int WUNYO_ROW_NUM = 15;	// WUNYO_NUM / WUNYO_COL_NUM
	private static final int WUNYO_NUM = WUNYO_COL_NUM * WUNYO_ROW_NUM;
	/**
	 * Filled in init(); the Wunyo for row j, lane i sits at index j * WUNYO_COL_NUM + i.
	 */
	private Wunyo wunyo[] = new Wunyo[WUNYO_NUM];

	// タッチ開始位置
	private int start_x, start_y;	

	// タッチ開始時刻
	private long start_time;

	// 描画スレッド
	private SurfaceHolder holder= null;
	private volatile Thread thread = null;
	private Graphics g;
	
	// 状態遷移処理
	public static final int STATE_INIT    = 0; // 初期状態
	public static final int STATE_STARTED = 1; // ゲーム開始状態
	public static final int STATE_RUNNING = 2; // ゲームプレイ状態
	public static final int STATE_FINISH  = 3; // スレッドが終了された状態
	public static final int STATE_CLEARED = 4; // クリア状態
	private int state = STATE_INIT;			
	
	// イベント処理
	private static final int CAPTURE_NONE 	= -1; // 何も掴んでいない状態
	/**
	 * A grab goes from grow_wunyo (started) to capture_wunyo (confirmed once capture() returns
	 * STATE_CAPTURE). Both go back to CAPTURE_NONE when the grab ends.
	 */
	private int capture_wunyo 				= CAPTURE_NONE; // 掴んでいるワニョ(最終的に掴んでいるワニョ)
	private int grow_wunyo					= CAPTURE_NONE; // 掴みかけているワニョ
	
	public int capture_count 				= 0;
	public int count 						= 0;
	
	// 時間処理
	private int next_present_time = 0;

	// 斬るSE
	private boolean need_cutting_sound = false;
	
	// ランクダウンイベント
	private Rankdown rankdown;
	private boolean rankdown_state = false;

	// スピードアップイベント
	private SpeedUp speedup;
	private boolean speedup_state = false;	
	
	// 現在のステージ
	public Stage stage;


	// コンストラクター
	public GameSurfaceView(
			Context context, 
			BitmapPool bm_pool, 
			Sounds sound_pool, 
			Vibrator vibrator) {
		super(context);

		this.context = context;
		this.bm_pool = bm_pool;

		// サーフェスホルダー
		this.holder = this.getHolder(); 	// ホルダーの取得
		this.holder.addCallback(this); 		// コールバックに自分自身を登録

		// ディスプレイサイズを取得し、サーフェス・ホルダーに設定
		WindowManager wm  = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		this.holder.setFixedSize(disp.getWidth(), disp.getHeight());

		// グラフィクスの取得
		this.g = new Graphics(this.holder);	
		this.sound_pool = sound_pool;
		this.vibrator = vibrator;	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { 
		// A new drawing thread starts on every surface creation. setStage() must have been called
		// first, because start() reads stage.
		start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		pause();
	}


	public void start() {
		thread = new Thread(this);
		thread.start();

		// 背景を記憶
		this.bm_pool.createBackground(stage.stage);
		if (stage.stage == 6) {
			sound_pool.startS6();
		}
	}
	
	public void pause() {
		// Nulling the thread makes run() leave its loop at the next check, and the background is
		// freed only once that frame is done. The state is set after the thread has ended, so a
		// thread that had not yet begun still runs init(). Because state is no longer STATE_INIT,
		// a later start() resumes with the existing Wunyo array instead of calling init() again.
		Thread thread = this.thread;
		this.thread = null;
		join(thread);
		this.state = STATE_FINISH;
		this.bm_pool.freeBackground();
		
		if (stage.stage == 6) {
			sound_pool.pauseS6();
		}
	}
	
	public void setStage(Stage stage) {
		this.stage = stage;
		next_present_time = stage.getDefaultTime();
	}
	
	private void init() {
		// 背景を記憶
		this.bm_pool.createBackground(stage.stage);

		rankdown = new Rankdown(this, this.bm_pool);
		speedup  = new SpeedUp(this, this.bm_pool);
		
		// レーン位置を調べる
		double value = (double)getHeight() / getWidth();
		int row_base = 0; // 各行の基準位置
		Log.v("Wunyo", "value=" + value);
		if (value >= 1.6) {
			row_base = (getHeight() - bm_pool.wunyo_w - 200) / WUNYO_ROW_NUM;
		}
		else {
			row_base = (getHeight() - bm_pool.wunyo_h - 100)/ WUNYO_ROW_NUM;
		}

		// モンスターの設定	
		for (int j = 0; j < WUNYO_ROW_NUM; j++) {
			for (int i = 0; i < WUNYO_COL_NUM; i++) {			
				// Row j is placed at y = row_base * (j + 1). The last argument counts down from 15
				// for row 0 to 1 for the last row.
				wunyo[j * WUNYO_COL_NUM + i] = new Wunyo(this, sound_pool, stage, bm_pool, row_base * (j + 1), WUNYO_ROW_NUM - j);	
			}
		}			
		this.state = STATE_STARTED;	
	}
	
	public void run() {
		
		// init() runs only on the first start; after a pause the state is STATE_FINISH, so init()
		// is skipped.
		if (STATE_INIT == this.state) init();
		
		this.state = STATE_RUNNING;	
		// A thread that start() has replaced leaves too.
		while (this.thread == Thread.currentThread()) {

			this.g.lock();
			this.g.drawBitmap(this.bm_pool.getBackground(), 0, 0);

			// ワニョ描画
			count = 0; 
			drawWunyo(false);
			
			// イベント描画
			drawEvent();
			
			// ステージ状況の更新
			this.g.unlock();			
			// Stage is updated through the handler, so it runs on the thread that constructed this
			// view, not on the drawing thread, with this frame's count.
			final int present = count;
			handler.post(new Runnable() {
				public void run() {
					stage.updateCount(present, WUNYO_NUM - capture_count);
				}
			});  

			// ゲームオーバー
			if (count == WUNYO_NUM - capture_count) {
				
				this.state = STATE_FINISH;
				
				// 1s待機
				sleep(1000L);
				
				// ゲームの停止
				handler.post(new Runnable() {
					public void run() {
						((WunyoActivity)context).failed();	
					}
				});			
				
				bm_free();		// 画像解放																		
				return;
			}
			
			
			// Roughly 10 ms between frames, plus the drawing time.
			sleep(10L);

			// STATE_CLEARED is set by onTouchEvent on the UI thread and is only noticed here,
			// after the frame's sleep.
			if (this.state == STATE_CLEARED) {
				
				sleep(1000L);

				// ゲームの停止
				handler.post(new Runnable() {
					public void run() {
						((WunyoActivity)context).cleared();	
					}
				});

				this.state = STATE_FINISH;
				
				bm_free();
				return;
			}
			
		}
		bm_free();
	}

	
	// イメージの解放
	private void bm_free() {

		speedup.free();
		rankdown.free();
		for (int i = 0; i < WUNYO_NUM; i++) {
			wunyo[i].ability.free();
		}
	}


	// ワニョ描画
	private void drawWunyo(boolean finish) {
		// Read once, because a touch on the UI thread may reset it during the frame.
		int capture_wunyo = this.capture_wunyo;
		for (int i = 0; i < WUNYO_NUM; i++) {			
			// The grabbed Wunyo is skipped here and drawn last so it appears on top. Its draw()
			// result is never counted.
			if ((capture_wunyo != i) && (wunyo[i].draw(g, next_present_time, finish) == Ability.STATE_NORMAL)) {
				count++;
			}			
		}
		// 掴んでいるワニョは最前面に描画
		if (capture_wunyo != CAPTURE_NONE) {
			wunyo[capture_wunyo].draw(g, next_present_time, finish);
		}	
	}

	// イベント描画
	private void drawEvent() {
		// Only one event banner runs at a time. A speed-up banner waits until the rank-down banner
		// has finished.
		if (rankdown_state) {		// ランダウンイベント
			rankdown_state = rankdown.draw(g);
		}
		else if (speedup_state) {	// スピードアップイベント
			speedup_state = speedup.draw(g);
		}
	}

	// イベントキャッチ
	public boolean onTouchEvent(MotionEvent event) {	

		// Touches are ignored until the first frame has been drawn and after the game ends.
		if (this.state != STATE_RUNNING) {
			return false;
		}
		
		// そのときの位置
		int x = (int)event.getX();
		int y = (int)event.getY();
		int touch_status = event.getAction();
		boolean cutting_result = false;
		long time;

		// 現在時刻
		time = System.currentTimeMillis();
		
		// タッチ開始
		if ((touch_status == MotionEvent.ACTION_DOWN)){
			start_x = x;
			start_y = y;
			need_cutting_sound = true;
			start_time = time;	
			capture_wunyo = CAPTURE_NONE;

		}
		// 開始位置から上方向へ、ワニョ幅の範囲内で動かしている場合
		else if ((start_y > y) &&									
				(start_x - bm_pool.wunyo_w/2 < x)&&					
				(start_x + bm_pool.wunyo_w/2 > x)){

			//  最終的に何も掴んでいない状態
			if (capture_wunyo == CAPTURE_NONE) {	

				// ワニョを捕らえる
				if ((touch_status == MotionEvent.ACTION_MOVE) && 
						(start_y > y)){

					// 前回捕まえたワニョがなければワニョの捕捉
					if (grow_wunyo == CAPTURE_NONE) {
						int result; 
						// Scans from the highest index down. A result of STATE_GROW1 starts a grab on
						// j; a result of STATE_GROW2 ends the scan without one.
						for (int j = WUNYO_NUM - 1; j >= 0 ; j--) {	

							// ワニョを捕まえているかどうか
							result = wunyo[j].capture(x, y);
							if (Ability.STATE_GROW1 == result) {									
								sound_pool.startCapture();
								grow_wunyo = j;	
								break;
							}
							else if (Ability.STATE_GROW2 == result) {
								break;
							}
						}	
						// Moving the reference y means the next move must keep going upward to
						// stay in this branch.
						start_y = y;
					}
					
					// 掴みかけのワニョがあればワニョをつかむ	
					else {
						int result = wunyo[grow_wunyo].capture(x, y);
						if (Ability.STATE_CAPTURE == result) {
							if (sound_pool.volume) {
								vibrator.vibrate(100);
							}
							
							// 掴みかけのワニョの確定
							capture_wunyo = grow_wunyo;
						}	
						else if ((Ability.STATE_GROW2 != result) && (Ability.STATE_GROW1 != result)) {
							
							// 外に逃げた場合の処理							
							sound_pool.pauseCapture();
							vibrator.cancel();
							grow_wunyo = CAPTURE_NONE;
						}							
					}
				}
				else {

					// 掴みかけの場合の処理
					if (grow_wunyo != CAPTURE_NONE) {
						wunyo[grow_wunyo].release();							
						sound_pool.pauseCapture();
						vibrator.cancel();
						grow_wunyo = CAPTURE_NONE;
					}
				}
			}
			
			// 絶対に掴んでいる状態
			else {

				//ワニョを離す場合
				if  ((touch_status == MotionEvent.ACTION_MOVE)&&
						(Ability.STATE_CAPTURE != wunyo[capture_wunyo].capture(x, y))){
					
					sound_pool.pauseCapture();
					vibrator.cancel();
					capture_wunyo = CAPTURE_NONE;
					grow_wunyo = CAPTURE_NONE;
				}

				// ワニョを捕まえる場合
				if ((touch_status == MotionEvent.ACTION_UP)||
						(touch_status == MotionEvent.ACTION_OUTSIDE)) {	

					if (wunyo[capture_wunyo].finish(x, y)) {

						// 捕まえたSE
						sound_pool.startGet();
						
						// ワニョを捕まえた数を記憶
						capture_count++;
						
						// ステージ情報の更新
						stage.capture(wunyo[capture_wunyo].getWunyoType());
						
						if (stage.complete()) {
							state = STATE_CLEARED;
						}
					}
	
					// 捕獲SEを止める
					sound_pool.pauseCapture();
					vibrator.cancel();
					capture_wunyo = CAPTURE_NONE;
					grow_wunyo = CAPTURE_NONE;
				}	
			}
			
		}
		else {
			
			// つかんでいるものがあれば獲得
			if (capture_wunyo != CAPTURE_NONE) {

				if (touch_status == MotionEvent.ACTION_MOVE) {

					if (Ability.STATE_CAPTURE != wunyo[capture_wunyo].capture(x, y)){  // 掴み状態でなくなったら解放

						sound_pool.pauseCapture();
						vibrator.cancel();
						capture_wunyo = CAPTURE_NONE;
						grow_wunyo = CAPTURE_NONE;
					}
				}

				// ワニョを捕まえる場合
				if ((touch_status == MotionEvent.ACTION_UP)||
						(touch_status == MotionEvent.ACTION_OUTSIDE)) {	

					if (wunyo[capture_wunyo].finish(x, y)) {
						// 捕まえたワニョがいた場合								

						// 捕まえたSE
						sound_pool.startGet();
						
						// ワニョを捕まえた数を記憶
						capture_count++;
						
						// ステージ情報の更新
						stage.capture(wunyo[capture_wunyo].getWunyoType());
						
						if (stage.complete()) {
							state = STATE_CLEARED;
						}
					}		
											
					// 捕獲SEを止める
					sound_pool.pauseCapture();
					vibrator.cancel();
					capture_wunyo = CAPTURE_NONE;
					grow_wunyo = CAPTURE_NONE;
				}	
			}
			else {

				// 掴みかけのワニョがあれば解放
				if (grow_wunyo != CAPTURE_NONE) {
					wunyo[grow_wunyo].release();
					capture_wunyo = CAPTURE_NONE;
					grow_wunyo = CAPTURE_NONE;
				}

				sound_pool.pauseCapture();
				
				// These locals shadow the fields and are ordered so that start <= end on both
				// axes. movement is 1 for a rightward or vertical swipe and 0 for a leftward one.
				int start_x = this.start_x;
				int start_y = this.start_y;
				int end_x   = x;
				int end_y   = y;
				int movement = 1;
				
				if(this.start_x > x) {
					start_x = x;
					end_x   = this.start_x;
					movement = 0;
				}
				if(this.start_y > y) {
					start_y = y;
					end_y   = this.start_y;
				}

				for (int i = 0;i < WUNYO_NUM; i++) {

					if (wunyo[i].cutting(start_x, start_y, end_x, end_y, movement)){
						
						// スピードアップカウント
						if (!speedup_state) {
							int next_time = stage.update();
							if (next_time != next_present_time) {
								speedup_state = true;
							}
							next_present_time = next_time;
						}
						
						// ランクダウンカウント
						if (stage.checkCutting(wunyo[i].getWunyoType())) {
							rankdown_state = true;
						}
						
						cutting_result = true;
					}
				}			
			}
		}

		// 斬ったSE
		if (need_cutting_sound && cutting_result) {
			sound_pool.startCutting();
			if (sound_pool.volume) {
				vibrator.vibrate(100);
			}
			need_cutting_sound = false;
		}

		return true;	
	}
}
