/*
 * Plays real levels on a launched WunyoActivity through Device, which delivers taps, swipes and
 * pulls to the GameSurfaceView. DrawnSurfaceView supplies the surface, and native graphics make
 * its drawing real. The tests cover cutting and the speed-up it brings, rank loss, clearing a
 * level by catching and failing one, and the pause, quit, retry and next buttons. They also cover
 * the ending, a pause when the app goes to the background, and the ability given to each kind. The
 * running helper judges whether the game advances by whether a shown wunyo's wait_count changes.
 * Every test ends with Device.closeAll.
 */
package com.Talrolin.Wunyo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game itself, played by touches on the real GameSurfaceView. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawnSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Reads the preferences the activity saves to, for the ranks and unlocked levels.
	 */
	private final Data data = new Data(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		Device.closeAll();
	}

	/** How many shown wunyos that never hide a sideways swipe at height y would cross. */
	private static int across(Device d, int y) {
		// Exact class equality counts Ability1 itself and no subclass, and only wunyos in NORMAL
		// whose span from y to y+h contains the swipe height.
		int n = 0;
		for (Wunyo w : d.wunyos()) {
			Ability a = w == null ? null : w.ability;
			if (a != null && a.state == Ability.STATE_NORMAL && a.getClass() == Ability1.class && a.y <= y && y <= a.y + a.h) n++;
		}
		return n;
	}

	@Test
	public void cuttingRaisesTheSpeedAndANeededTargetCostsAStar() {
		Device d = new Device();
		d.play(6, 1);	// 5 cuts to the next speed
		int y = 140;
		long end = System.currentTimeMillis() + 20000;
		while (across(d, y) < 5 && System.currentTimeMillis() < end) d.pass(50);
		GameSurfaceView game = (GameSurfaceView)d.surface();
		d.swipe(0, game.getWidth() - 1, y);
		int cut = 0;
		for (Wunyo w : d.wunyos()) if (w.ability.state == Ability.STATE_CUTTING) cut++;
		assertTrue(cut >= 5);
		// Five cuts set next_present_time to 100, play the cutting sound, vibrate for 100 ms, show
		// count_6 and keep rank3.
		assertEquals(100, (int)Device.field(game, "next_present_time"));
		SoundPool pool = Device.field(Device.field(d.activity, "sound_pool"), "sp");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.cutting));
		assertEquals(100, shadowOf((Vibrator)d.activity.getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(R.drawable.count_6, d.image(R.id.CountView5));
		assertEquals(R.drawable.rank3, d.image(R.id.RankView));
		d.tap(R.id.PauseBottonView);
		d.tap(R.id.QuitCancelView);
		// Pausing and cancelling while the banner shows must leave the game running.
		assertTrue("runs under the speed-up banner, paused and resumed", running(d, d.waitFor(w -> true)));
		// 1-11 needs types 1 and 2 besides type 0
		d.back();
		d.tap(R.id.QuitOkView);
		d.back();
		d.play(1, 11);
		// Cutting a needed wunyo of type 1 or 2 drops the rank below 3, and RankView shows rank2
		// or rank1 to match.
		Ability a = d.waitFor(w -> w.getWunyoType() == 1 || w.getWunyoType() == 2);
		d.swipe(a.x + 10, a.x + a.w - 10, a.y + a.h / 2);
		Stage stage = Device.field(d.activity, "now_stage");
		assertTrue(stage.getRanking() < 3);
		assertEquals(stage.getRanking() == 2 ? R.drawable.rank2 : R.drawable.rank1, d.image(R.id.RankView));
		assertTrue("runs under the rank-down banner", running(d, d.waitFor(w -> true)));
	}

	@Test
	public void catchingEveryTargetClearsTheLevel() {
		Device d = new Device();
		d.play(1, 1);	// two of type 0
		GameSurfaceView game = (GameSurfaceView)d.surface();
		// A pull drags the first shown wunyo off the top, so capture_count is 1 and the first
		// capture digit updates.
		d.pull(d.waitFor(w -> true));
		assertEquals(1, game.capture_count);
		assertEquals(R.drawable.cap_number_1, d.image(R.id.CaptureStringView1));
		d.tap(R.id.PauseBottonView);
		d.tap(R.id.QuitCancelView);
		assertTrue("runs after a catch, paused and resumed", running(d, d.waitFor(w -> true)));
		d.pull(d.waitFor(w -> true));
		// The second pull catches the last target, so the cleared screen shows rank 3; 1-1 is
		// saved as 3, 1-2 is unlocked at 0, and one ad view is added.
		d.waitShown(R.id.ClearedLayout);
		assertEquals(R.drawable.cleared_rank3, d.image(R.id.ClearedRankView));
		assertEquals(3, data.getData("1-1", -1));
		assertEquals(0, data.getData("1-2", -1));
		assertEquals(1, ((ViewGroup)d.activity.findViewById(R.id.adLayout)).getChildCount());
	}

	@Test
	public void everySlotShownFailsTheLevel() {
		Device d = new Device();
		d.play(1, 1);
		// With no touches, the level ends on the failed screen, and Quit returns to the level
		// list.
		d.waitShown(R.id.FailedLayout);
		assertEquals("surfaceLayout FailedLayout", d.screens());
		d.tap(R.id.FailedQuitView);
		assertEquals("levelLayout", d.screens());
	}

	/** The frame count of a shown wunyo moves on while the game runs. */
	private static boolean running(Device d, Ability a) {
		// The first pass lets pending work settle; a wait_count change over the next 200 ms means
		// the frame loop is advancing.
		d.pass(50);
		int before = a.wait_count;
		d.pass(200);
		return a.wait_count != before;
	}

	@Test
	public void pauseCancelResumesAndQuitLeaves() {
		Device d = new Device();
		d.play(1, 1);
		Ability a = d.waitFor(w -> true);
		d.tap(R.id.PauseBottonView);
		assertEquals("surfaceLayout QuitLayout", d.screens());
		// While QuitLayout shows, the game is frozen.
		assertFalse(running(d, a));
		d.tap(R.id.QuitCancelView);
		assertEquals("surfaceLayout", d.screens());
		assertTrue(running(d, a));
		d.back();
		d.tap(R.id.QuitOkView);
		assertEquals("levelLayout", d.screens());
		// After quitting, the status bar is no longer shown.
		assertNull(d.shown(R.id.StatusBarLayout));
	}

	@Test
	public void retryStartsAFreshGame() {
		Device d = new Device();
		d.play(1, 1);
		WunyoSurfaceView old = d.surface();
		// end(false) stops the surface and reports a failure; Retry must build a new surface that
		// runs.
		d.end(false);
		d.tap(R.id.FailedRetryView);
		assertEquals("surfaceLayout", d.screens());
		assertNotSame(old, d.surface());
		assertTrue(running(d, d.waitFor(w -> true)));
		d.end(true);
		d.tap(R.id.ClearedRetryView);
		assertEquals("surfaceLayout", d.screens());
		// After Retry from the cleared screen, adLayout holds no ad view.
		assertEquals(0, ((ViewGroup)d.activity.findViewById(R.id.adLayout)).getChildCount());
	}

	@Test
	public void nextPlaysTheNextLevelAndAfterLevel20TheNextStage() {
		Device d = new Device();
		d.play(1, 1);
		d.end(true);
		d.tap(R.id.ClearedNextView);
		assertEquals("surfaceLayout", d.screens());
		// Next after level 1 plays level 2.
		assertEquals(R.drawable.level2, d.image(R.id.CaptureLevelView));
		d.back();
		d.tap(R.id.QuitOkView);
		d.back();
		d.play(1, 20);
		d.end(true);
		d.tap(R.id.ClearedNextView);
		StageClearedSurfaceView show = (StageClearedSurfaceView)d.surface();
		// the phone leaves and comes back while the show runs
		d.pass(500);
		show.surfaceDestroyed(show.getHolder());
		d.pass(2000);
		show.surfaceCreated(show.getHolder());
		d.waitShown(R.id.levelLayout);
		assertEquals(R.drawable.stage2, d.image(R.id.LevelStageView));
		assertEquals(0, data.getData("2-1", -1));
	}

	@Test
	public void quitAfterTheLastLevelShowsTheEnding() {
		Device d = new Device();
		d.play(6, 20);
		d.end(true);
		// After 6-20 there is no Next button and Back is ignored; Quit runs the stage-cleared
		// show, then the ending over the level list.
		assertNull(d.shown(R.id.ClearedNextView));
		d.back();
		assertEquals("back ignored", "surfaceLayout ClearedLayout", d.screens());
		d.tap(R.id.ClearedQuitView);
		assertTrue(d.surface() instanceof StageClearedSurfaceView);
		d.waitShown(R.id.EndingLayout);
		assertEquals("levelLayout EndingLayout", d.screens());
		d.tap(R.id.EndingView);
		assertEquals("levelLayout", d.screens());
	}

	@Test
	public void backgroundPausesARunningGameAndKeepsAPausedOneFrozen() {
		Device d = new Device();
		d.play(6, 1);
		Ability a = d.waitFor(w -> true);
		Sounds sounds = Device.field(d.activity, "sound_pool");
		// Stage 6 plays music s6, and pausing the activity stops it and freezes the game.
		assertTrue(sounds.s6.isPlaying());
		d.controller.pause();
		assertFalse(sounds.s6.isPlaying());
		assertFalse(running(d, a));
		d.controller.resume();
		GameSurfaceView game = (GameSurfaceView)d.surface();
		Thread drawing = Device.field(game, "thread");
		// After the surface is recreated the game runs again, and the old drawing thread has
		// ended.
		game.surfaceCreated(game.getHolder());	// the surface comes back too, as on a phone
		assertTrue(running(d, a));
		assertFalse("one drawing thread", drawing.isAlive());
		d.tap(R.id.PauseBottonView);
		// A game paused by the player stays paused across a background pause and resume.
		d.controller.pause().resume();
		assertFalse(running(d, a));
		assertEquals("surfaceLayout QuitLayout", d.screens());
		BitmapPool pool = Device.field(d.activity, "bm_pool");
		// Destroying the activity recycles the bitmaps, ends the music player and empties
		// surfaceLayout.
		d.controller.stop().destroy();
		assertTrue(pool.bm_wunyo[0][0].isRecycled());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sounds.s6).getState());
		assertEquals(0, ((ViewGroup)d.activity.findViewById(R.id.surfaceLayout)).getChildCount());
		// The provider now returns null for every source, so this Sounds is built and freed with
		// no media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		new Sounds(d.activity).free();	// without the stage music
	}

	@Test
	public void eachKindOfWunyoGetsItsAbility() {
		Device d = new Device();
		d.play(1, 1);
		SurfaceView view = d.surface();
		Stage stage = Device.field(d.activity, "now_stage");
		Sounds sounds = Device.field(d.activity, "sound_pool");
		BitmapPool pool = Device.field(d.activity, "bm_pool");
		// Index is the wunyo type: types 0 and 2 to 5 get Ability1, type 1 Ability2, types 6 to 8
		// Ability3, and type 9 Ability4.
		Class<?>[] kinds = {Ability1.class, Ability2.class, Ability1.class, Ability1.class, Ability1.class,
				Ability1.class, Ability3.class, Ability3.class, Ability3.class, Ability4.class};
		for (int type = 0; type < kinds.length; type++) {
			assertEquals(kinds[type], new Wunyo(view, sounds, stage, pool, type, 100, 0).ability.getClass());
		}
	}
}
