package com.mireto.mobile.gamehall.utils;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	/** With a card: used and free space are both those of internal storage and the card together. */
	@Test
	public void spaceWithACardAddsBothFreeSpaces() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// blocks of 4096 bytes: 256 to a MB
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000 * 256, 500 * 256, 500 * 256);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000 * 256, 1000 * 256, 1000 * 256);
		TextView used = new TextView(RuntimeEnvironment.getApplication());
		TextView free = new TextView(RuntimeEnvironment.getApplication());
		CommonUtil.sdcrad_space(used, free);
		// Used (2000 − 500) + (4000 − 1000) = 4500 MB, and 4500 / 1024 = 4.39 GB. Free 500 + 1000
		// = 1500 MB, and 1500 / 1024 = 1.46 GB.
		assertEquals("已用4.39GB", used.getText().toString());
		assertEquals("空闲1.46GB", free.getText().toString());
	}
}
