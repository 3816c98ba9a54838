/*
 * Checks how a game's local file path is built: the apk directory, then package and version joined
 * by an underscore, with the extension taken from the download address.
 */
package com.mireto.mobile.gamehall.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mireto.mobile.gamehall.comment.Constant;

import org.junit.Test;

public class GameBeansTest {

	@Test
	public void localPathIsPackageAndVersionUnderApkPath() {
		// The expected paths start with this static directory, so it is set first; it carries its
		// own trailing slash.
		Constant.apkPath = "/sdcard/gamehall/apk/";
		GameBeans.Game game = new GameBeans.Game();
		game.setApkpackage("com.example.run");
		game.setApp_version_name("1.2");
		game.setDownload_addr("http://dl.example/run.apk");
		assertFalse(game.isBigGame());
		assertEquals("/sdcard/gamehall/apk/com.example.run_1.2.apk", game.getLocalPath());
		// An address ending in .pipa marks a big game and gives a .pipa file.
		game.setDownload_addr("http://dl.example/run.pipa");
		assertTrue(game.isBigGame());
		assertEquals("/sdcard/gamehall/apk/com.example.run_1.2.pipa", game.getLocalPath());
		// With no address the path falls back to .apk.
		game.setDownload_addr(null);
		assertEquals("/sdcard/gamehall/apk/com.example.run_1.2.apk", game.getLocalPath());
	}
}
