/*
 * Plain holder pairing an int flag with a String tag, which stay 0 and null until set.
 */
package com.mireto.mobile.gamehall.homepagetopcontrol;

/**
 * 首页顶部入口：flag 为 HomePageTopControl 的 homepage_key，tag 为入口的名字
 */
public class ControlBean {

	private int flag;
	private String tag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
