/*
 * Checks the large-game install path and the zip classes behind it. The first test downloads a
 * .pipa and presses 安装 on the task tab and then on the upgrade tab. It follows Fx_ZipDialog
 * through its checking and verifying texts to the error dialog, then reads back the config file it
 * wrote under Constant.ZIP_PATH. The other two tests build zips with java.util.zip and read them
 * with ZipFile and UnZip. They check entry order, directory flags, entry streams, an IOException
 * for a missing entry, and a folder created for an entry whose folder has no entry of its own.
 */
package com.mireto.mobile.gamehall.manage;

import static com.mireto.mobile.gamehall.host.Downloads.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.host.Downloads;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.net.LoadManager;

import org.apache.commons.io.IOUtils;
import org.elrivex.mini.ui.Fx_ZipDialog;
import org.elrivex.mini.zip.LocalFileHeader;
import org.elrivex.mini.zip.UnZip;
import org.elrivex.mini.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PipaInstallTest {

	@Before
	public void setUp() {
		Host.server();
		Downloads.reset();
	}

	@After
	public void tearDown() {
		Downloads.reset();
	}

	/**
	 * A big game's "安装" on the tab "任务" (and on "升级"): the unpack dialog checks the .pipa and writes its config entry;
	 * the config cannot be read with the empty DES key as given, so it ends in the data-package error.
	 */
	@Test
	public void aBigGameInstallChecksThePipaAndEndsInTheConfigError() throws Exception {
		GameBeans.Game game = Host.game(1006);
		LoadManager.loadApk(game, null);
		// The .pipa is finished once its success record exists; only then is the tab opened, so
		// the row already shows 安装.
		Host.waitFor("the .pipa", 30000, () -> DownloadSuccessContract.query(game.getId()) != null);
		ActivityController<ManageActivity> controller = Robolectric.buildActivity(ManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManageActivity.class)).setup();
		ManageActivity tab = controller.get();
		Host.waitFor("the row", 15000, () -> DownloadsTabTest.row(tab, game.getGame_name()) != null);
		View row = DownloadsTabTest.row(tab, game.getGame_name());
		assertEquals("安装", text(row, R.id.bt_isinstall));
		row.findViewById(R.id.bt_isinstall).performClick();

		Dialog unpack = ShadowDialog.getLatestDialog();
		assertTrue(unpack instanceof Fx_ZipDialog);
		View shown = unpack.getWindow().getDecorView();
		assertEquals(game.getGame_name(), text(shown, R.id.pipa_game_name));
		assertEquals("3.00M", text(shown, R.id.pipa_game_size));
		// Right after the click the dialog shows the checking text; it later switches to the
		// verifying text.
		assertEquals("正在检测数据包", text(shown, R.id.pipa_biggame_install_txt));
		// The dialog is done once a different dialog becomes the latest; comparing by reference
		// works because the error dialog is a new object.
		Host.waitFor("the error", 30000, () -> ShadowDialog.getLatestDialog() != unpack);
		// The unpack dialog's view still holds the last text it showed before it closed.
		assertEquals("正在校验数据包", text(shown, R.id.pipa_biggame_install_txt));
		assertFalse(unpack.isShowing());
		assertEquals("数据包出错，请重试或重新下载", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.nt_dialog_content));
		File config = new File(Constant.ZIP_PATH + game.getApkpackage() + "/config");
		// The config entry written to disk must read exactly "config of " plus the game's download
		// address plus a newline.
		assertEquals("config of " + game.getDownload_addr() + "\n", new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));

		// the same file as the upgrade of an older version installed: the tab "升级" installs it the same way
		Host.install(game.getApkpackage(), game.getGame_name(), "1.0.0", 0);
		MyGamesContract.insert(game);
		// The pause/resume makes the tab see the newly installed version and upgrade row before
		// switching to 升级.
		controller.pause().resume();
		tab.findViewById(R.id.inner_top_nav_updata).performClick();
		Host.waitFor("the upgrade row", 15000, () -> "安装".equals(text(InstalledGamesTest.row(tab, game.getGame_name()), R.id.up_progress_tv)));
		InstalledGamesTest.row(tab, game.getGame_name()).findViewById(R.id.up_progress).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again instanceof Fx_ZipDialog);
		// The upgrade tab opens the same Fx_ZipDialog and ends the same way.
		Host.waitFor("the error again", 30000, () -> ShadowDialog.getLatestDialog() != again);
	}

	/** The zip reader: entries in their order, directories told apart, each entry's bytes, and a missing entry refused. */
	@Test
	public void theZipReaderReadsTheEntriesBack() throws Exception {
		File zip = File.createTempFile("entries", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// "data/" ends with a slash and so is a directory entry, which gets no bytes; the
			// other two entries each get their own text.
			for (String name : new String[] { "data/", "data/a.txt", "config" }) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					out.write(("bytes of " + name).getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		ZipFile reader = new ZipFile(zip.getPath());
		List<String> seen = new ArrayList<>();
		for (LocalFileHeader header : reader.headers())
			seen.add(header.FileName + (header.isDir() ? " dir" : ""));
		assertEquals(List.of("data/ dir", "data/a.txt", "config"), seen);
		assertTrue(reader.entryExists("config"));
		assertFalse(reader.entryExists("icon.png"));
		try (InputStream in = reader.getInputStream("data/a.txt")) {
			assertEquals("bytes of data/a.txt", IOUtils.toString(in, StandardCharsets.UTF_8));
		}
		// Opening a missing entry must throw IOException; getting a stream back counts as a
		// failure.
		try {
			reader.getInputStream("icon.png");
			fail("a missing entry opened");
		} catch (IOException expected) {
		}
	}

	/** Unpacking writes an entry in a subfolder that has no entry of its own (as in a .pipa's data package). */
	@Test
	public void theUnpackMakesTheFolderOfAnEntry() throws Exception {
		File zip = File.createTempFile("entries", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Only the file entry is written, with no "data/" entry, so the unpack must create the
			// folder itself.
			out.putNextEntry(new ZipEntry("data/a.txt"));
			out.write("bytes of data/a.txt".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		File to = Files.createTempDirectory("unpack").toFile();
		// The target path gets a trailing separator, and upZipFile must return true.
		assertTrue(UnZip.upZipFile(new ZipFile(zip.getPath()), to.getPath() + "/", null));
		assertEquals("bytes of data/a.txt", new String(Files.readAllBytes(new File(to, "data/a.txt").toPath()), StandardCharsets.UTF_8));
	}
}
