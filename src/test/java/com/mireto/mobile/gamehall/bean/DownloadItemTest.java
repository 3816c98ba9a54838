/*
 * Checks that a download item's percentage is its loaded size as a fraction of its total, starting
 * at 0 before any size is set.
 */
package com.mireto.mobile.gamehall.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DownloadItemTest {

	@Test
	public void percentageIsLoadedShareOfTotal() {
		DownloadItem item = new DownloadItem();
		assertEquals(0f, item.getPercentage(), 0f);
		item.setTotalSize(4000000L);
		item.setLoadSize(1000000L);
		// 1000000 of 4000000 gives 0.25.
		assertEquals(0.25f, item.getPercentage(), 1e-6f);
		item.setLoadSize(4000000L);
		assertEquals(1f, item.getPercentage(), 0f);
	}
}
