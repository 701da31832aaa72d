package com.Talrolin.Wunyo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BitmapPool's rules: sizes from the window, a background per stage, freeing shared slots. */
@RunWith(RobolectricTestRunner.class)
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
		Bitmap bm = pool.getWunyoBitmap(9, BitmapPool.BM_WUNYO_GROW2);
		assertEquals(80, bm.getWidth());
		assertEquals(200, bm.getHeight());
	}

	private static int source(Bitmap bm) {
		return shadowOf(shadowOf(bm).getCreatedFromBitmap()).getCreatedFromResId();
	}

	@Test
	public void oneBackgroundPerStage() {
		pool.createBackground(3);
		Bitmap third = pool.getBackground();
		assertEquals(R.drawable.background_3, source(third));
		assertEquals(480, third.getWidth());
		pool.createBackground(0);
		assertTrue(third.isRecycled());
		assertEquals(R.drawable.background_6, source(pool.getBackground()));
		pool.freeBackground();
		assertNull(pool.getBackground());
	}

	@Test
	public void freeRecyclesSharedSlotsOnce() {
		assertSame(pool.bm_wunyo[0][BitmapPool.BM_WUNYO_LEFT], pool.bm_wunyo[0][BitmapPool.BM_WUNYO_RIGHT]);
		pool.free();
		pool.free();
		for (Bitmap[] row : pool.bm_wunyo) for (Bitmap bm : row) assertTrue(bm.isRecycled());
		assertTrue(pool.bm_wunyo_10_image.isRecycled());
	}
}
