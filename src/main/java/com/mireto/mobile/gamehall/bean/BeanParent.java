/*
 * Common base for server result beans, with a setter for every field. It holds the status, the
 * request id and two optional paging objects from GameList; subclasses add their own data field on
 * top.
 */
package com.mireto.mobile.gamehall.bean;

/**
 * 所有服务器返回结果的基类；status 为 1 表示成功
 */
public class BeanParent {

	private int status;
	private int request_id;
	/**
	 * pageDO and pageData are two different paging shapes, and both stay null unless set.
	 */
	private GameList.PageDO pageDO;
	private GameList.PageData pageData;

	public boolean isSucess() {
		// Any status other than 1 reads as failure, including the default 0 when the field was
		// never set.
		return status == 1;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRequest_id() {
		return request_id;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	public GameList.PageDO getPageDO() {
		return pageDO;
	}

	public void setPageDO(GameList.PageDO pageDO) {
		this.pageDO = pageDO;
	}

	public GameList.PageData getPageData() {
		return pageData;
	}

	public void setPageData(GameList.PageData pageData) {
		this.pageData = pageData;
	}
}
