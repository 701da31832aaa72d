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
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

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

	/** The devices started in this test, closed by closeAll(). */
	private static final List<Device> started = new ArrayList<>();

	public Device() {
		started.add(this);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(WunyoActivity.class).create().start().resume().visible();
		activity = controller.get();
		idle();
	}

	/** Closes the activities that a test left open, which stops their game threads. */
	public static void closeAll() {
		for (Device d : started) {
			if (!d.activity.isDestroyed()) d.controller.pause().stop().destroy();
		}
		started.clear();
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

	/**
	 * A touch on the window, in its pixels: it reaches whatever view is there, as on a screen. The
	 * game surface fills the window from its top left corner, so a touch on the game keeps its pixels.
	 */
	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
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

	// The player's side, shared by the tests.

	static final int[] STAGE_VIEWS = {R.id.PlayView5_Stage1, R.id.PlayView4_Stage2, R.id.PlayView2_Stage3,
			R.id.PlayView3_Stage4, R.id.PlayView5_Stage5, R.id.PlayView2_Stage6};

	/** Opens the level in the save data if locked, then plays it from the opening screen, help pages seen. */
	public void play(int stage, int level) {
		Data data = new Data(activity);
		if (data.getData(stage + "-" + level, -1) == -1) data.setData(stage + "-" + level, 0);
		data.setData("help_1", true);
		data.setData("help_2", true);
		data.setData("help_6_1", true);
		data.setData("help_6_11", true);
		tap(R.id.openingLayout);
		tap(STAGE_VIEWS[stage - 1]);
		tap(id("LevelView" + ((level - 1) / 5 + 1) + "_" + ((level - 1) % 5 + 1)));
		idle();
	}

	/** The game's wunyos, as the eyes see them on the surface. */
	public Wunyo[] wunyos() {
		return field(surface(), "wunyo");
	}

	/** Waits up to 20 s for a shown wunyo that matches, the last in drawing order. */
	public Ability waitFor(Predicate<Wunyo> match) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Wunyo[] wunyos = wunyos();
			for (int i = wunyos.length - 1; i >= 0; i--) {
				if (wunyos[i] != null && wunyos[i].ability.state == Ability.STATE_NORMAL && match.test(wunyos[i])) return wunyos[i].ability;
			}
			pass(50);
		}
		throw new AssertionError("no such wunyo was shown");
	}

	/** A sideways swipe from x1 to x2 at height y. */
	public void swipe(int x1, int x2, int y) {
		touch(MotionEvent.ACTION_DOWN, x1, y);
		touch(MotionEvent.ACTION_UP, x2, y);
	}

	/** Touches the wunyo, drags it upward until it is caught and pulls it off the top edge. */
	public void pull(Ability a) {
		int x = a.x + a.w / 2, y = a.y + a.h / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, y - 2);
		for (Wunyo w : wunyos()) if (w.ability.state == Ability.STATE_GROW1) a = w.ability;
		touch(MotionEvent.ACTION_MOVE, x, a.y);
		touch(MotionEvent.ACTION_MOVE, x, a.y - a.h / 2);
		touch(MotionEvent.ACTION_MOVE, x, a.y - a.h / 2);
		touch(MotionEvent.ACTION_MOVE, x, 4);
		touch(MotionEvent.ACTION_UP, x, 2);
	}

	/** Ends the running game as the game thread does, cleared or failed. */
	public void end(boolean cleared) {
		surface().pause();
		if (cleared) activity.cleared();
		else activity.failed();
		idle();
	}

	/** Waits up to 30 s for the screen with this id. */
	public void waitShown(int id) {
		long end = System.currentTimeMillis() + 30000;
		while (shown(id) == null && System.currentTimeMillis() < end) pass(50);
		if (shown(id) == null) throw new AssertionError("not shown: " + screens());
	}

	/** The resource that the image view's picture was made from. */
	public int image(int id) {
		return shadowOf(((ImageView)activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A field of the object, private ones too. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T)f.get(object);
			} catch (NoSuchFieldException e) {
				// in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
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
