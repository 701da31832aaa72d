/*
 * Checks BitmapPool as built for a 480 x 800 window from the app's resources, with native graphics
 * so that pixels and recycling are real. The tests cover the sizes it computes, a wunyo bitmap
 * scaled to those sizes, and one background at a time picked by stage number. They also check that
 * free() recycles every slot, including the left and right slots that share one bitmap, and that
 * calling it twice does no harm.
 */
package com.Talrolin.Wunyo;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** BitmapPool's rules: sizes from the window, a background per stage, freeing shared slots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapPoolTest {
	private final BitmapPool pool = new BitmapPool(480, 800, RuntimeEnvironment.getApplication().getResources());

	@Test
	public void sizesFollowTheWindow() {
		assertEquals(80, pool.wunyo_w);
		assertEquals(200, pool.wunyo_h);
		assertEquals(120, pool.success_w);
		assertEquals(60, pool.success_h);
		assertEquals(360, pool.rankdown_w);
		assertEquals(72, pool.rankdown_h);
		assertEquals(44, pool.wunyo_10_glass_w);
		assertEquals(27, pool.wunyo_10_glass_h);
		assertEquals(64, pool.wunyo_10_image_w);
		assertEquals(61, pool.wunyo_10_image_h);
		// Wunyo 9 in its GROW2 image comes back scaled to the 80 x 200 wunyo size.
		Bitmap bm = pool.getWunyoBitmap(9, BitmapPool.BM_WUNYO_GROW2);
		assertEquals(80, bm.getWidth());
		assertEquals(200, bm.getHeight());
		// wunyo_10_image already has its target size: it comes back drawable, not recycled
		assertEquals(64, pool.bm_wunyo_10_image.getWidth());
		assertFalse(pool.bm_wunyo_10_image.isRecycled());
	}

	/** The colour in the middle of the picture: each placeholder has its own. */
	private static int colour(Bitmap bm) {
		// Comparing one pixel lets a scaled bitmap match its unscaled source.
		return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
	}

	private static int colour(int resource) {
		return colour(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resource));
	}

	@Test
	public void oneBackgroundPerStage() {
		// Stage 3 gives background_3 scaled to 480 wide; stage 0 gives background_6 and recycles
		// the stage 3 background; after freeBackground, none is held.
		pool.createBackground(3);
		Bitmap third = pool.getBackground();
		assertEquals(colour(R.drawable.background_3), colour(third));
		assertEquals(480, third.getWidth());
		pool.createBackground(0);
		assertTrue(third.isRecycled());
		assertEquals(colour(R.drawable.background_6), colour(pool.getBackground()));
		pool.freeBackground();
		assertNull(pool.getBackground());
	}

	@Test
	public void freeRecyclesSharedSlotsOnce() {
		// Because the left and right slots share a bitmap, free must cope with it already being
		// recycled, and the second call shows that repeating free does no harm.
		assertSame(pool.bm_wunyo[0][BitmapPool.BM_WUNYO_LEFT], pool.bm_wunyo[0][BitmapPool.BM_WUNYO_RIGHT]);
		pool.free();
		pool.free();
		for (Bitmap[] row : pool.bm_wunyo) for (Bitmap bm : row) assertTrue(bm.isRecycled());
		assertTrue(pool.bm_wunyo_10_image.isRecycled());
	}
}
