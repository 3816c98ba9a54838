/*
 * Runs the app's start in Robolectric by hand, moving the splash's intent on to MainActivity
 * because Robolectric starts no next activity itself. Two recursive walks of the view tree serve
 * it: countListRows tells when the home list has rows, and texts collects the visible texts to
 * print. Drawing into a bitmap yields real pixels only because of the native graphics mode.
 */
package com.mireto.mobile.gamehall.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.MainActivity;
import com.mireto.mobile.gamehall.SplashActivity;
import com.mireto.mobile.gamehall.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, with Robolectric as the app's host (not one of the tests that `mvn test` runs): starts the stand-in server,
 * launches SplashActivity, lets it hand over to MainActivity and the home tab load, then prints the texts on the screen and
 * saves a PNG of it. Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Host.server();
		Host.addLauncher();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the main looper's clock by 1900 ms lets the splash's delayed hand-over run, so
		// its started intent can be read next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View screen = main.getWindow().getDecorView();
		// Passes once any shown ListView has laid-out rows.
		Host.waitFor("the home tab's list", 30000, () -> countListRows(screen) > 0);
		// Measured in wall-clock time: each turn runs 100 ms of looper time and then sleeps 50 ms
		// so work on other threads can finish and post back.
		long end = System.currentTimeMillis() + 3000; // let the pictures arrive
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// isInstance is false for null, so this prints only when a dialog has been made.
		if (android.app.Dialog.class.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog())) {
			System.out.println("dialog: " + texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()));
		}
		System.out.println("screen: " + texts(screen, new StringBuilder()));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory, so the file lands under target of wherever the build
		// runs.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Sums the attached child views of each shown ListView found; it does not look inside a list,
	 * and hidden lists count zero.
	 */
	private static int countListRows(View view) {
		if (view instanceof ListView && view.isShown()) {
			return ((ListView) view).getChildCount();
		}
		int rows = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows += countListRows(((ViewGroup) view).getChildAt(i));
			}
		}
		return rows;
	}

	/**
	 * Depth-first, so texts come in layout order, each non-empty shown one followed by " | ".
	 */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
