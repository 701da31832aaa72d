/*
 * Shows the stage-cleared screen: a box bitmap with figures animating over it, then hands control
 * back to the activity. setStage must run first to size the figure array. Creating the surface
 * starts a drawing thread that builds the figures, draws frames through Graphics and, after 500
 * frames, posts stageCleared(next). The thread field is also the stop signal that pause clears.
 */
package com.Talrolin.Wunyo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

//ステージクリア画面(ぴょーん)
public class StageClearedSurfaceView extends WunyoSurfaceView implements  SurfaceHolder.Callback, Runnable {

    public Context context = null;
    private SurfaceHolder holder = null;
    /**
     * Volatile because the drawing thread checks it every frame, and setting it to null ends the
     * loop.
     */
    private volatile Thread thread = null;
    /**
     * Made on the thread that runs the constructor, so posted callbacks run on that thread's
     * looper and not on the drawing thread.
     */
    private Handler handler = new Handler();

    private int wunyo_col = 0;	//ぷよの列
    private int wunyo_row = 2;	//ぷよの行
    private int wunyo_num = 0;
    private int type_2 = 0;
    private int type_3 = 0;
    private int type_4 = 0;
    private int type_5 = 0;
    private int type_6 = 0;

    public Stage stage;	//ステージ情報
    public Sounds s;	//SE

    private int state = STATE_INIT;	//状態
    public static final int STATE_INIT 		= 0;
    public static final int STATE_STARTED 	= 1;
    public static final int STATE_RUNNING 	= 2;
    public static final int STATE_FINISH 	= 3;
    public static final int STATE_CLEARED	= 4;

    private Wunyo wunyo[];

    private BitmapPool bm_pool;
    private Bitmap bm;

    public boolean next = false;

    private Graphics g;

    public StageClearedSurfaceView (Context context, Sounds s, BitmapPool bm_pool, boolean next) {
        super(context);
        this.context = context;
        this.bm_pool = bm_pool;
        this.s = s;
        this.next = next;

        holder = this.getHolder();
        holder.addCallback(this);
        holder.setFixedSize(getWidth(), getHeight());
        g = new Graphics(holder);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        this.start();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        this.pause();
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void pause() {
        // Waits for the drawing thread, which frees the box as it ends, and only then marks the
        // show finished, so a thread that had not yet begun still runs init.
        Thread thread = this.thread;
        this.thread = null;
        join(thread);
        state = STATE_FINISH;
    }

    //ステージセット
    public void setStage(Stage stage) {
        this.stage = stage;

        // Each stage adds four columns, up to 20, and gives higher types to later groups. For
        // example, stage 3 gives 12 columns, groups of types 0, 0, 0 and 5, and a back row of type
        // 6. On a fresh view, any other stage number leaves 0 columns and an empty array.
        if (stage.stage == 1) {
            wunyo_col = 4;
        } else if (stage.stage == 2) {
            wunyo_col = 8;
            type_5 = 5;
        } else if (stage.stage == 3) {
            wunyo_col = 12;
            type_4 = 5;
            type_5 = 6;
        } else if (stage.stage == 4) {
            wunyo_col = 16;
            type_3 = 5;
            type_4 = 6;
            type_5 = 7;
        } else if (stage.stage == 5) {
            wunyo_col = 20;
            type_2 = 5;
            type_3 = 6;
            type_4 = 7;
            type_5 = 8;
        } else if (stage.stage == 6) {
            wunyo_col = 20;
            type_2 = 6;
            type_3 = 7;
            type_4 = 8;
            type_5 = 9;
        }
        // Two rows, so the array holds twice the column count, which init fills exactly.
        wunyo_num = wunyo_row * wunyo_col;

        wunyo = new Wunyo[wunyo_num];
    }

    //初期化
    private void init() {
        int num = 0;
        int y = this.getHeight() / 2 - bm_pool.wunyo_h / 8;

        // Four groups of columns/4 plus one full row of columns make twice the column count. Stage
        // 2 gives 2+2+2+2+8 = 16.
        for (int i=0; i<wunyo_col / 4; i++) {
            wunyo[num++] = new Wunyo(this, s, stage, bm_pool, 0, y, 20);
        }
        for (int i=0; i<wunyo_col / 4; i++) {
            wunyo[num++] = new Wunyo(this, s, stage, bm_pool, type_2, y, 20);
        }
        for (int i=0; i<wunyo_col / 4; i++) {
            wunyo[num++] = new Wunyo(this, s, stage, bm_pool, type_3, y, 15);
        }
        for (int i=0; i<wunyo_col / 4; i++) {
            wunyo[num++] = new Wunyo(this, s, stage, bm_pool, type_4, y, 15);
        }
        for (int i=0; i<wunyo_col; i++) {
            // The back row sits a sixteenth of a figure lower. In Wunyo, types 6 to 8 get Ability3
            // and type 9 gets Ability4.
            wunyo[num++] = new Wunyo(this, s, stage, bm_pool, type_5, y + (bm_pool.wunyo_h) / 16, 0);
        }
        bm = bm_pool.clearedbox();
    }

    public void run() {
        // pause sets STATE_FINISH, so init runs only on the first start, and setStage must be
        // called before that. A restart fetches again the box that the last thread freed.
        if (state == STATE_INIT) {
            init();
        } else {
            bm = bm_pool.clearedbox();
        }
        // Frame 0 shows the box alone for two seconds, then frames 1 to 499 draw every figure with
        // a 10 ms sleep between frames.
        int count = 0;
        while (thread != null) {
            state = STATE_RUNNING;
            if (count != 0) {
                g.lock();
                g.drawBitmap(bm, 0, 0);

                for (int i=0; i<wunyo_num; i++) {
                    // With finish false, no wait count drops. 100 is the present time given to a
                    // replacement ability when a figure finishes being cut.
                    wunyo[i].draw(g, 100, false);
                }
                g.unlock();
                sleep(10);
            } else {
                g.lock();
                g.drawBitmap(bm, 0, 0);
                g.unlock();
                sleep(2000);
            }
            count++;

            // The last frame stays up for a second before the activity is told. context must be a
            // WunyoActivity or the cast fails.
            if (count == 500) {
                sleep(1000); //しばらく表示したまま
                handler.post(
                        new Runnable() {
                            public void run() {
                                ((WunyoActivity)context).stageCleared(next);
                            }
                        }
                );
                state = STATE_FINISH;
                bm_pool.free(bm);
                return;
            }
        }
        bm_pool.free(bm);
    }
}
