/*
 * Groups holders for paging state; LoadingControl keeps the same page counter and flags that the
 * paging screens keep as fields.
 */
package com.mireto.mobile.gamehall.ui;

public class Pipa_ListControl {

	public static class LoadingControl{
		public volatile int mCurPage = 1;
		volatile int mTotalPage = -1;
		volatile boolean isLoadingEnd = false;
		volatile boolean isRequestMore = false;
		/**
		 * The total page count is set here, while mCurPage starts at 1 and both flags start false.
		 */
		public LoadingControl(int totalPage) {
			mTotalPage = totalPage;
		}
	}

	public static class PreLoadingControl{
		public PreLoadingControl() {
		}
	}

}
