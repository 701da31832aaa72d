/*
 * Launches the whole activity through Device and walks its screens by taps and back presses: the
 * opening screen with sound, help and other-app links, the stage and level selects, the game with
 * its quit and cleared dialogs, and the exit dialog. Progress and settings go through a Data built
 * on the same application, so values written before a Device is made are seen at launch, and
 * values read afterwards show what the activity saved. The screen reached is checked as the
 * space-separated layout names returned by screens().
 */
package com.Talrolin.Wunyo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.cayto.appc.sdk.android.WebViewActivity;

/** The screens around the game: launch, sound, help, stage and level select, back key, other apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawnSurfaceView.class)
public class WunyoActivityTest {
	/**
	 * Shares storage with the activity: setData before launch seeds saved progress, and getData
	 * afterwards checks what was saved, with -1 or false as the default for a missing key.
	 */
	private final Data data = new Data(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		Device.closeAll();
	}

	@Test
	public void launchOpensFirstLevelAndNextStages() {
		// A saved rank for 3-20 opens 4-1 on launch and 1-1 is opened as well, while "2-1" stays
		// missing and reads as -1.
		data.setData("3-20", 2);
		data.setData("6-20", 1);
		// Sound saved as off makes the opening screen show volume_none.
		data.setData("volume", false);
		Device d = new Device();
		assertEquals("openingLayout", d.screens());
		assertEquals(0, data.getData("1-1", -1));
		assertEquals(0, data.getData("4-1", -1));
		assertEquals(-1, data.getData("2-1", -1));
		assertEquals(R.drawable.volume_none, d.image(R.id.VolumeView));
		ViewGroup ads = (ViewGroup)d.activity.findViewById(R.id.adsLayout);
		// On the opening screen the ad slot holds a RecommendView.
		assertTrue(ads.getChildAt(0) instanceof RecommendView);
	}

	@Test
	public void soundSettingTogglesAndSurvivesRestart() {
		Device d = new Device();
		// Sound starts on, so one tap turns it off in both the icon and the Sounds object.
		d.tap(R.id.VolumeView);
		assertEquals(R.drawable.volume_none, d.image(R.id.VolumeView));
		assertFalse(((Sounds)Device.field(d.activity, "sound_pool")).volume);
		// Destroying and relaunching reads the saved setting back.
		d.controller.pause().stop().destroy();
		Device again = new Device();
		assertEquals(R.drawable.volume_none, again.image(R.id.VolumeView));
		again.tap(R.id.VolumeView);
		assertEquals(R.drawable.volume, again.image(R.id.VolumeView));
		assertTrue(data.getData("volume", false));
	}

	@Test
	public void helpPagesFromTheOpeningScreen() {
		Device d = new Device();
		d.tap(R.id.ShowHelpView);
		assertEquals(R.drawable.game_help_1, d.image(R.id.HelpView));
		// Each tap on the help image moves one page, and after the last page the opening screen
		// returns.
		d.tap(R.id.HelpView);
		assertEquals(R.drawable.game_help_2, d.image(R.id.HelpView));
		d.tap(R.id.HelpView);
		assertEquals("openingLayout", d.screens());
		// the stage-6 pages, once seen in play
		data.setData("help_6_1", true);
		data.setData("help_6_11", true);
		d.tap(R.id.ShowHelpView);
		d.tap(R.id.HelpView);
		d.tap(R.id.HelpView);
		assertEquals(R.drawable.game_help_6_1, d.image(R.id.HelpView));
		d.tap(R.id.HelpView);
		assertEquals(R.drawable.game_help_6_11, d.image(R.id.HelpView));
		d.tap(R.id.HelpView);
		assertEquals("openingLayout", d.screens());
	}

	@Test
	public void startShowsStagesOpenOrClosed() {
		data.setData("3-1", 0);
		Device d = new Device();
		// Tapping the opening screen goes to stage select, where each stage shows its open or
		// _close image depending on whether its level 1 is saved.
		d.tap(R.id.openingLayout);
		assertEquals("playLayout", d.screens());
		assertEquals(R.drawable.stage3, d.image(R.id.PlayView2_Stage3));
		assertEquals(R.drawable.stage2_close, d.image(R.id.PlayView4_Stage2));
		// The ad slot is emptied when the opening screen is left.
		assertEquals(0, ((ViewGroup)d.activity.findViewById(R.id.adsLayout)).getChildCount());
	}

	@Test
	public void stageSelectShowsLevelsLockedAndRanked() {
		data.setData("2-1", 0);
		data.setData("2-2", 3);
		Device d = new Device();
		d.tap(R.id.openingLayout);
		d.tap(R.id.PlayView4_Stage2);
		assertEquals("levelLayout", d.screens());
		assertEquals(R.drawable.stage2, d.image(R.id.LevelStageView));
		assertEquals(R.drawable.level1, d.image(R.id.LevelView1_1));
		// Saved ranks 0 and 3 show as level_rank0 and level_rank3, while level 3 has no saved key,
		// so it is closed and its rank view is not shown.
		assertEquals(R.drawable.level_rank0, d.image(R.id.LevelView1_1_Rank));
		assertEquals(R.drawable.level_rank3, d.image(R.id.LevelView1_2_Rank));
		assertEquals(R.drawable.level_close, d.image(R.id.LevelView1_3));
		assertNull(d.shown(R.id.LevelView1_3_Rank));
		d.back();
		d.tap(R.id.PlayView2_Stage3);
		// A closed stage can still be selected, and the level screen then shows its closed image.
		assertEquals(R.drawable.stage3_close, d.image(R.id.LevelStageView));
	}

	@Test
	public void levelSelectShowsHelpOnFirstPlayThenTheGame() {
		Device d = new Device();
		d.tap(R.id.openingLayout);
		d.tap(R.id.PlayView5_Stage1);
		d.tap(R.id.LevelView1_2);
		// Level 1-2 has no saved key, so tapping it leaves the level screen unchanged.
		assertEquals("locked level ignored", "levelLayout", d.screens());
		d.tap(R.id.LevelView1_1);
		// The first play of 1-1 shows the two general help pages before the game surface.
		assertEquals(R.drawable.game_help_1, d.image(R.id.HelpView));
		d.tap(R.id.HelpView);
		assertEquals(R.drawable.game_help_2, d.image(R.id.HelpView));
		d.tap(R.id.HelpView);
		assertEquals("surfaceLayout", d.screens());
		assertTrue(d.surface() instanceof GameSurfaceView);
		assertNotNull(d.shown(R.id.StatusBarLayout));
		assertEquals(R.drawable.stage1, d.image(R.id.CaptureStageView));
		assertEquals(R.drawable.level1, d.image(R.id.CaptureLevelView));
		assertEquals(R.drawable.cap_wunyo_1, d.image(R.id.CaptureView1));
		// Stage 1 level 1 wants two of type 0, so only the first slot holds a target.
		assertEquals(R.drawable.cap_number_2, d.image(R.id.CaptureStringView1));
		assertEquals(R.drawable.cap_pad, d.image(R.id.CaptureView2));
		// the stage-6 page on 6-1's first play
		d.back();
		d.tap(R.id.QuitOkView);
		data.setData("6-1", 0);
		d.back();
		d.tap(R.id.PlayView2_Stage6);
		d.tap(R.id.LevelView1_1);
		// The first play of 6-1 shows only its own stage-6 page.
		assertEquals(R.drawable.game_help_6_1, d.image(R.id.HelpView));
		d.tap(R.id.HelpView);
		assertEquals("surfaceLayout", d.screens());
		// the 6-11 page, reached by NEXT from 6-10
		d.back();
		d.tap(R.id.QuitOkView);
		data.setData("6-10", 0);
		d.tap(R.id.LevelView2_5);
		// 6-10 is opened and tapped as LevelView2_5; clearing it and taking NEXT starts level 11
		// after its help page.
		d.end(true);
		d.tap(R.id.ClearedNextView);
		assertEquals(R.drawable.game_help_6_11, d.image(R.id.HelpView));
		d.tap(R.id.HelpView);
		assertEquals("surfaceLayout", d.screens());
		assertEquals(R.drawable.level11, d.image(R.id.CaptureLevelView));
	}

	@Test
	public void backKeyOnEachScreen() {
		Device d = new Device();
		d.tap(R.id.openingLayout);
		d.back();
		assertEquals("openingLayout", d.screens());
		d.play(1, 1);
		d.back();
		// Back during the game opens the quit dialog, and further back presses leave it open.
		assertEquals("surfaceLayout QuitLayout", d.screens());
		d.back();
		assertEquals("ignored in dialogs", "surfaceLayout QuitLayout", d.screens());
		d.tap(R.id.QuitOkView);
		data.setData("2-1", 0);
		d.back();
		assertEquals("playLayout", d.screens());
		// Returning to stage select redraws the stages, so the 2-1 saved after launch now shows
		// stage 2 as open.
		assertEquals("stage images refreshed", R.drawable.stage2, d.image(R.id.PlayView4_Stage2));
		d.back();
		d.back();
		// Back on the opening screen raises the exit dialog: its negative button closes it and
		// keeps the activity, and its positive button finishes the activity.
		assertEquals("openingLayout exit", d.screens());
		d.tap(android.R.id.button2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(d.activity.isFinishing());
		d.back();
		d.tap(android.R.id.button1);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void otherAppsOpenTheStoreAndTheRecommendations() {
		Device d = new Device();
		d.tap(R.id.AppCView);
		// The other-apps view starts a market search intent.
		Intent store = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:examplepub", store.getDataString());
		View ad = ((ViewGroup)d.activity.findViewById(R.id.adsLayout)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP on the ad view starts WebViewActivity with the type "pr_list".
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent page = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("pr_list", page.getStringExtra("type"));
	}

	@Test
	public void clearSavesOnlyABetterRankAndKeepsTheNextLevelsRank() {
		data.setData("1-3", 3);
		data.setData("1-4", 2);
		Device d = new Device();
		d.play(1, 3);
		Stage stage = Device.field(d.activity, "now_stage");
		// One cut of type 1 costs a star, so clearing 1-3 shows rank 2.
		stage.checkCutting(1);
		d.end(true);
		assertEquals(R.drawable.cleared_rank2, d.image(R.id.ClearedRankView));
		// Rank 2 does not replace the saved 3, and clearing does not reset the rank already saved
		// for 1-4.
		assertEquals(3, data.getData("1-3", -1));
		assertEquals(2, data.getData("1-4", -1));
		d.tap(R.id.ClearedQuitView);
		data.setData("1-3", 0);
		d.tap(R.id.LevelView1_3);
		((Stage)Device.field(d.activity, "now_stage")).checkCutting(1);
		d.end(true);
		// With the saved rank lowered to 0, the same clear now saves 2.
		assertEquals(2, data.getData("1-3", -1));
	}
}
