package com.mireto.mobile.gamehall.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stub.server.GameHallServer;

/** The host's part in tests: the stand-in server, a home launcher as a device has one, and waiting for replies. */
public class Host {

	public static GameHallServer server() {
		return GameHallServer.start();
	}

	/** A device always has a home launcher; DeviceUtils.isMiui resolves it at the splash. */
	public static void addLauncher() {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.android.launcher";
		home.activityInfo.name = "com.android.launcher.Launcher";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	/** Runs the main looper (where replies are delivered) until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
