/*
 * Response holding a list of gifts under the key info. It is declared as an ArrayList, so the JSON
 * fills that concrete type, and it stays null when the key is absent.
 */
package com.mireto.mobile.gamehall.bean;

import java.util.ArrayList;

/**
 * 礼包列表
 */
public class GiftInfoBean extends BeanParent {

	private ArrayList<GiftBean> info;

	public ArrayList<GiftBean> getInfo() { return info; }
	public void setInfo(ArrayList<GiftBean> info) { this.info = info; }
}
