/*
 * Drives Networklinking_Receiver directly with connectivity broadcasts, recording its callback
 * calls in order in a string. No active network calls show, a connected Wi-Fi network calls hide,
 * and a broadcast of another action calls nothing.
 */
package com.mireto.mobile.gamehall.receive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A plain Application stands in for the manifest's, so the app's own start-up does not run here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Networklinking_ReceiverTest {

	@Test
	public void connectivityBroadcastShowsBarOfflineAndHidesItOnline() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final StringBuilder calls = new StringBuilder();
		Networklinking_Receiver receiver = new Networklinking_Receiver(new Networklinking_Receiver.Nerwork_Hide_Shwo() {
			public void Nerwork_Shwo() {
				calls.append("show ");
			}

			public void Nerwork_Hide() {
				calls.append("hide ");
			}
		});
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

		// A null active network is the offline case, which must call show.
		shadowOf(cm).setActiveNetworkInfo(null);
		receiver.onReceive(context, change);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		receiver.onReceive(context, change);
		// Another action must add nothing, so exactly two calls are expected.
		receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));

		assertEquals("show hide ", calls.toString());
	}
}
