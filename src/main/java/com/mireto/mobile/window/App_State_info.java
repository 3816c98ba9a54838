/*
 * Static, process-wide state: one shared mutable list of installed games and a power-saving flag
 * that starts false.
 */
package com.mireto.mobile.window;

import com.mireto.mobile.gamehall.bean.GameBeans;

import java.util.ArrayList;
import java.util.List;

public class App_State_info {
	public static List<GameBeans.BaseGame> INSTALL_GAMES = new ArrayList<GameBeans.BaseGame>();
	/*** 省电模式 ***/
	public static boolean setting_battery = false;// 省电模式

}
