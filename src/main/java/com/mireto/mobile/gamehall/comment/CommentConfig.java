/*
 * Debug switches held as public static booleans, all false as declared. They are not final, so any
 * class can change them while the app runs.
 */
package com.mireto.mobile.gamehall.comment;

/**
 * 调试开关，发布时全部关闭
 */
public class CommentConfig {

	/**
	 * General switch; the flags below are separate and are not tied to it here.
	 */
	public static boolean DEBUG = false;
	/** 打印请求的 url 与返回内容 */
	public static boolean DEBUG_NETWORK = false;
	/** 打印缓存的读写 */
	public static boolean DEBUG_CACHE = false;
	/** 启动时使用测试推送 */
	public static boolean DEBUG_PUSH = false;
	/** 测试推送模式，由 GetJpush.createAlige 打开 */
	public static boolean DEBUG_JPUSH_MODE = false;
	public static boolean DEBUG_REQUEST_GONGLUE = false;
	/** 列表预加载 */
	public static boolean DEBUG_PRELOADING = false;
	public static boolean DEBUG_DOWNLOADING = false;
	public static boolean DEBUG_DOWNLOAD_SPEED = false;
}
