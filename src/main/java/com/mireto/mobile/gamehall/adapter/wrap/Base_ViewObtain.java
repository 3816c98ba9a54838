/*
 * Base for objects that build one list row from an item of type T. It holds the shared
 * ImageLoader, a click listener for subclasses, and the Activity that Strong_ListAdapter's
 * constructor passes in through setOnActivity.
 */
package com.mireto.mobile.gamehall.adapter.wrap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class Base_ViewObtain<T> {
    Activity mActivity;
    ImageLoader mImageLoader;
    View.OnClickListener mListener;

    public Base_ViewObtain(View.OnClickListener mListener) {
        this.mListener = mListener;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setOnActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public Activity getActivity(){
        return mActivity;
    }

    public abstract View getView(T t,int pos, View view, ViewGroup viewGroup);
}
