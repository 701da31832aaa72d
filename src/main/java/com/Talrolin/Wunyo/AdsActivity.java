/*
 * Shows and removes two optional views on top of the activity, and asks before it finishes. One is
 * a recommendation view, placed in a container that is inflated at the top right when the current
 * layout lacks one. The other is an ad view, placed in adLayout. Each show method returns at once
 * while its field holds a view, and each remove method detaches that view and clears the field, so
 * repeated calls keep at most one of each. cleanupView walks a view tree, dropping its images,
 * backgrounds and children.
 */
package com.Talrolin.Wunyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.nend.android.NendAdView;

/**
 * 広告（おすすめアプリと広告枠）と終了確認を受け持つ
 */
public class AdsActivity extends Activity {
	/** 画面サイズ */
	protected int w, h;
	/** おすすめアプリ */
	private RecommendView recommendView;
	/** 広告 */
	private NendAdView nendView;

	/** [SelfAds] オープニング画面におすすめアプリを表示する */
	public void dispSelfAds() {
		// While a view is held, a second one is never added.
		if (recommendView != null) return;
		ViewGroup ads = (ViewGroup)findViewById(R.id.adsLayout);
		// The current layout may lack the container; if so it is inflated and laid over the
		// content, sized to fit and pinned to the top right corner.
		if (ads == null) {
			ads = (ViewGroup)View.inflate(this, R.layout.ad, null);
			addContentView(ads, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		// Keeping the view lets removeSelfAds reach its parent later.
		recommendView = new RecommendView(this);
		ads.addView(recommendView);
	}

	/** [SelfAds] おすすめアプリを消す */
	public void removeSelfAds() {
		// With nothing shown there is no parent to remove it from.
		if (recommendView == null) return;
		((ViewGroup)recommendView.getParent()).removeView(recommendView);
		recommendView = null;
	}

	/** 広告枠に広告を表示する */
	public void preloadNendWebView() {
		// Same guard as dispSelfAds: one ad view at a time.
		if (nendView != null) return;
		// adLayout must be in the current content view for the add to succeed.
		nendView = new NendAdView(this);
		((ViewGroup)findViewById(R.id.adLayout)).addView(nendView);
	}

	/** 広告枠から広告を外す */
	public void removeNendWebView() {
		if (nendView == null) return;
		((ViewGroup)nendView.getParent()).removeView(nendView);
		nendView = null;
	}

	/** 終了確認 */
	public void quit() {
		// Cancel has a null listener, so it only closes the dialog; OK finishes the activity.
		new AlertDialog.Builder(this)
			.setMessage(R.string.exit_str)
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton(R.string.btn_cancel, null)
			.show();
	}

	/** ビューが持つ画像・背景・子ビューを手放す */
	protected void cleanupView(View view) {
		if (view instanceof ImageView) ((ImageView)view).setImageDrawable(null);
		view.setBackground(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++) cleanupView(group.getChildAt(i));
			group.removeAllViews();
		}
	}
}
