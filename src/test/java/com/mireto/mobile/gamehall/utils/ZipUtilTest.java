/*
 * Tests both unzip methods of ZipUtil on a good archive and on a truncated one. The zip helper
 * builds the archives. A good archive must produce its folder and file through both methods, and
 * the truncated one must make each method throw, with uncompressZip never reporting success.
 */
package com.mireto.mobile.gamehall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.elrivex.mini.ui.ProgressCallback;
import org.elrivex.mini.ui.ZipDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

	/** Both unzips make a folder's own entry a folder and write the file in it; a broken archive is an error, not a success. */
	@Test
	public void unzipsMakeFoldersAndReportABrokenArchive() throws Exception {
		File good = zip(new String[] { "data/", "data/a.txt" }, "bytes".getBytes(StandardCharsets.UTF_8));
		// Set only by unzipSucc, so it shows whether uncompressZip reported success.
		final boolean[] succ = { false };
		ProgressCallback callback = new ProgressCallback() {
			public void updateProgress(long done, long total, int percent, int tag) {
			}

			public void unzipSucc(int tag) {
				succ[0] = true;
			}
		};
		File out = Files.createTempDirectory("unzip").toFile();
		// unzip takes the destination with a trailing slash, uncompressZip without one.
		ZipUtil.unzip(null, good.getPath(), out.getPath() + "/");
		assertEquals("bytes", new String(Files.readAllBytes(new File(out, "data/a.txt").toPath()), StandardCharsets.UTF_8));
		File out2 = Files.createTempDirectory("uncompress").toFile();
		ZipUtil.uncompressZip(good.getPath(), out2.getPath(), callback, 1, new ZipDialog.TagClass());
		assertTrue(succ[0]);
		assertTrue(new File(out2, "data/a.txt").isFile());

		// an archive cut in the middle of its entry
		byte[] noise = new byte[20000];
		// Seed 1 gives the same bytes on every run; random bytes barely compress, so cutting the
		// file to 10000 bytes lands inside the entry's data.
		new Random(1).nextBytes(noise);
		File broken = zip(new String[] { "a.bin" }, noise);
		try (RandomAccessFile cut = new RandomAccessFile(broken, "rw")) {
			cut.setLength(10000);
		}
		try {
			ZipUtil.unzip(null, broken.getPath(), out.getPath() + "/");
			fail("a broken archive unzipped quietly");
		} catch (RuntimeException expected) {
		}
		succ[0] = false;
		try {
			// The truncated archive must fail with an IOException and leave succ false.
			ZipUtil.uncompressZip(broken.getPath(), out2.getPath(), callback, 1, new ZipDialog.TagClass());
			fail("a broken archive uncompressed");
		} catch (IOException expected) {
		}
		assertFalse(succ[0]);
	}

	/**
	 * Names ending in "/" become folder entries with no data; every other entry gets the same
	 * bytes, compressed with the default method.
	 */
	static File zip(String[] names, byte[] bytes) throws IOException {
		File zip = File.createTempFile("entries", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					out.write(bytes);
				out.closeEntry();
			}
		}
		return zip;
	}
}
