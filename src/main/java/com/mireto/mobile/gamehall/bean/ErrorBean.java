/*
 * Failure result that adds an error message text to the BeanParent fields. Nothing here sets
 * status, so it stays 0 and isSucess reports false.
 */
package com.mireto.mobile.gamehall.bean;

/**
 * 请求失败时的结果，status 保持 0
 */
public class ErrorBean extends BeanParent {

	private String errormsg;

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}
