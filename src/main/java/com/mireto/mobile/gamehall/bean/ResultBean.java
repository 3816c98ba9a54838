/*
 * Holds a gift-pack reply as four String fields, each set and read through its own accessor. The
 * success check comes from BeanParent.
 */
package com.mireto.mobile.gamehall.bean;

/**
 * 礼包接口的返回：data 为原始 json 文本，len 为已领取数量，code 为领取到的礼包码
 */
public class ResultBean extends BeanParent {

	private String data;
	private String len;
	private String code;
	/**
	 * Kept as a String like the other fields, so callers must parse it before using it as a
	 * number.
	 */
	private String totalNum;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getLen() {
		return len;
	}

	public void setLen(String len) {
		this.len = len;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
}
