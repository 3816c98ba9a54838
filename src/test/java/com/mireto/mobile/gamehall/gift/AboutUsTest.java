/*
 * Checks the about page: its site link starts a browser view intent for the site's address, and
 * its back control finishes the page.
 */
package com.mireto.mobile.gamehall.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.setting.AboutUs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void siteLinkOpensBrowserAndBackCloses() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		about.findViewById(R.id.main_web).performClick();
		// The shadow records the started intent instead of launching it, so the test can inspect
		// it.
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.gamehall.example", browser.getDataString());

		about.findViewById(R.id.back).performClick();
		// isFinishing is true once finish has been called, which shows that back closed the page.
		assertTrue(about.isFinishing());
	}
}
