/*
 * Stand-in for afinal's image loader FinalBitmap, which no package registry serves.
 * The app only pauses and resumes its loading while a list scrolls; that is handed on to universal-image-loader.
 */
package net.tsz.afinal;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {

	public void pauseWork(boolean pause) {
		if (pause) {
			ImageLoader.getInstance().pause();
		} else {
			ImageLoader.getInstance().resume();
		}
	}
}
