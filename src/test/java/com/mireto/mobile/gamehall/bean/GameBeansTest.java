package com.mireto.mobile.gamehall.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mireto.mobile.gamehall.comment.Constant;

import org.junit.Test;

public class GameBeansTest {

	@Test
	public void localPathIsPackageAndVersionUnderApkPath() {
		Constant.apkPath = "/sdcard/gamehall/apk/";
		GameBeans.Game game = new GameBeans.Game();
		game.setApkpackage("com.example.run");
		game.setApp_version_name("1.2");
		game.setDownload_addr("http://dl.example/run.apk");
		assertFalse(game.isBigGame());
		assertEquals("/sdcard/gamehall/apk/com.example.run_1.2.apk", game.getLocalPath());
		game.setDownload_addr("http://dl.example/run.pipa");
		assertTrue(game.isBigGame());
		assertEquals("/sdcard/gamehall/apk/com.example.run_1.2.pipa", game.getLocalPath());
		game.setDownload_addr(null);
		assertEquals("/sdcard/gamehall/apk/com.example.run_1.2.apk", game.getLocalPath());
	}

	@Test
	public void gameJsonRoundTrip() {
		GameBeans.Game game = new GameBeans.Game();
		game.setId(419584);
		game.setGame_name("跑酷");
		game.setApkpackage("com.example.run");
		game.setSize("1048576");
		game.setState("3");
		game.setStar("4.5");
		game.setPic_all(new String[] { "a.png", "b.png" });
		String json = FastJsonHelper.createJsonString(game);
		assertFalse(json.contains("localPath"));
		GameBeans.Game back = FastJsonHelper.getObject(json, GameBeans.Game.class);
		assertEquals(419584, back.getId());
		assertEquals("跑酷", back.getGame_name());
		assertEquals("com.example.run", back.getApkpackage());
		assertEquals("1048576", back.getSize());
		assertEquals("3", back.getState());
		assertEquals("4.5", back.getStar());
		assertArrayEquals(new String[] { "a.png", "b.png" }, back.getPic_all());
	}
}
