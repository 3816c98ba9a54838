/*
 * Caches response strings on disk, under Constant.jsonPath, in a file named from the request URL
 * by the library's MD5 file-name generator. needCache tells callers to use the cache only when the
 * network is down. saveCache writes through writeUrlContent, while getCache checks exsitUrl before
 * reading through getUrlContent. All three of those go through getUrlContentPath, which returns ""
 * when jsonPath is null; that turns reads into "" and writes into no-ops. getData and writeDate
 * use the app's private file storage instead. Failures are printed or swallowed and show up only
 * as "" or false.
 */
package com.mireto.mobile.gamehall.network;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class Nt_HttpCache {
	/**
	 * A URL that begins with this prefix makes request_local return true.
	 */
	public static final String LOCAL_HOST = "local://";
	private static final Md5FileNameGenerator mGenerator = new Md5FileNameGenerator();

	/**
	 * 是否走缓存
	 */
	public static boolean needCache(String url) {
		// The url argument is ignored; the decision depends only on whether the network is
		// available.
		if (Pipa_CommontUtils.isNeworkEnable()) {
			return false;
		}
		return true;
	}

	public static String getCache(String url) {
		String ret = "";
		// Checking existence first means a missing entry returns "" without trying a read.
		if (exsitUrl(url)) {
			ret = getUrlContent(url);
			if (CommentConfig.DEBUG_CACHE) {
				Nt_Log.Log_V(Nt_HttpCache.class,
						"request cachelog url-->" + url);
				Nt_Log.Log_V(Nt_HttpCache.class, "request cachelog content-->"
						+ ret);
			}
		}
		return ret;
	}

	public static void saveCache(String url, String ret) {
		writeUrlContent(url, ret);

		if (CommentConfig.DEBUG_CACHE) {
			Nt_Log.Log_V(Nt_HttpCache.class, "save cachelog url-->" + url);
			Nt_Log.Log_V(Nt_HttpCache.class, "save cachelog content-->" + ret);
		}
	}

	public static boolean request_local(String url) {
		return url.startsWith(LOCAL_HOST);
	}

	public static String generatorUrlName(String url) {
		return mGenerator.generate(url);
	}

	public static String getUrlContent(String url) {

		String ret = "";

		String urlpath = getUrlContentPath(url);

		// An empty path means Constant.jsonPath is unset, so no file can exist.
		if (urlpath.equals("")) {
			return "";
		}

		File file = new File(urlpath);
		if (!file.exists()) {
			return ret;
		}

		try {
			// Any read failure is swallowed and leaves ret as "".
			ret = FileUtils.readFileToString(new File(urlpath));
		} catch (IOException e) {
		} catch (Exception e) {
		}

		return ret;
	}

	private static void writeUrlContent(String url, String content) {
		String urlpath = getUrlContentPath(url);
		if (urlpath.equals("")) {
			return;
		}

		try {
			// Write failures reach no caller, so saveCache cannot report them. NoSuchMethodError
			// is caught separately because, as an Error, it is not caught by the Exception clause.
			FileUtils.writeStringToFile(new File(urlpath), content, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

	public static boolean exsitUrl(String url) {
		String urlpath = getUrlContentPath(url);
		if (urlpath.equals("")) {
			return false;
		}

		File file = new File(urlpath);
		if (!file.exists()) {
			return false;
		}

		return true;
	}

	private static String getUrlContentPath(String url) {
		String ret = "";
		if (Constant.jsonPath == null)
			return "";
		// The hash is appended to jsonPath without a separator, so jsonPath must end with one for
		// the file to land inside that directory.
		ret = Constant.jsonPath + generatorUrlName(url);
		return ret;
	}

	static String getData(String path) {
		InputStream inputStream = null;
		try {
			inputStream = Pipa_CommontUtils.getGlobeContext().openFileInput(
					path);
		} catch (FileNotFoundException openException) {
			openException.printStackTrace();
			return "";
		}
		try {
			// available() sets the buffer size and a single read fills it; the bytes are then
			// decoded with the platform default charset.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();
			return new String(buffer);
		} catch (IOException readException) {
			readException.printStackTrace();
		}
		// Reached only after a read failure, to close the stream that is still open.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
		}
		return "";
	}

	static boolean writeDate(String path, String data) {
		boolean written = false;
		FileOutputStream outputStream = null;
		try {
			outputStream = Pipa_CommontUtils.getGlobeContext()
					.openFileOutput(path, 0);
			outputStream.write(data.getBytes());
			outputStream.flush();
			outputStream.close();
			written = true;
		} catch (FileNotFoundException notFoundException) {
			notFoundException.printStackTrace();
			return written;
		} catch (IOException writeException) {
			writeException.printStackTrace();
			// After a write failure, the stream is closed and the method returns false.
			if (outputStream != null)
				try {
					outputStream.close();
					return written;
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
		}
		return written;
	}
}
