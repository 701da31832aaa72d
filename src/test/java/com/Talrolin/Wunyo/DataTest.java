/*
 * Writes two values through separate Data instances and reads them through a third, so they can
 * only come back from storage; keys never written give the default.
 */
package com.Talrolin.Wunyo;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Test
	public void savedValuesOutliveTheObjectAndMissingOnesGiveTheDefault() {
		new Data(RuntimeEnvironment.getApplication()).setData("2-5", 3);
		new Data(RuntimeEnvironment.getApplication()).setData("help_1", true);
		Data data = new Data(RuntimeEnvironment.getApplication());
		assertEquals(3, data.getData("2-5", -1));
		assertTrue(data.getData("help_1", false));
		// "2-6" was never written, so the default -1 comes back.
		assertEquals(-1, data.getData("2-6", -1));
		assertTrue(data.getData("volume", true));
	}
}
