/*
 * Checks the wunyos' rules by calling an Ability's methods directly, with no game running. Each
 * test takes the sound pool and bitmap pool from a launched activity, makes a stage, and builds
 * abilities on a SurfaceView laid out at 320 x 470. The shown helper forces each ability to
 * STATE_NORMAL at 100, 100. The tests then step it through cutting, capture, release, finish and
 * draw and check the state after each step.
 */
package com.Talrolin.Wunyo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wunyos' rules: cutting, the steps of a catch, and the kinds' own abilities. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawnSurfaceView.class)
public class AbilityTest {
	private Device d;
	private SurfaceView view;
	private Sounds sounds;
	private BitmapPool pool;
	private Stage stage;
	private final Graphics g = new Graphics(null);

	@Before
	public void open() {
		// Launching the activity lets its private sound_pool and bm_pool fields, read by
		// reflection, supply real pools.
		d = new Device();
		view = new SurfaceView(d.activity);
		// This layout fixes the screen size that the abilities' sizes come from.
		view.layout(0, 0, 320, 470);
		sounds = Device.field(d.activity, "sound_pool");
		pool = Device.field(d.activity, "bm_pool");
		stage = new Stage(d.activity, 1, 1);
	}

	@After
	public void close() {
		// Without this the launched activity would stay open into the next test.
		Device.closeAll();
	}

	/** A shown wunyo at 100, 100 (53 x 132 on this screen). */
	private <A extends Ability> A shown(A a) {
		// Setting the state and position by hand means each test starts from a shown wunyo,
		// whatever state the constructor left.
		a.state = Ability.STATE_NORMAL;
		a.x = 100;
		a.y = 100;
		return a;
	}

	private Ability1 shown() {
		return shown(new Ability1(view, sounds, stage, pool, 100, 0, 10));
	}

	@Test
	public void cutCountsOnlyAcrossTheBody() {
		// With x 100 and width 53, a cut must start left of 120 and end right of 133, so a start
		// at 121 or an end at 133 fails; y 90 is above the body, which starts at 100.
		assertFalse("starts right of x+20", shown().cutting(121, 166, 200, 166, 1));
		assertFalse("ends left of x+w-20", shown().cutting(90, 166, 133, 166, 1));
		assertFalse("above the body", shown().cutting(90, 90, 200, 90, 1));
		assertTrue("inside its height", shown().cutting(90, 110, 200, 120, 0));
		Ability a = shown();
		// A successful cut moves the wunyo to STATE_CUTTING, so the same cut on it again returns
		// false.
		assertTrue("across the middle", a.cutting(90, 150, 200, 180, 1));
		assertEquals(Ability.STATE_CUTTING, a.state);
		assertFalse("not shown", a.cutting(90, 150, 200, 180, 1));
	}

	@Test
	public void dragUpwardGrowsThenCatches() {
		Ability a = shown();
		// Trace: a touch at 120,150 inside the body gives GROW1, a move to 100 gives GROW2, and 40
		// gives CAPTURE with the wunyo moved to x 94 (120 minus 26, half of 53 rounded down) and y
		// 56.
		assertEquals(Ability.STATE_GROW1, a.capture(120, 150));
		assertEquals(Ability.STATE_GROW2, a.capture(120, 100));
		assertEquals(Ability.STATE_CAPTURE, a.capture(120, 40));
		assertEquals(120 - 26, a.x);
		assertEquals(40 + 16, a.y);
		// Once it is caught, a point as far off as y 400 loses it.
		assertEquals("stray too far", Ability.STATE_CAPTURE_LOST, a.capture(120, 400));
		Ability out = shown();
		out.capture(120, 150);
		// During GROW1, moving to x 300 leaves the column and resets it to NORMAL; y 50 then lies
		// above the body, so the state stays NORMAL.
		assertEquals("left the column", Ability.STATE_NORMAL, out.capture(300, 100));
		assertEquals("outside the body", Ability.STATE_NORMAL, out.capture(120, 50));
	}

	/**
	 * Repeats the three-step drag so that later tests start from a caught wunyo.
	 */
	private Ability caught() {
		Ability a = shown();
		a.capture(120, 150);
		a.capture(120, 100);
		a.capture(120, 40);
		return a;
	}

