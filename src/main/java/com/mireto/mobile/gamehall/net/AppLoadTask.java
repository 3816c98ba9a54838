/*
 * Downloads one APK over HTTP on a background thread, resuming from a partly written ".temp" file,
 * and on success opens the finished file with the system package installer. doInBackground takes
 * the URL and a version string. downloadApk appends bytes to the temp file and renames it to the
 * final path, and onPostExecute rebuilds that same path to start the install screen. The path is
 * the game's local path when a game was given, or else Constant.apkPath plus the package name and
 * version.
 */
package com.mireto.mobile.gamehall.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppLoadTask extends AsyncTask<String, Integer, Boolean> {
	private Activity activity;
	private String version;

	/**
	 * When null, the file is named from this app's package name and the version; otherwise
	 * game.getLocalPath() names it.
	 */
	GameBeans.Game game;

	/**
	 * 循环控制
	 */
	private boolean isLoop;

	public AppLoadTask(Activity activity, GameBeans.Game game) {
		this.activity = activity;
		this.isLoop = true;
		this.game = game;
	}

	public AppLoadTask(Activity activity) {
		this.activity = activity;
		this.isLoop = true;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] is the APK URL and params[1] the version; fewer than two params throws before
		// the try is reached.
		String apkUrl = params[0];

		version = params[1];
		// Any failure, network or file, is printed and turned into false, so onPostExecute skips
		// the install.
		try {
			downloadApk(apkUrl, version);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result && isLoop) {// 下载成功
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Must resolve to the same path downloadApk renamed to; version was set in
			// doInBackground before this runs.
			intent.setDataAndType(Uri.fromFile(new File(game == null ? Constant.apkPath + activity.getPackageName() + version + ".apk" : game.getLocalPath())), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}

	private void downloadApk(String apkUrl, String version) throws Exception {
		String pathName;
		File tempFile;

		if (game == null) {
			// 取软件保存路径
			pathName = Constant.apkPath + activity.getPackageName() + version + ".apk";
			tempFile = new File(pathName + ".temp");
		} else {
			pathName = game.getLocalPath();
			tempFile = new File(pathName + ".temp");
		}

		long loadSize = 0;
		if (!tempFile.getParentFile().exists()) {
			tempFile.getParentFile().mkdirs();
		}
		// Resume point: an existing temp file of 300000 bytes makes the request ask for
		// "bytes=300000-".
		if (tempFile.exists()) {
			loadSize = tempFile.length();// 断点下载
		} else {
			tempFile.createNewFile();
		}

		URL url = new URL(apkUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("RANGE", "bytes=" + loadSize + "-");
		conn.setConnectTimeout(5 * 1000);
		conn.connect();
		// A 200 reply carries the whole body, so the offset drops to 0 and writing starts over at
		// the file's start; a 206 keeps the offset.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			loadSize = 0;// 服务器未理会 RANGE，返回了整个文件
		}
		// For a 206 the length covers only the rest, so the offset is added: 700000 remaining plus
		// 300000 gives 1000000, and after 500000 more bytes progress is 80.
		long totalSize = conn.getContentLength();
		totalSize += loadSize;
		InputStream is = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
		raf.seek(loadSize);
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = is.read(buf)) > 0 && isLoop) {
			raf.write(buf, 0, len);
			loadSize += len;
			float per = loadSize * 1.0f / totalSize;
			publishProgress((int) (per * 100));
		}
		raf.close();
		is.close();

		// The rename happens only after the copy, so a partial file keeps its ".temp" name and is
		// resumed next time.
		tempFile.renameTo(new File(pathName));
	}

}
