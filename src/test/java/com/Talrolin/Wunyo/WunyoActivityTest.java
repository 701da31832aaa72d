package com.Talrolin.Wunyo;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawnSurfaceView.class)
public class WunyoActivityTest {
	@Test
	public void launchShowsTheOpeningScreen() {
		Device d = new Device();
		assertEquals("openingLayout", d.screens());
		d.controller.pause().stop().destroy();
	}
}
