/*
 * Checks the feedback page against the stub server. A filled form is posted with device details,
 * the content trimmed and the contact given, and then the page thanks the user and closes. A send
 * that fails shows the failure toast. Blank content is refused and no request is made. Each test
 * waits on the page or the toast, except the blank case, which runs the main looper for two
 * seconds.
 */
package com.mireto.mobile.gamehall.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.setting.Feedback_Activity;

import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import stub.server.GameHallServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackIsSentWithDeviceDetailsAndThePageThanksAndCloses() throws Exception {
		GameHallServer server = Host.server();
		Context app = RuntimeEnvironment.getApplication();
		// the device's id (an Android 10+ device gives apps no IMEI)
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Activity page = Robolectric.buildActivity(Feedback_Activity.class).setup().get();
		((EditText) page.findViewById(R.id.feedback_edittext_content)).setText(" 下载到一半会停住 ");
		((EditText) page.findViewById(R.id.feedback_edittext_emal)).setText("tester@mail.example");
		page.findViewById(R.id.feedback_commit).performClick();
		// The page finishing marks that the server's reply has come back.
		Host.waitFor("reply", 15000, page::isFinishing);

		// The server keeps all feedback, so the entry with this content is picked; matching the
		// text without its spaces shows that the content was trimmed.
		Map<String, String> sent = server.feedback().stream().filter(f -> f.get("content").equals("下载到一半会停住")).findFirst().get();
		assertEquals("tester@mail.example", sent.get("contact"));
		assertEquals("2", sent.get("type"));
		assertEquals("9774d56d682e549c", sent.get("dev"));
		assertEquals(Build.VERSION.RELEASE, sent.get("versionname"));
		// The device name is brand and model joined by a comma; versionname carries the OS
		// release, and version carries the app's own version name.
		assertEquals(Build.BRAND + "," + Build.MODEL, sent.get("devicename"));
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, sent.get("version"));
		assertEquals(app.getString(R.string.commit_sucessful), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackThatCannotBeSentSaysSo() {
		Host.server();
		// No way to the server: the page's client goes through a proxy where nothing listens, and does not retry.
		AsyncHttpClient client = ReflectionHelpers.getStaticField(Feedback_Activity.class, "client");
		client.setProxy("127.0.0.1", 9);
		client.setMaxRetriesAndTimeout(0, 0);
		try {
			Activity page = Robolectric.buildActivity(Feedback_Activity.class).setup().get();
			EditText content = page.findViewById(R.id.feedback_edittext_content);
			content.setText("礼包领不到");
			page.findViewById(R.id.feedback_commit).performClick();
			Host.waitFor("failure", 15000, () -> page.getString(R.string.commit_failed).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The client is static and outlives this test, so the proxy is removed and the retry
			// settings are put back to 5 and 1500.
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			client.setMaxRetriesAndTimeout(5, 1500);
		}
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		GameHallServer server = Host.server();
		// Counts the stored feedback first, so the last check shows that nothing was added.
		int before = server.feedback().size();
		Activity page = Robolectric.buildActivity(Feedback_Activity.class).setup().get();
		((EditText) page.findViewById(R.id.feedback_edittext_content)).setText("   ");
		page.findViewById(R.id.feedback_commit).performClick();
		// Runs queued main-thread work for two seconds so that anything the click posted has run
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals(page.getString(R.string.commit_null), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		assertEquals(before, server.feedback().size());
	}
}
