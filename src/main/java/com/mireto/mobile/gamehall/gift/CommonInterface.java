/*
 * Holds two callback interfaces, one reporting integer progress and one asking views to refresh.
 */
package com.mireto.mobile.gamehall.gift;

public interface CommonInterface {
	public interface CallBack {

		public void updateProgress(int progress) ;
	}
	
	public interface FreshView {
		/**
		 * 刷新下所有的view
		 */
		public void fresh();
	}
}
