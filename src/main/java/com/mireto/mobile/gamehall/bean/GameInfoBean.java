package com.mireto.mobile.gamehall.bean;

/**
 * 游戏详情
 */
public class GameInfoBean extends BeanParent {

	private GameBeans.Game data;

	public GameBeans.Game getData() { return data; }
	public void setData(GameBeans.Game data) { this.data = data; }
}
