/*
 * Callback receiving whether a request succeeded and its result text.
 */
package com.mireto.mobile.gamehall.net;

public interface OnRequestListener {

	public void onRequestFinish(boolean isOk, String resultString);
}
