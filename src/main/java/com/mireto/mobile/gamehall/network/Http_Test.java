/*
 * A set of manual checks for Nt_HttpClient: each static method sends one request with fixed
 * arguments and passes an anonymous Nt_HttpLinstener. On a successful result, that listener
 * downcasts the returned BeanParent to the GameList type it expects and logs some of its fields
 * through BeanLog. Test() has an empty body, so nothing in this class sends a request unless one
 * of the package-private helpers is called directly.
 */
package com.mireto.mobile.gamehall.network;

import com.mireto.mobile.gamehall.bean.BeanLog;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;

public class Http_Test {

	/**
	 * Calling this sends no request; each helper below has to be called on its own.
	 */
	public static void Test() {
	}

	static void requestPaihang() {
		// The trailing "1" after the listener is passed through to the client unchanged, as a
		// string.
		Nt_HttpClient.requestPaihang(new Nt_HttpLinstener() {

			@Override
			public void onResult(BeanParent actData) {
				// Only successful results are inspected; a failed result is dropped without any
				// log output.
				if (actData.isSucess()) {

					// The cast assumes the client delivers a GameList.GamesList for this request;
					// any other BeanParent subtype throws ClassCastException inside the callback.
					GameList.GamesList mGameList = (GameList.GamesList) actData;
					// Concatenating with "" logs the list's string form, and a null list logs as
					// "null" instead of throwing.
					BeanLog.Log(mGameList.getList() + "");

				} 
			}

		}, "1");
	}

	static void requestWangyouHot() {
		Nt_HttpClient.requestWangyouHot(new Nt_HttpLinstener() {

			@Override
			public void onResult(BeanParent actData) {
				if (actData.isSucess()) {

					GameList.GamesList mGameList = (GameList.GamesList) actData;
					BeanLog.Log(mGameList.getList() + "");

				} 

			}
		}, "1");
	}

	static void requestWangyouNewest() {
		Nt_HttpClient.requestWangyouNewest(new Nt_HttpLinstener() {

			@Override
			public void onResult(BeanParent actData) {

				if (actData.isSucess()) {

					GameList.GamesList mGameList = (GameList.GamesList) actData;
					BeanLog.Log(mGameList.getList() + "");

				} 

			}
		}, "1");
	}
	static void requestGameDetail() {
		Nt_HttpClient.requestGameDetail(new Nt_HttpLinstener() {
			
			@Override
			public void onResult(BeanParent actData) {
				
				if (actData.isSucess()) {

					GameList.GameDetail mDetail = (GameList.GameDetail) actData;
					// Only the final value is guarded by the concatenation; a null getGramDO()
					// result throws NullPointerException before anything is logged.
					BeanLog.Log(mDetail.getGramDO().getStypeName()+"");

				}
			}
		},"419584");
	}
	
	static void requestPepleLike() {
		// This request takes only the listener, with no extra argument.
		Nt_HttpClient.requestPepleLike(new Nt_HttpLinstener() {
			
			@Override
			public void onResult(BeanParent actData) {
				
				if (actData.isSucess()) {

					GameList.PeopleLike mDetail = (GameList.PeopleLike) actData;
					// Title and data go into one log line, separated by ";".
					BeanLog.Log(mDetail.getTitle() +";" + mDetail.getData());

				}
			}
		});
	}
	
	static void requestGamePl() {
		Nt_HttpClient.requestGamePl(new Nt_HttpLinstener() {
			
			
			@Override
			public void onResult(BeanParent actData) {
				if (actData.isSucess()) {

					GameList.CommentList mDetail = (GameList.CommentList) actData;
					BeanLog.Log(mDetail.getData() +";");

				}
			}
		},"com.tencent.ttx5");
	}
	
	static void requestDelTuijian() {
		Nt_HttpClient.requestDelTuijian(new Nt_HttpLinstener() {
			
			
			@Override
			public void onResult(BeanParent actData) {
				if (actData.isSucess()) {
					
					GameList.GamesData mDetail = (GameList.GamesData) actData;
					BeanLog.Log(mDetail.getData() +";");
					
				}
			}
		},"1");
	}
	static void requestSearchPre() {
		Nt_HttpClient.requestSearchPre(new Nt_HttpLinstener() {
			
			
			@Override
			public void onResult(BeanParent actData) {
				if (actData.isSucess()) {
					
					GameList.SearchPre mDetail = (GameList.SearchPre) actData;
					BeanLog.Log(mDetail.getData() +";");
					// Unlike the line above, this dereferences getData(), so a null data field
					// throws NullPointerException here.
					BeanLog.Log(mDetail.getData().getGame_name() +";");
					
				}
			}
		},"愤怒");
	}

	static void requestSearchResult() {
		// This request passes two string arguments after the listener: the same search text as
		// requestSearchPre and "1".
		Nt_HttpClient.requestSearchResult(new Nt_HttpLinstener() {
			
			
			@Override
			public void onResult(BeanParent actData) {
				if (actData.isSucess()) {
					
					GameList.GamesList mDetail = (GameList.GamesList) actData;
					BeanLog.Log(mDetail.getList()  +";");
					
				}
			}
		},"愤怒","1");
	}

	
	
	static void requestSearchKey() {
		Nt_HttpClient.requestSearchKey(new Nt_HttpLinstener() {
			
			
			@Override
			public void onResult(BeanParent actData) {
				if (actData.isSucess()) {
					
					GameList.SearchPage mDetail = (GameList.SearchPage) actData;
					// Hot and commend entries are both read from the same data object, so a null
					// getData() fails on the first call.
					BeanLog.Log(mDetail.getData().getHot() +";");
					BeanLog.Log(mDetail.getData().getCommend()  +";");
					
				}
			}
		});
	}
	
	static void requestEveryDownload() {
		Nt_HttpClient.requestEveryDownload(new Nt_HttpLinstener() {
			
			
			@Override
			public void onResult(BeanParent actData) {
				if (actData.isSucess()) {
					
					GameList.GamesData mDetail = (GameList.GamesData) actData;
					BeanLog.Log(mDetail.getData() +";");
					
				}
			}
		},"1");
	}
	
	static void requestUpdate() {
		Nt_HttpClient.requestUpdate(new Nt_HttpLinstener() {
			
			@Override
			public void onResult(BeanParent actData) {
				if (actData.isSucess()) {
					
					GameList.UpdataList mDetail = (GameList.UpdataList) actData;
					BeanLog.Log(mDetail.getData() +";");
					
					// Every element is cast to GameBeans.AppUpdateBean, so a list holding any
					// other type throws. An empty list logs only the line above.
					for (int i = 0; i < mDetail.getData().size(); i++) {
						BeanLog.Log(((GameBeans.AppUpdateBean) mDetail.getData().get(i)).getDesc());
					}
					
				}
			}
		});
	}
}
