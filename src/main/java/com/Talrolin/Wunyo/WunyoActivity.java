/*
 * Runs the whole game screen flow in one activity: the state field records which screen is
 * showing, and each click handler hides and shows pre-inflated layouts, then sets the new state.
 * Progress lives in Data under "stage-level" keys, where -1 means locked, 0 unlocked but not
 * cleared, and a positive value the best rank; clearing a level stores its rank and opens the next
 * key. Play runs in a WunyoSurfaceView inside svLayout, either GameSurfaceView or
 * StageClearedSurfaceView, bound to a new Stage and paused, removed and nulled before being
 * replaced. Boolean help_* flags make each help image appear once.
 */
package com.Talrolin.Wunyo;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WunyoActivity extends AdsActivity {
	// 初期画面
	public final static int STATE_OPENING	 	= 0;
	// ステージ選択画面
	public final static int STATE_STAGE	 		= 1;
	// レベル選択画面
	public final static int STATE_LEVEL	 		= 2;
	// ゲーム実行中
	public final static int STATE_RUNNING		= 3;
	// ステージクリア
	public final static int STATE_STAGE_CLEARED	= 4;
	// ポーズ中
	public final static int STATE_PAUSE		 	= 5;
	// ヘルプ表示中
	public final static int STATE_HELP_1		= 6;	// オープニング画面後
	public final static int STATE_HELP_2		= 7;	// オープニング画面後
	public final static int STATE_HELP_6_1		= 8;	// 6-1で表示
	public final static int STATE_HELP_6_11		= 9;	// 6-11で表示
	/**
	 * Holds one STATE_* value; dispatchKeyEvent, onPause, onResume and onClickHelp branch on it,
	 * so every screen change must also set it or back presses and help clicks take the wrong
	 * branch.
	 */
	private int state = STATE_OPENING;
	/** ステージNo. */
	private int stage = 1;
	/** レベルNo. */
	private int level = 1;
	/** 現在のステージ */
	private Stage now_stage;
	/** データ保持 */
	private Data data;
	/** オープニング画面のステージレイアウト */
	private FrameLayout openingStageLayout;
	/** オープニング画面のレイアウト */
	private LinearLayout openingLayout;
	/** ステージ選択画面のレイアウト */
	private LinearLayout stageLayout;
	/** レベル選択画面のステージレイアウト */
	private ImageView levelStageView;
	/** レベル選択画面のレイアウト */
	private LinearLayout levelLayout;
	/** ゲーム画面のレイアウト */
	private LinearLayout svLayout;
	/** ヘルプ表示 */
	private ImageView helpView;
	/** ポーズ画面のレイアウト */
	private FrameLayout quitLayout;
	/** 失敗画面のレイアウト */
	private FrameLayout failedLayout;
	/** レベルクリア画面のレイアウト */
	private FrameLayout clearedLayout;
	/** エンディング画面のレイアウト */
	private FrameLayout endingLayout;
	/** ステータスバー */
	private LinearLayout statusBarLayout;
	/** スクリーンショット */
	private FrameLayout captureLayout;
	/** ゲーム画面 */
	private WunyoSurfaceView wsv;
	/** サーフェイスビュー */
	private SurfaceView sv;
	/** バイブレーション */
	private Vibrator vibrator;
	/** サウンド */
	private Sounds sound_pool;
	/** ビットマップ */
	private BitmapPool bm_pool;
	/** 自身のインスタンス */
	private static WunyoActivity wunyo = null;
    /** 起動時 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wunyo = this;
        // 全画面表示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // スリープ回避
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // ボリュームボタンを有効にする
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 画面サイズ取得
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        // The default display's width and height give the full screen size, and the bitmap pool is
        // built for that same size.
        Display disp = wm.getDefaultDisplay();
        w = disp.getWidth();
        h = disp.getHeight();
       	// ビットマップ
        bm_pool = new BitmapPool(disp.getWidth(), disp.getHeight(), getResources());
        // サウンド
        sound_pool = new Sounds(this);
        // バイブレーション
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Views from main can only be found after setContentView; every screen but the opening
        // starts GONE and is revealed later by the click handlers.
        setContentView(R.layout.main);
    	// オープニング画面
        openingStageLayout = (FrameLayout)findViewById(R.id.OpeningPlayLayout);
        openingLayout = (LinearLayout)findViewById(R.id.openingLayout);
        // ステージ選択画面
        stageLayout = (LinearLayout)findViewById(R.id.playLayout);
        stageLayout.setVisibility(View.GONE);
        // レベル選択画面
		levelStageView = (ImageView)findViewById(R.id.LevelStageView);
        levelLayout	= (LinearLayout)findViewById(R.id.levelLayout);
        levelLayout.setVisibility(View.GONE);
        // ヘルプ表示
        helpView = (ImageView)findViewById(R.id.HelpView);
        helpView.setVisibility(View.GONE);
        // ゲーム画面
        svLayout = (LinearLayout)findViewById(R.id.surfaceLayout);
		svLayout.setVisibility(View.GONE);
        // ポーズ画面
        quitLayout = (FrameLayout)findViewById(R.id.QuitLayout);
        quitLayout.setVisibility(View.GONE);
        // 失敗画面
        failedLayout = (FrameLayout)findViewById(R.id.FailedLayout);
        failedLayout.setVisibility(View.GONE);
        // レベルクリア画面
        clearedLayout = (FrameLayout)findViewById(R.id.ClearedLayout);
        clearedLayout.setVisibility(View.GONE);
        // エンディング画面
        endingLayout = (FrameLayout)findViewById(R.id.EndingLayout);
        endingLayout.setVisibility(View.GONE);
        // ステータスバー
        View v = View.inflate(this, R.layout.status_bar, null);
        // addContentView layers the status bar over main instead of replacing it, so it can sit
        // above the game surface; its root is found by id only after it is added.
        addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        statusBarLayout = (LinearLayout)findViewById(R.id.StatusBarLayout);
        statusBarLayout.setVisibility(View.GONE);
        // スクリーンショットバー
        v = View.inflate(this, R.layout.capture_info, null);
        addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        captureLayout = (FrameLayout)findViewById(R.id.captureLayout);
        captureLayout.setVisibility(View.GONE);
        // データ読み込み
        data = new Data(this);
        // Level 1-1 is seeded as unlocked (0) on first start, because every other unlock needs an
        // earlier level to be cleared.
        if(-1 == data.getData("1-1", -1)) data.setData("1-1", 0);
        // ボリュームボタン
        sound_pool.setVolume(data.getData("volume", true));
		ImageView iv = (ImageView)findViewById(R.id.VolumeView);
        if(sound_pool.volume) iv.setImageResource(R.drawable.volume);
        else iv.setImageResource(R.drawable.volume_none);
        // 次ステージ開放
        stageAdd();
    }
	/** 次ステージの開放 */
	private void stageAdd() {
		// Walks stages 1 to STAGE_MAX - 1: if level 20 of stage i holds a positive rank, level 1
		// of stage i + 1 is set to 0 unless it already has a value. Example: "2-20" = 3 with "3-1"
		// absent writes "3-1" = 0, while a rank already stored in "3-1" is left alone.
		for(int i = 1; i <= Stage.STAGE_MAX; ++i) {
			if(i != Stage.STAGE_MAX && data.getData(i + "-20", -1) > 0) {
				if(data.getData((i + 1) + "-1", -1) == -1) {
					data.setData((i + 1) + "-1", 0);
				}
			}
		}
	}
    /** デバッグ用（すべてのレベルを開放） */
    private void debug() {
    	// Writes rank 3 under every stage-level key, which unlocks all levels with the top rank.
    	for(int s = 1; s <= Stage.STAGE_MAX; ++s) {
	        for(int l = 1; l <= Stage.LEVEL_MAX; ++l) {
	        	data.setData(s + "-" + l, 3);
	        }
    	}
    }
    /**
     * アプリがバックグランドに移行すると呼び出される
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	// Only a running game is paused here; a game already behind a dialog keeps its state, and
    	// onResume restarts the view only in the same RUNNING state.
    	if(wsv != null && state == STATE_RUNNING) wsv.pause();
    }
	/** アプリ終了時 */
    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Drawing, vibration and sound are stopped before the bitmap pool is freed, then every
        // layout is passed to cleanupView.
        if(wsv != null) wsv.pause();
        if(vibrator != null) vibrator.cancel();
        if(sound_pool != null) sound_pool.free();
        bm_pool.free();
		cleanupView(openingStageLayout);
		cleanupView(openingLayout);
		cleanupView(stageLayout);
		cleanupView(levelLayout);
		cleanupView(levelStageView);
		cleanupView(svLayout);
		cleanupView(quitLayout);
		cleanupView(statusBarLayout);
		cleanupView(captureLayout);
		cleanupView(failedLayout);
		cleanupView(clearedLayout);
		cleanupView(endingLayout);
		cleanupView(helpView);
	}
	/**
     * アプリがフォアグランドに移行すると呼び出される
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	if(wsv != null && state == STATE_RUNNING) wsv.start();
    	// The opening screen shows the self-ads again when the app returns to the foreground.
    	if(state == STATE_OPENING) dispSelfAds();
    }
	/** ボリュームON/OFF */
	public void onClickVolume(View v) {
		ImageView iv = (ImageView)findViewById(R.id.VolumeView);
		// Toggles from the pool's current flag: on becomes off with the muted icon, off becomes
		// on; the new value is saved under "volume" so onCreate restores it.
		boolean vol = false;
		if(sound_pool.volume) {
			iv.setImageResource(R.drawable.volume_none);
		} else {
			iv.setImageResource(R.drawable.volume);
			vol = true;
		}
		sound_pool.setVolume(vol);
		data.setData("volume", vol);
	}
    /** 失敗 */
    public void failed() {
    	// State PAUSE makes back presses ignored and sends onClickQuitOK back to level select.
    	failedLayout.setVisibility(View.VISIBLE);
		state = STATE_PAUSE;
    }
    /** レベルクリア */
    public void cleared() {
    	// Shows the cleared dialog with state PAUSE; after the last level of a stage the state
    	// becomes STAGE_CLEARED at the end, so onClickQuitOK then plays the stage-cleared view.
    	clearedLayout.setVisibility(View.VISIBLE);
    	state = STATE_PAUSE;
        preloadNendWebView();
		int prev_rank;
        // ランク表示
		ImageView iv = (ImageView)findViewById(R.id.ClearedRankView);
		// Ranks 3 and 2 have their own images; any other value returned shows the rank 1 image.
		int rank = now_stage.getRanking();
		if(rank == 3) iv.setImageResource(R.drawable.cleared_rank3);
		else if(rank == 2) iv.setImageResource(R.drawable.cleared_rank2);
		else iv.setImageResource(R.drawable.cleared_rank1);
		// ランキングを保存
        prev_rank = data.getData(stage + "-" + level, -1);
        // Only a better rank overwrites the stored one: stored 2 and new 1 keeps 2, while an
        // unlocked-only level stores 0, so any positive rank replaces it.
        if(rank > prev_rank) data.setData(stage + "-" + level, rank);
        // 次のレベル／ステージ開放
        if(level < Stage.LEVEL_MAX) {
        	if(data.getData(stage + "-" + (level + 1), -1) == -1) {
        		data.setData(stage + "-" + (level + 1), 0);
        	}
        } else {
            if(stage != Stage.STAGE_MAX) {
            	if(data.getData((stage + 1) + "-1", -1) == -1) {
            		data.setData((stage + 1) + "-1", 0);
            	}
            }
        }
        // ステージをすべてクリアした
        if(level == Stage.LEVEL_MAX) {
        	state = STATE_STAGE_CLEARED;
            // The final stage has no following stage, so the NEXT button is hidden.
            if(stage == Stage.STAGE_MAX) findViewById(R.id.ClearedNextView).setVisibility(View.GONE);
        }
    }
    /** バックキーのみを処理 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
    	int key_code = e.getKeyCode();
    	int key_action = e.getAction();
    	// バックキーのみ処理する
    	if(key_code == KeyEvent.KEYCODE_BACK && key_action == KeyEvent.ACTION_DOWN)
    	{
    		// Back moves one screen up: running game to the pause dialog, stage select to opening,
    		// level select to stage select with unlocks re-read, and opening quits. Paused and
    		// stage-cleared states swallow the key, while help states and every other key fall
    		// through to the superclass.
    		if(state == STATE_RUNNING) {
		        wsv.pause();
    	    	quitLayout.setVisibility(View.VISIBLE);
    			state = STATE_PAUSE;
    			return true;
    		} else if(state == STATE_STAGE) {
    			stageLayout.setVisibility(View.GONE);
            	openingLayout.setVisibility(View.VISIBLE);
    			state = STATE_OPENING;
    	        dispSelfAds();
    			return true;
    		} else if(state == STATE_LEVEL) {
    			helpView.setVisibility(View.GONE);
    			levelLayout.setVisibility(View.GONE);
    			stageLayout.setVisibility(View.VISIBLE);
    			setStageLayout();
    			state = STATE_STAGE;
    			return true;
    		} else if(state == STATE_PAUSE || state == STATE_STAGE_CLEARED) {
    			// ポーズ中・ステージクリア中はバックキーを無視する
    			return true;
    		} else if(state == STATE_OPENING) {
    			quit();
    			return true;
    		}
    	}
        return super.dispatchKeyEvent(e);
    }
    /** 特定のステージをクリアし、全面表示したときに呼ばれる */
    public void stageCleared(boolean next) {
    	// The stage-cleared view is torn down first so only one surface view sits in svLayout at a
    	// time.
    	if(wsv != null) {
    		wsv.pause();
    		svLayout.removeView(wsv);
    		wsv = null;
    		System.gc();
    	}
    	// With next true the stage number is incremented and that stage's level select shown;
    	// otherwise the current stage's level select is shown, with the ending overlay on top
    	// after the last level of the final stage.
    	if(next) {
    		// 次のステージ
    		++stage;
    		svLayout.setVisibility(View.GONE);
    		openingStageLayout.setVisibility(View.VISIBLE);
    		onClickStage(stage);
    	} else {
    		svLayout.setVisibility(View.GONE);
    		openingStageLayout.setVisibility(View.VISIBLE);
    		onClickStage(stage);
    		// エンディング画面
    		if(stage == Stage.STAGE_MAX && level == Stage.LEVEL_MAX) {
    			endingLayout.setVisibility(View.VISIBLE);
    			((ImageView)findViewById(R.id.EndingView)).setImageResource(R.drawable.ending);
    		}
    	}
    }
    /** エンディング画面 */
    public void onClickEnding(View v) {
    	endingLayout.setVisibility(View.GONE);
    }
    /* [SelfAds] おすすめアプリ一覧を表示する */
    public void onClickApp(View v) {
    	Uri uri = Uri.parse("market://search?q=pub:examplepub");
    	Intent i = new Intent(Intent.ACTION_VIEW, uri);
    	startActivity(i);
    }
    /** レベルクリア＞NEXT */
    public void onClickNext(View v) {
    	// The old surface is always dropped first. Below the last level this starts level + 1
    	// through onClickLevel, which may instead show a pending help while state stays PAUSE, a
    	// case onClickHelp treats like level select. After the last level it plays the
    	// stage-cleared view with next true, reusing now_stage.
    	sound_pool.startSelect();
        if(wsv != null) {
            wsv.pause();
    		svLayout.removeView(wsv);
    		wsv = null;
    		System.gc();
        }
    	if(level < Stage.LEVEL_MAX) {
    		onClickLevel(level + 1);
    	} else {	// レベル20クリア
    		removeNendWebView();
        	clearedLayout.setVisibility(View.GONE);
        	statusBarLayout.setVisibility(View.GONE);
        	captureLayout.setVisibility(View.GONE);
    		svLayout.setVisibility(View.VISIBLE);
    		wsv = new StageClearedSurfaceView(this, sound_pool, bm_pool, true);	// Finish
    		svLayout.addView(wsv);
			wsv.setStage(now_stage);
    		now_stage.init();
    	}
    }
    /** ポーズ */
    public void onClickPause(View v) {
		// Ignored unless running, so a second tap while the dialog is up has no effect.
		if(state == STATE_RUNNING) {
            wsv.pause();
			quitLayout.setVisibility(View.VISIBLE);
			state = STATE_PAUSE;
		}
    }
    /** オープニング画面＞START */
    public void onClickPlay(View v) {
    	// The failed and cleared dialogs are also hidden here, and stage images are refreshed
    	// before stage select is shown.
    	removeSelfAds();
    	sound_pool.startSelect();
		openingLayout.setVisibility(View.GONE);
		failedLayout.setVisibility(View.GONE);
        removeNendWebView();
    	clearedLayout.setVisibility(View.GONE);
    	stageLayout.setVisibility(View.VISIBLE);
    	setStageLayout();
    	state = STATE_STAGE;
    }
    /** ステージ選択＞STAGE */
    private void onClickStage(int n) {
		// n is 1-based and indexes the 6-entry image arrays with n - 1, so it must be 1 to 6.
		// Stage 1's closed entry is its normal image because "1-1" is seeded in onCreate; a stage
		// whose level 1 key is -1 shows its closed image, yet its level grid still opens.
		int[] stage_drawable = {
				R.drawable.stage1, R.drawable.stage2, R.drawable.stage3, R.drawable.stage4, R.drawable.stage5, R.drawable.stage6};
		int[] stage_close_drawable = {
				R.drawable.stage1, R.drawable.stage2_close, R.drawable.stage3_close, R.drawable.stage4_close, R.drawable.stage5_close, R.drawable.stage6_close};
		int ranking = data.getData(n + "-1", -1);
		sound_pool.startSelect();
		stageLayout.setVisibility(View.GONE);
		levelLayout.setVisibility(View.VISIBLE);
		if(ranking == -1) levelStageView.setImageResource(stage_close_drawable[n - 1]);
		else levelStageView.setImageResource(stage_drawable[n - 1]);
		// stage must be set before setLevelLayout, which reads that stage's keys.
		stage = n;
		setLevelLayout();
		state = STATE_LEVEL;
	}
    /** ステージ選択＞STAGE1 */
	public void onClickStage1(View v) {
		onClickStage(1);
	}
    /** ステージ選択＞STAGE2 */
	public void onClickStage2(View v) {
		onClickStage(2);
	}
    /** ステージ選択＞STAGE3 */
	public void onClickStage3(View v) {
		onClickStage(3);
	}
    /** ステージ選択＞STAGE4 */
	public void onClickStage4(View v) {
		onClickStage(4);
	}
    /** ステージ選択＞STAGE5 */
	public void onClickStage5(View v) {
		onClickStage(5);
	}
    /** ステージ選択＞STAGE6 */
	public void onClickStage6(View v) {
		onClickStage(6);
	}
    /** ステージ選択画面のステージを、クローズで表示するかどうか */
	private void setStageLayout() {
		// Stage 1 always appears open; stages 2 to 6 show their closed image while their level 1
		// key is still -1.
		ImageView iv = (ImageView)findViewById(R.id.PlayView4_Stage2);
		if(data.getData("2-1", -1) == -1) iv.setImageResource(R.drawable.stage2_close);
		else iv.setImageResource(R.drawable.stage2);
		iv = (ImageView)findViewById(R.id.PlayView2_Stage3);
		if(data.getData("3-1", -1) == -1) iv.setImageResource(R.drawable.stage3_close);
		else iv.setImageResource(R.drawable.stage3);
		iv = (ImageView)findViewById(R.id.PlayView3_Stage4);
		if(data.getData("4-1", -1) == -1) iv.setImageResource(R.drawable.stage4_close);
		else iv.setImageResource(R.drawable.stage4);
		iv = (ImageView)findViewById(R.id.PlayView5_Stage5);
		if(data.getData("5-1", -1) == -1) iv.setImageResource(R.drawable.stage5_close);
		else iv.setImageResource(R.drawable.stage5);
		iv = (ImageView)findViewById(R.id.PlayView2_Stage6);
		if(data.getData("6-1", -1) == -1) iv.setImageResource(R.drawable.stage6_close);
		else iv.setImageResource(R.drawable.stage6);
	}
	/** オープニング画面＞ヘルプ */
	public void onClickShowHelp(View v) {
    	// Starts the help walkthrough from the opening screen; onClickHelp advances it according
    	// to state.
    	sound_pool.startSelect();
		state = STATE_HELP_1;
		helpView.setVisibility(View.VISIBLE);
		helpView.setImageResource(R.drawable.game_help_1);
	}
	/** ヘルプ表示画面＞次へ／終了  */
	public void onClickHelp(View v) {
		// STATE_LEVEL here means the help was opened from onClickLevel, and STATE_PAUSE that NEXT
		// opened it from the cleared dialog. Re-entering with the same level moves to the next
		// pending help or into play.
		if(state == STATE_LEVEL || state == STATE_PAUSE) {
			helpView.setVisibility(View.GONE);
			onClickLevel(level);
			
		} else if(state == STATE_HELP_1) {
    		sound_pool.startSelect();
			helpView.setImageResource(R.drawable.game_help_2);
			state = STATE_HELP_2;
			
		} else if(state == STATE_HELP_2) {
    		sound_pool.startSelect();
			// From the opening, pages 6-1 and 6-11 are replayed only after their flags were set by
			// onClickLevel during play; otherwise the walkthrough ends and the opening returns.
			if(data.getData("help_6_1", false) == true) {
                helpView.setImageResource(R.drawable.game_help_6_1);
                state = STATE_HELP_6_1;
			} else {
				helpView.setVisibility(View.GONE);
				state = STATE_OPENING;
				dispSelfAds();
			}
		} else if(state == STATE_HELP_6_1) {
    		sound_pool.startSelect();
			if(data.getData("help_6_11", false) == true) {
                helpView.setImageResource(R.drawable.game_help_6_11);
                state = STATE_HELP_6_11;
			} else {
				helpView.setVisibility(View.GONE);
				state = STATE_OPENING;
				dispSelfAds();
			}
		} else if(state == STATE_HELP_6_11) {
    		sound_pool.startSelect();
    		helpView.setVisibility(View.GONE);
			state = STATE_OPENING;
			dispSelfAds();
		}
	}
	/** レベル選択＞LEVELx  */
	private void onClickLevel(int n) {
		// Locked levels (-1) are ignored. Before play, the first pending help among help_1, help_2
		// and, in stage 6, the 6-1 and 6-11 pages is marked seen and shown, returning with state
		// unchanged so onClickHelp calls back here. Example: the very first start of 1-1 shows
		// help_1, then help_2, then plays.
		if(-1 == data.getData(stage + "-" + n, -1)) return;
		sound_pool.startSelect();
		level = n;
		// 初回のみヘルプを表示（状態はレベル選択のまま）
		if(data.getData("help_1", false) == false) {
			data.setData("help_1", true);
			helpView.setVisibility(View.VISIBLE);
            helpView.setImageResource(R.drawable.game_help_1);
			return;
		} else if(data.getData("help_2", false) == false) {
			data.setData("help_2", true);
			helpView.setVisibility(View.VISIBLE);
            helpView.setImageResource(R.drawable.game_help_2);
			return;
		} else if(stage == 6 && level == 1 && data.getData("help_6_1", false) == false) {
			data.setData("help_6_1", true);
			helpView.setVisibility(View.VISIBLE);
		    helpView.setImageResource(R.drawable.game_help_6_1);
			return;
		} else if(stage == 6 && level == 11 && data.getData("help_6_11", false) == false) {
			data.setData("help_6_11", true);
			helpView.setVisibility(View.VISIBLE);
		    helpView.setImageResource(R.drawable.game_help_6_11);
			return;
		}
    	// Entering play hides every overlay and shows the status and capture bars with the stage,
    	// level and stored rank.
    	levelLayout.setVisibility(View.GONE);
    	openingStageLayout.setVisibility(View.GONE);
		failedLayout.setVisibility(View.GONE);
        removeNendWebView();
    	clearedLayout.setVisibility(View.GONE);
		statusBarLayout.setVisibility(View.VISIBLE);
		captureLayout.setVisibility(View.VISIBLE);
        int[] rank_drawable = {R.drawable.level_rank0, R.drawable.level_rank1, R.drawable.level_rank2, R.drawable.level_rank3};
		// rank indexes the 4-entry rank_drawable, so stored ranks must lie in 0 to 3.
		int rank = data.getData(stage + "-" + level, 0);
		ImageView iv = (ImageView)findViewById(R.id.CaptureStageView);
		if(stage == 1) iv.setImageResource(R.drawable.stage1);
		else if(stage == 2) iv.setImageResource(R.drawable.stage2);
		else if(stage == 3) iv.setImageResource(R.drawable.stage3);
		else if(stage == 4) iv.setImageResource(R.drawable.stage4);
		else if(stage == 5) iv.setImageResource(R.drawable.stage5);
		else if(stage == 6) iv.setImageResource(R.drawable.stage6);
		iv = (ImageView)findViewById(R.id.CaptureLevelView);
		// level_drawable is 0-based, so level 1 uses index 0.
		iv.setImageResource(level_drawable[level -1]);
		iv = (ImageView)findViewById(R.id.CaptureLevelRankView);
		iv.setImageResource(rank_drawable[rank]);
		svLayout.setVisibility(View.VISIBLE);
		// Each attempt gets a fresh view and Stage; setStage comes before init, and state turns
		// RUNNING last so back and pause then act on the new view.
		wsv = new GameSurfaceView(this, bm_pool, sound_pool, vibrator);
		svLayout.addView(wsv);
    	now_stage = new Stage(this, stage, level);
		wsv.setStage(now_stage);
		now_stage.init();
		state = STATE_RUNNING;
	}
    /** レベル選択＞LEVEL1 */
	public void onClickLevel1(View v) {
		onClickLevel(1);
	}
    /** レベル選択＞LEVEL2 */
	public void onClickLevel2(View v) {
		onClickLevel(2);
	}
    /** レベル選択＞LEVEL3 */
	public void onClickLevel3(View v) {
		onClickLevel(3);
	}
    /** レベル選択＞LEVEL4 */
	public void onClickLevel4(View v) {
		onClickLevel(4);
	}
    /** レベル選択＞LEVEL5 */
	public void onClickLevel5(View v) {
		onClickLevel(5);
	}
    /** レベル選択＞LEVEL6 */
	public void onClickLevel6(View v) {
		onClickLevel(6);
	}
    /** レベル選択＞LEVEL7 */
	public void onClickLevel7(View v) {
		onClickLevel(7);
	}
    /** レベル選択＞LEVEL8 */
	public void onClickLevel8(View v) {
		onClickLevel(8);
	}
    /** レベル選択＞LEVEL9 */
	public void onClickLevel9(View v) {
		onClickLevel(9);
	}
    /** レベル選択＞LEVEL10 */
	public void onClickLevel10(View v) {
		onClickLevel(10);
	}
    /** レベル選択＞LEVEL11 */
	public void onClickLevel11(View v) {
		onClickLevel(11);
	}
    /** レベル選択＞LEVEL12 */
	public void onClickLevel12(View v) {
		onClickLevel(12);
	}
    /** レベル選択＞LEVEL13 */
	public void onClickLevel13(View v) {
		onClickLevel(13);
	}
    /** レベル選択＞LEVEL14 */
	public void onClickLevel14(View v) {
		onClickLevel(14);
	}
    /** レベル選択＞LEVEL15 */
	public void onClickLevel15(View v) {
		onClickLevel(15);
	}
    /** レベル選択＞LEVEL16 */
	public void onClickLevel16(View v) {
		onClickLevel(16);
	}
    /** レベル選択＞LEVEL17 */
	public void onClickLevel17(View v) {
		onClickLevel(17);
	}
    /** レベル選択＞LEVEL18 */
	public void onClickLevel18(View v) {
		onClickLevel(18);
	}
    /** レベル選択＞LEVEL19 */
	public void onClickLevel19(View v) {
		onClickLevel(19);
	}
    /** レベル選択＞LEVEL20 */
	public void onClickLevel20(View v) {
		onClickLevel(20);
	}
    /** レベル選択 */
    int[] level_id = {
	    R.id.LevelView1_1,R.id.LevelView1_2,R.id.LevelView1_3,R.id.LevelView1_4,R.id.LevelView1_5,
	    R.id.LevelView2_1,R.id.LevelView2_2,R.id.LevelView2_3,R.id.LevelView2_4,R.id.LevelView2_5,
	    R.id.LevelView3_1,R.id.LevelView3_2,R.id.LevelView3_3,R.id.LevelView3_4,R.id.LevelView3_5,
	    R.id.LevelView4_1,R.id.LevelView4_2,R.id.LevelView4_3,R.id.LevelView4_4,R.id.LevelView4_5
    };
    int[] rank_id = {
	    R.id.LevelView1_1_Rank,R.id.LevelView1_2_Rank,R.id.LevelView1_3_Rank,R.id.LevelView1_4_Rank,R.id.LevelView1_5_Rank,
	    R.id.LevelView2_1_Rank,R.id.LevelView2_2_Rank,R.id.LevelView2_3_Rank,R.id.LevelView2_4_Rank,R.id.LevelView2_5_Rank,
	    R.id.LevelView3_1_Rank,R.id.LevelView3_2_Rank,R.id.LevelView3_3_Rank,R.id.LevelView3_4_Rank,R.id.LevelView3_5_Rank,
	    R.id.LevelView4_1_Rank,R.id.LevelView4_2_Rank,R.id.LevelView4_3_Rank,R.id.LevelView4_4_Rank,R.id.LevelView4_5_Rank
    };
    int[] level_drawable = {
	    R.drawable.level1,R.drawable.level2,R.drawable.level3,R.drawable.level4,R.drawable.level5,
	    R.drawable.level6,R.drawable.level7,R.drawable.level8,R.drawable.level9,R.drawable.level10,
	    R.drawable.level11,R.drawable.level12,R.drawable.level13,R.drawable.level14,R.drawable.level15,
	    R.drawable.level16,R.drawable.level17,R.drawable.level18,R.drawable.level19,R.drawable.level20
    };
    /** レベル選択の動的描画 */
	private void setLevelLayout() {
        // For each level n + 1 of the current stage, -1 shows the closed image and hides the rank
        // badge; otherwise the level image and the badge for the stored rank are shown. Example:
        // "4-7" = 2 shows level7 with the rank 2 badge.
        int[] rank_drawable = {R.drawable.level_rank0, R.drawable.level_rank1, R.drawable.level_rank2, R.drawable.level_rank3};
		for(int n = 0; n < Stage.LEVEL_MAX; ++n) {
			ImageView iv1 = (ImageView)findViewById(level_id[n]);
			ImageView iv2 = (ImageView)findViewById(rank_id[n]);
			// ランキングが指定
			int ranking = data.getData(stage + "-" + (n + 1), -1);
			if(ranking == -1) {
				iv1.setImageResource(R.drawable.level_close);
				iv2.setVisibility(View.GONE);
			} else {
				iv1.setImageResource(level_drawable[n]);
				iv2.setImageResource(rank_drawable[ranking]);
				iv2.setVisibility(View.VISIBLE);
			}
		}
	}
    /** 終了＞終了  */
	public void onClickQuitOK(View v) {
    	// Drops the surface and every overlay, then from PAUSE returns to level select of the same
    	// stage, or from STAGE_CLEARED plays the stage-cleared view with next false inside the
    	// still visible svLayout.
    	quitLayout.setVisibility(View.GONE);
    	if(wsv != null) {
            wsv.pause();
    		svLayout.removeView(wsv);
    		wsv = null;
    		System.gc();
    	}
    	statusBarLayout.setVisibility(View.GONE);
    	captureLayout.setVisibility(View.GONE);
    	failedLayout.setVisibility(View.GONE);
        removeNendWebView();
    	clearedLayout.setVisibility(View.GONE);
		if(state == STATE_PAUSE) {
			svLayout.setVisibility(View.GONE);
    		openingStageLayout.setVisibility(View.VISIBLE);
			onClickStage(stage);
		} else if(state == STATE_STAGE_CLEARED) {	// Finish
    		wsv = new StageClearedSurfaceView(this, sound_pool, bm_pool, false);	// Finish
    		svLayout.addView(wsv);
			wsv.setStage(now_stage);
    		now_stage.init();
        }
	}
    /** 終了＞再挑戦  */
	public void onClickRetry(View v) {
    	// Rebuilds the same stage and level with a new view and Stage; unlike onClickLevel it
    	// shows no help and skips the lock check.
    	sound_pool.startSelect();
		failedLayout.setVisibility(View.GONE);
        removeNendWebView();
    	clearedLayout.setVisibility(View.GONE);
    	if(wsv != null) {
            wsv.pause();
    		svLayout.removeView(wsv);
    		wsv = null;
    		System.gc();
    	}
		svLayout.setVisibility(View.VISIBLE);
		wsv = new GameSurfaceView(this, bm_pool, sound_pool, vibrator);
		svLayout.addView(wsv);
    	now_stage = new Stage(this, stage, level);
		wsv.setStage(now_stage);
		now_stage.init();
		state = STATE_RUNNING;
	}
    /** 終了＞キャンセル  */
	public void onClickQuitCancel(View v) {
    	// Restarts the paused view and returns to RUNNING.
    	sound_pool.startSelect();
		quitLayout.setVisibility(View.GONE);
        if(wsv != null) wsv.start();
		state = STATE_RUNNING;
	}
}
