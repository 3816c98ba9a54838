package com.mireto.mobile.gamehall.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.mireto.mobile.gamehall.bean.GameBeans;

import org.apache.commons.io.IOUtils;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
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
		// Only an intent with both ACTION_MAIN and CATEGORY_HOME resolves to this launcher.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	/** A game installed on the device, with its launcher activity. */
	public static void install(String pkg, String label, String version, int flags) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// Flags are taken as given; 0 makes a user app, without FLAG_SYSTEM.
		info.applicationInfo.flags = flags;
		// Points at the test app's own code, so whatever reads sourceDir finds a file on disk.
		info.applicationInfo.sourceDir = app.getPackageCodePath();
		shadowOf(app.getPackageManager()).installPackage(info);
		// The launcher activity is named after the package: "com.a.game" gives "com.a.game.Main".
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only with this filter does a MAIN/LAUNCHER query for the package find the activity.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** A game as the server's detail reply gives it (what the detail page collects or downloads). */
	public static GameBeans.Game game(int id) throws IOException {
		// A blocking fetch, so the server must already be started; a reply without "data" fails on
		// the next line.
		String body = IOUtils.toString(new URL("http://api.gamehall.example/android/info/" + id + ".html"), "utf-8");
		return JSON.parseObject(body).getJSONObject("data").toJavaObject(GameBeans.Game.class);
	}

	/** Runs the main looper (where replies are delivered) until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				// Runs the tasks queued on the main looper first, so a reply posted there is
				// delivered before the condition is read.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The deadline is checked after the condition, so the condition runs at least once
				// even with a zero timeout.
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// An assertion from the condition, or the timeout itself, passes on unwrapped and
			// keeps its message.
			throw e;
		} catch (Exception e) {
			// Other exceptions, an interrupt during the sleep among them, become AssertionErrors.
			throw new AssertionError(e);
		}
	}
}
