/*
 * Extracts an archive into a folder by taking its headers in order, making directories for folder
 * entries and streaming each file entry to disk in 4 KB chunks while adding each chunk's length to
 * a ReportCurrentSize. One UnZipLoop flag governs both the header loop and the copy loop, so
 * calling end() stops extraction and can leave the current file partly written. Each target path
 * must stay under the base folder before anything is created, and the first failure stops
 * extraction with false. A separate helper sums the entries' uncompressed sizes, which can serve
 * as a progress total.
 */
package org.elrivex.mini.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;

public class UnZip {
	private static final int TEMP_BUFFER = 1024 * 4;

	/**
	 * 获取ZIP文件中实际的所有文件的字节长度
	 */
	public static long getZipReallSize(String zipPath) {
		long reall_size = 0;
		try {
			java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zipPath);
			Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry entry = enumeration.nextElement();
				// getSize gives -1 for an entry of unknown size, which lowers the total.
				reall_size += entry.getSize();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reall_size;
	}

	public static boolean upZipFile(ZipFile mZip, String parent_path, ReportCurrentSize tongji) {
		return upZipFile(mZip, parent_path, tongji, new UnZipLoop());
	}

	public static boolean upZipFile(ZipFile mZip, String parent_path, ReportCurrentSize tongji, UnZipLoop loop) {
		Collection<LocalFileHeader> mCollections = mZip.headers();
		List<LocalFileHeader> mHeaders = new ArrayList<LocalFileHeader>();
		mHeaders.addAll(mCollections);
		boolean right_or_not = true;
		// The headers are copied into a new list, so removing from its front leaves the zip's own
		// collection untouched.
		while (loop.loop && !mHeaders.isEmpty()) {
			LocalFileHeader localFileHeader = mHeaders.remove(0);
			if (!isInsideParent(parent_path, parent_path + localFileHeader.FileName)) {
				right_or_not = false;
				break;
			}
			if (localFileHeader.isDir()) {
				File mkfile = new File(parent_path + localFileHeader.FileName);
				mkfile.mkdirs();
				continue;
			}
			// The assignment records the write result, so a failed entry ends the loop and is
			// returned as false.
			if (right_or_not = readFileToWite(tongji, mZip, localFileHeader.FileName, parent_path + localFileHeader.FileName,
					loop))
			continue;
			else break;

		}
		return right_or_not;
	}

	private static boolean isInsideParent(String parent_path, String target) {
		try {
			File baseDir;
			// The base is parent_path only when it ends in a separator; otherwise its parent
			// folder is used, since names are joined by plain concatenation, e.g. "out/a" plus
			// "x.txt" gives "out/ax.txt", checked against "out".
			if (parent_path.isEmpty()) {
				baseDir = new File(".");
			} else if (parent_path.endsWith("/") || parent_path.endsWith(File.separator)) {
				baseDir = new File(parent_path);
			} else {
				File parent = new File(parent_path).getParentFile();
				baseDir = parent != null ? parent : new File(".");
			}
			String base = baseDir.getCanonicalPath();
			String path = new File(target).getCanonicalPath();
			// The trailing separator keeps a base of "/out" from accepting "/outer/x".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean readFileToWite(ReportCurrentSize mTongji, ZipFile mZip, String head_name, String save_path) {
		return readFileToWite(mTongji, mZip, head_name, save_path, new UnZipLoop());
	}

	public static boolean readFileToWite(ReportCurrentSize mTongji, ZipFile mZip, String head_name, String save_path,
			UnZipLoop loop) {
		InputStream in_stream = null;
		FileOutputStream fos = null;
		try {
			in_stream = mZip.getInputStream(head_name);
			byte[] bytes = new byte[1024 * 4];
			int len = 0;
			// An entry in a subfolder may come without its own directory entry, so its folder is made here.
			File save_file = new File(save_path).getAbsoluteFile();
			save_file.getParentFile().mkdirs();
			fos = new FileOutputStream(save_file);
			while (loop.loop && ((len = in_stream.read(bytes, 0, TEMP_BUFFER)) != -1)) {
				fos.write(bytes, 0, len);
				if (mTongji != null) {
					// 加入统计
					mTongji.tongjie_size += len;
					mTongji.reportProgress();
				}
			}
			fos.flush();
			fos.close();
			in_stream.close();
			return true;
		} catch (IOException ie) {
			ie.printStackTrace();
		} finally {
			if (in_stream != null)
				try {
					in_stream.close();
				} catch (Exception e) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {
				}
		}
		return false;
	}

	public static class UnZipLoop {
		boolean loop = true;

		public void end() {
			loop = false;
		}

		public boolean isLoop() {
			return loop;
		}
	}
}
