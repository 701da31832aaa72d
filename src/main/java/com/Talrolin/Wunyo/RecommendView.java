/*
 * Shows a fixed-size image button that, when released, opens the imported SDK's WebViewActivity
 * with a type extra of pr_list. Its size comes from the screen width at construction. The icon is
 * decoded and scaled to that size once, so onDraw only blits it.
 */
package com.Talrolin.Wunyo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import jp.co.cayto.appc.sdk.android.WebViewActivity;

public class RecommendView extends View{
	
	public int w;
	public int h;
	public int win_w;
	public int win_h;
	private Bitmap bm;
	
	// おすすめ紹介の処理対象とするアクティビティ
	public Activity activity;
	
	public RecommendView(Activity activity) {
		super(activity);
		this.activity = activity;
		
		// スクリーンサイズをとる
		WindowManager wm  = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		this.win_w = disp.getWidth();	
		this.win_h = disp.getHeight();	
		
		// 表示サイズの決定
		this.w = this.win_w / 5;
		// Both sides follow the screen width. On a 480-wide screen, w is 96 and h is 127 (480 ×
		// 0.2656 = 127.49, truncated).
		this.h = (int)(win_w * 0.2656f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				this.w,
				this.h, 
				5.0f);
		setLayoutParams(params);
		
		
		this.bm = decodeResource(this.activity.getResources(), 
				this.w, 
				this.h, 
				R.drawable.icon_recommend);
		
		setClickable(true);
		
	}
	private Bitmap decodeResource(Resources r, int w, int h, int resource_id) {
		// サイズを変更して読み込む
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(r, resource_id), w, h, true);
	}   
	
	@Override
	protected void onDraw(Canvas canvas) {	
		canvas.drawBitmap(bm, 0, 0, null);		
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		int touch_status = event.getAction();
		if (touch_status == MotionEvent.ACTION_UP) {  
			
			Intent it = new Intent(this.activity, WebViewActivity.class);
			it.putExtra("type", "pr_list");
			this.activity.startActivity(it);
		}
		// Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view, so its ACTION_UP arrives here.
		return true;
	}
}
