package com.mireto.mobile.gamehall.wrap;

/**
 * 更新任务中的配置文件
 */
public class ApkHelpConfig {
	
	/**
	 * 这是配置的游戏自升级是否开启
	 */
	public static final boolean IS_CHECK_DOWNCONFIG = true;
}
