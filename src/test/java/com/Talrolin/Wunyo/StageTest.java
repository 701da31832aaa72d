/*
 * Drives Stage directly against an activity held by a fresh Device, checking its speed steps, its
 * star ranking, its target and capture images, its digit counts and its random type draw. Each
 * test builds a Stage from a stage and level number, and calls init first where images are read.
 * Device.closeAll runs after every test.
 */
package com.Talrolin.Wunyo;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Stage's rules: speed steps, stars, targets and the counts shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawnSurfaceView.class)
public class StageTest {
	private Device d;

	@Before
	public void open() {
		d = new Device();
	}

	@After
	public void close() {
		Device.closeAll();
	}

	@Test
	public void updateStepsTheSpeedAfterEachStepsCuts() {
		Stage s = new Stage(d.activity, 1, 1);	// 100 cuts a step
		assertEquals(300, s.getDefaultTime());
		// Expected interval at the end of each block of cuts: the first 99 updates return the
		// default 300 and the 100th returns 100, then 99 at 100 and the 100th at 10, and so on,
		// until the fifth block ends on INTERVAL_FINAL.
		int[] last = {100, 10, 1, 0, Stage.INTERVAL_FINAL};
		for (int step = 0; step < 5; step++) {
			for (int i = 1; i < 100; i++) assertEquals(step == 0 ? 300 : last[step - 1], s.update());
			assertEquals(last[step], s.update());
		}
		// After the last step the interval holds at INTERVAL_FINAL however many more updates
		// follow.
		for (int i = 0; i < 300; i++) assertEquals(Stage.INTERVAL_FINAL, s.update());
	}

	@Test
	public void cuttingANeededTargetCostsAStarDownToOne() {
		Stage s = new Stage(d.activity, 1, 12);	// types 0 x2, 1 x2, 2 x1
		s.init();
		// checkCutting returns true only when cutting a target type costs a star; type 0 and a
		// type with no target return false.
		assertFalse("type 0", s.checkCutting(0));
		assertFalse("no target", s.checkCutting(3));
		assertTrue(s.checkCutting(1));
		assertEquals(R.drawable.rank2, d.image(R.id.RankView));
		// Once type 2's single target is captured, cutting it no longer costs a star.
		s.capture(2);
		assertFalse("target met", s.checkCutting(2));
		assertTrue(s.checkCutting(1));
		// With two stars lost the ranking is 1, and a further cut returns false because the
		// ranking does not go below one.
		assertFalse(s.checkCutting(1));
		assertEquals(1, s.getRanking());
		assertEquals(R.drawable.rank1, d.image(R.id.RankView));
	}

	@Test
	public void completeWhenEveryTargetIsCaught() {
		Stage s = new Stage(d.activity, 1, 3);	// types 0 x1, 1 x1
		s.init();
		assertFalse(s.complete());
		s.capture(0);
		assertFalse(s.complete());
		// The met target's count is replaced by cap_ok, while the other target still shows its
		// count of 1.
		assertEquals(R.drawable.cap_ok, d.image(R.id.CaptureStringView1));
		assertEquals(R.drawable.cap_number_1, d.image(R.id.CaptureStringView2));
		s.capture(1);
		assertTrue(s.complete());
		assertEquals(R.drawable.cap_ok, d.image(R.id.CaptureStringView2));
		s.capture(1);
		assertTrue("past the target", s.complete());
		assertEquals(R.drawable.cap_ok, d.image(R.id.CaptureStringView2));
		// A type at WUNYO_MAX is out of range and is reported by a toast.
		s.capture(Stage.WUNYO_MAX);
		assertEquals("Type Error!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void initFillsTheTargetSlotsInTypeOrder() {
		new Stage(d.activity, 2, 11).init();	// types 0, 1, 3, 5
		// Each slot shows the image numbered one above its type: types 0, 1, 3 and 5 give
		// cap_wunyo_1, _2, _4 and _6.
		assertEquals(R.drawable.cap_wunyo_1, d.image(R.id.CaptureView1));
		assertEquals(R.drawable.cap_wunyo_2, d.image(R.id.CaptureView2));
		assertEquals(R.drawable.cap_wunyo_4, d.image(R.id.CaptureView3));
		assertEquals(R.drawable.cap_wunyo_6, d.image(R.id.CaptureView4));
		assertEquals(R.drawable.cap_number_3, d.image(R.id.CaptureStringView2));
		// Slots past the four targets, up to the tenth count view, are padded.
		assertEquals(R.drawable.cap_pad, d.image(R.id.CaptureView5));
		assertEquals(R.drawable.cap_pad, d.image(R.id.CaptureStringView10));
	}

	@Test
	public void updateCountShowsThreeDigits() {
		Stage s = new Stage(d.activity, 1, 1);
		s.init();
		s.updateCount(7, 42);
		// Two numbers, each drawn as three zero-padded digits: 7 gives 0, 0, 7 and 42 gives 0, 4,
		// 2.
		int[] seven = {R.drawable.count_0, R.drawable.count_0, R.drawable.count_7, R.drawable.count_0, R.drawable.count_4, R.drawable.count_2};
		int[] views = {R.id.CountView1, R.id.CountView2, R.id.CountView3, R.id.CountView4, R.id.CountView5, R.id.CountView6};
		for (int i = 0; i < 6; i++) assertEquals(seven[i], d.image(views[i]));
		s.updateCount(150, 60);
		assertEquals(R.drawable.count_1, d.image(R.id.CountView1));
		assertEquals(R.drawable.count_0, d.image(R.id.CountView3));
	}

	@Test
	public void createWunyoTypeNeverDrawsATypeOfProbabilityZero() {
		Stage first = new Stage(d.activity, 1, 1);
		Stage last = new Stage(d.activity, 6, 1);	// types 6 to 9
		for (int i = 0; i < 2000; i++) {
			// Stage 1 only draws type 0, while stage 6 draws type 0 or one of 6 to 9 and never 1
			// to 5.
			assertEquals(0, first.createWunyoType());
			int type = last.createWunyoType();
			assertTrue(type == 0 || type >= 6);
		}
	}
}
