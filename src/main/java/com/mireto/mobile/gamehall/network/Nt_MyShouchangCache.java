/*
 * Holds local URL prefixes built from one shared head; getPageUrl returns an empty string for
 * every page.
 */
package com.mireto.mobile.gamehall.network;

class Nt_MyShouchangCache {
	public static final String URL_HEAD = "local://mygame_";
	public static final String URL_ID = URL_HEAD + "id_";
	public static final String URL_PAGE = URL_HEAD + "page_";
	
	public static String getPageUrl(int page){
		return "";
	}
}