	@Test
	public void releaseDropsAGrowAndLosesACatch() {
		Ability a = shown();
		a.capture(120, 150);
		// Releasing during a grow goes back to NORMAL, but releasing a caught wunyo counts as a
		// loss.
		a.release();
		assertEquals(Ability.STATE_NORMAL, a.state);
		a = caught();
		a.release();
		assertEquals(Ability.STATE_CAPTURE_LOST, a.state);
	}

	@Test
	public void finishInsideIsLostAndPastTheEdgeIsCaught() {
		Ability a = caught();
		// Ending at 160,235 loses the wunyo, while ending near the top at y 5 fixes the catch and
		// shifts it by the pool's success_w and success_h.
		assertFalse(a.finish(160, 235));
		assertEquals(Ability.STATE_CAPTURE_LOST, a.state);
		a = caught();
		int x = a.x, y = a.y;
		assertTrue(a.finish(160, 5));
		assertEquals(Ability.STATE_CAPTURE_FIX, a.state);
		assertEquals(x + pool.success_w, a.x);
		assertEquals(y + pool.success_h, a.y);
		assertFalse("only a catch finishes", shown().finish(160, 5));
	}

	@Test
	public void ability3HidesAndComesBackAtTheSameSpot() {
		Ability3 a = shown(new Ability3(view, sounds, stage, pool, 100, 0, 10));
		// With wait_count at 600, one draw moves it out of NORMAL even though draw still returns
		// NORMAL, so a cut is refused.
		a.wait_count = 600;
		assertEquals(Ability.STATE_NORMAL, a.draw(g, 10));
		assertNotEquals(Ability.STATE_NORMAL, a.state);
		assertFalse("hidden", a.cutting(90, 150, 200, 180, 1));
		boolean vanished = false;
		// Up to 2000 frames are drawn, until it has passed through NOTPRESENT and come back to
		// NORMAL at x 100.
		for (int i = 0; i < 2000 && (!vanished || a.state != Ability.STATE_NORMAL); i++) {
			assertEquals(Ability.STATE_NORMAL, a.draw(g, 10));
			vanished |= a.state == Ability.STATE_NOTPRESENT;
		}
		assertTrue(vanished);
		assertEquals(Ability.STATE_NORMAL, a.state);
		assertEquals(100, a.x);
		Ability3 far = shown(new Ability3(view, sounds, stage, pool, 100, 0, 10));
		// At x 500, past the 320-wide view, one draw leaves it shown.
		far.x = 500;
		far.draw(g, 10);
		assertEquals("far right stays a while", Ability.STATE_NORMAL, far.state);
	}

	@Test
	public void ability4NeedsItsGlassBrokenFirst() {
		Ability4 a = shown(new Ability4(view, sounds, stage, pool, 100, 0, 10));
		// The first cut on Ability4 only breaks the glass, which plays the punch sound; catching
		// and cutting stay refused until more than GLASS_COUNT_MAX draws have passed.
		assertFalse(a.cutting(90, 150, 200, 180, 1));
		assertTrue(shadowOf((SoundPool)Device.field(sounds, "sp")).wasResourcePlayed(R.raw.punch));
		assertEquals("no catch behind glass", Ability.STATE_NORMAL, a.capture(120, 150));
		assertFalse("too soon", a.cutting(90, 150, 200, 180, 1));
		for (int i = 0; i < Ability4.GLASS_COUNT_MAX + 1; i++) a.draw(g, 10);
		assertEquals(Ability.STATE_GROW1, a.capture(120, 150));
		// release puts it back to NORMAL, which the cut at 262 needs.
		a.release();
		assertTrue(a.cutting(90, 150, 200, 180, 1));
	}

	@Test
	public void ability2SometimesSlipsOutOfACatch() {
		int slipped = 0, held = 0;
		// Sixty fresh Ability2s are each dragged through a full catch; the test expects some to
		// slip back to 100,100 and some to stay caught.
		for (int i = 0; i < 60; i++) {
			Ability2 a = shown(new Ability2(view, sounds, stage, pool, 100, 0, 10));
			a.capture(120, 150);
			a.capture(120, 100);
			if (a.capture(120, 40) == Ability.STATE_NORMAL) {
				slipped++;
				assertEquals("back on its spot", 100, a.x);
				assertEquals(100, a.y);
			} else held++;
		}
		assertTrue(slipped > 0 && held > 0);
	}
}
