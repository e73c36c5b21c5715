package com.selrora.tour.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void storedLocationKeepsLastFixWhenAnEmptyOneComes() {
		Context context = RuntimeEnvironment.getApplication();
		FileUtils.saveLatToSP(context, "35.68");
		FileUtils.saveLngToSP(context, "139.76");
		FileUtils.saveLatToSP(context, "");
		FileUtils.saveLngToSP(context, null);
		assertEquals("35.68", FileUtils.getLatFromSp(context));
		assertEquals("139.76", FileUtils.getLngFromSp(context));
	}
}
