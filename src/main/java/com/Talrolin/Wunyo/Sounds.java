/*
 * Loads the game's short effects into one SoundPool and the stage 6 music into a MediaPlayer, and
 * starts them only while volume is true. Effects that must not overlap keep the stream id of their
 * last play and stop it before playing again. The cutting effect is loaded three times and played
 * from those copies in turn. free unloads the samples and releases both players.
 */
package com.Talrolin.Wunyo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.Toast;

public class Sounds {

	private static final int SOUND_MAX = 5;				// 同時にながすSEの数
	private static final int CUTTING_STREAM_MAX = 3;	// 斬る音のストリーム数	
	
	private SoundPool sp;
	public int capture;
	public int crying;
	
	public int cutting[] 	= new int[CUTTING_STREAM_MAX];
	private int cutting_count = 0;
	
	public int get;
	public int cap_get;
	
	public int select;
	public int punch;
	
	public Context context;
	
	public MediaPlayer s6;
	
	public int capture_stop;
	public int crying_stop;
	public int get_stop;
	
	public boolean volume = true;
	
	public Sounds(Context context) {
		this.context = context;
		// Up to SOUND_MAX (5) streams play at once on the music stream. The last argument is the
		// sample-rate conversion quality.
		this.sp = new SoundPool(SOUND_MAX, AudioManager.STREAM_MUSIC, 0);
		
        for (int i = 0; i < cutting.length; i++) {
        	this.cutting[i] = this.sp.load(context, R.raw.cutting, 1);
        }
        this.crying   = this.sp.load(context, R.raw.crying, 1);
        this.capture  = this.sp.load(context, R.raw.capture, 1);
        this.get      = this.sp.load(context, R.raw.get, 1);
        this.cap_get  = this.sp.load(context, R.raw.cap_get, 1);
        this.select   = this.sp.load(context, R.raw.select, 1);
        this.punch    = this.sp.load(context, R.raw.punch, 1);
        
        this.s6		  = MediaPlayer.create(context, R.raw.stage_6);	

        // When the music cannot be created, s6 stays null. startS6, pause and free all check for
        // null, so the game goes on without it.
        if (this.s6 == null) {
         	//音声データが取得できなかった場合
        	Toast.makeText(
        			context, 
        			"音声データが取得できませんでした", 
        			Toast.LENGTH_LONG).show();
        }
	}
	
	// 音のON/OFF
	public void setVolume(boolean vol) {
		this.volume = vol;
	}
	
	private int start(int id) {
		// Plays at full volume on both channels, priority 0, no loop and normal rate. It returns
		// the stream id, or 0 when muted or without a pool; the *_stop fields read 0 as nothing
		// playing.
		return this.volume && this.sp != null ? this.sp.play(id, 1, 1, 0, 0, 1) : 0;
	}
	
	public void startCutting() {
        if(this.volume && this.sp != null) {
        	// cutting_count walks 0, 1, 2 and wraps to 0, so three quick cuts each use a different
        	// copy.
        	this.sp.play(this.cutting[this.cutting_count], 1, 1, 0, 0, 1);
        	this.cutting_count++;
        	if (this.cutting_count == CUTTING_STREAM_MAX) {
        		this.cutting_count = 0;
        	}
            // Each cut also restarts the crying effect, stopping the previous one first so only
            // one plays.
            if (this.crying_stop != 0) {
            	this.sp.stop(this.crying_stop);
            	this.crying_stop = 0;
            }
            this.crying_stop = start(this.crying);
        }
	}
	
	public void startCapture() {
        if(this.volume && this.sp != null) {
            if (this.capture_stop != 0) {
            	this.sp.stop(this.capture_stop);
            	this.capture_stop = 0;
            }
            this.capture_stop = start(this.capture);
        }
	}
	
	public void startGet() {
        if(this.volume && this.sp != null) {
            if (this.get_stop != 0) {
            	this.sp.stop(this.get_stop);
            	this.get_stop = 0;
            }
            this.get_stop = start(this.get);
        }
	}
	
	public void startCapGet() {
		start(this.cap_get);
	}
	
	public void startSelect() {
		start(this.select);
	}
	
	public void startPunch() {
		start(this.punch);
	}
	
	public void pauseCapture() {
        // Stops even when muted, since sound may have been turned off while it played.
        if(this.sp != null && this.capture_stop != 0) {
           	this.sp.stop(this.capture_stop);
        	this.capture_stop = 0;
        }
	}
	
	public void free() {
		if (this.sp != null) {
	        for (int i = 0; i < cutting.length; i++) {
	        	this.sp.stop(this.cutting[i]);
	        	this.sp.unload(this.cutting[i]);
	        }
	        this.sp.stop(this.capture);
	        this.sp.unload(this.capture);
	        this.sp.stop(this.crying);
	        this.sp.unload(this.crying);
	        this.sp.stop(this.get);
	        this.sp.unload(this.get);
	        this.sp.stop(this.cap_get);
	        this.sp.unload(this.cap_get);
	        this.sp.stop(this.select);
	        this.sp.unload(this.select);
	        this.sp.stop(this.punch);
	        this.sp.unload(this.punch);
	        this.sp.release();
		}
		pause(this.s6);
		if (this.s6 != null) {
	        this.s6.stop();
	        this.s6.release();	
		}
	}
	
	// 音楽を一時停止してシークバーを0に戻します。
	private void pause(MediaPlayer mp) {
		// Rewinding to 0 means the next start plays from the beginning. So pausing stage 6 and
		// then resuming restarts its music.
		if (mp == null) {
			return;
		}
		if (mp.isPlaying()) {
			mp.pause();
			mp.seekTo(0);
		}
	}

	// ステージ６の音楽を流す
	public void startS6() {
		if(this.volume && this.s6 != null) {
			// Rewinds first if already playing, so the music starts over from the beginning with
			// looping on.
			pause(this.s6);
			this.s6.setLooping(true);
			this.s6.start();
		}
	}	
	
	public void pauseS6() {
		pause(this.s6);
	}
}
