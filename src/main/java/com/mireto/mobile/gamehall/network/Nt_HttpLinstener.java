/*
 * Callback that receives each request's parsed bean or ErrorBean.
 */
package com.mireto.mobile.gamehall.network;

import com.mireto.mobile.gamehall.bean.BeanParent;

/**
 * 请求后的执行回调接口
 * 
 */
public interface Nt_HttpLinstener {
	public void onResult(BeanParent parent);
}
