/*
 * Static helpers: md5 names a string through the image loader's MD5 file-name generator, and
 * delAllFile deletes a path with Commons IO.
 */
package com.mireto.mobile.gamehall.utils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	private static final Md5FileNameGenerator mGenerator = new Md5FileNameGenerator();

	/**
	 * 字符串的 md5，可作文件名
	 */
	public static String md5(String str) {
		return mGenerator.generate(str);
	}

	/**
	 * 删除目录及其中的所有文件
	 */
	public static void delAllFile(String path) {
		// deleteQuietly handles files and directories alike and does not throw when the path is
		// missing or deletion fails.
		FileUtils.deleteQuietly(new File(path));
	}
}
