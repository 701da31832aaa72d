package com.Talrolin.Wunyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's part, shared by the start and the tests: it launches WunyoActivity, lets time pass
 * on the main looper, creates each surface once its view is laid out, and passes on taps, keys
 * and touches as a device would.
 */
public class Device {
	/** The screens and dialogs that the commands report, in the order of the layout. */
	static final String[] SCREENS = {"openingLayout", "playLayout", "levelLayout", "HelpView", "surfaceLayout",
			"QuitLayout", "FailedLayout", "ClearedLayout", "EndingLayout"};

	public final ActivityController<WunyoActivity> controller;
	public final WunyoActivity activity;
	private final Set<SurfaceView> created = Collections.newSetFromMap(new WeakHashMap<SurfaceView, Boolean>());

	public Device() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(WunyoActivity.class).create().start().resume().visible();
		activity = controller.get();
		idle();
	}

	/** Runs what the main looper holds and creates the surfaces that are laid out. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		createSurfaces(activity.getWindow().getDecorView());
	}

	private void createSurfaces(View view) {
		if (view instanceof SurfaceView && view.isAttachedToWindow() && view.getWidth() > 0 && created.add((SurfaceView)view)) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView)Shadow.extract(view)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++) createSurfaces(group.getChildAt(i));
		}
	}

	/** Lets ms milliseconds of real time pass with the game running. */
	public void pass(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		idle();
	}

	/** The shown view with this id, in the window or in the dialog on top of it, or null. */
	public View shown(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (view == null) view = activity.findViewById(id);
		return view != null && view.isShown() ? view : null;
	}

	/** Clicks the view with this id if it is shown. */
	public boolean tap(int id) {
		View view = shown(id);
		if (view == null) return false;
		view.performClick();
		idle();
		return true;
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The game surface now shown, or null. */
	public WunyoSurfaceView surface() {
		ViewGroup layout = (ViewGroup)activity.findViewById(R.id.surfaceLayout);
		return layout.getChildCount() > 0 ? (WunyoSurfaceView)layout.getChildAt(0) : null;
	}

	/** A touch on the game surface, in its pixels. */
	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		surface().dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** The names of the screens and dialogs now shown. */
	public String screens() {
		StringBuilder names = new StringBuilder();
		for (String name : SCREENS) {
			if (shown(id(name)) != null) names.append(name).append(' ');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) names.append("exit ");
		if (activity.isFinishing()) names.append("finished");
		return names.toString().trim();
	}

	/** An id of R.java, or of android's own. */
	public static int id(String name) {
		try {
			return R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			try {
				return android.R.id.class.getField(name).getInt(null);
			} catch (ReflectiveOperationException e2) {
				return View.NO_ID;
			}
		}
	}
}
