/*
 * Adapter that hands row building to a Base_ViewObtain. getView fetches the item through the
 * subclass's getItem and passes it, with the position and the recycled view, to the obtainer. The
 * constructor gives the obtainer the same Activity, so the obtainer's getActivity works once the
 * adapter exists.
 */
package com.mireto.mobile.gamehall.adapter.wrap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class Strong_ListAdapter<T> extends BaseAdapter {
    View.OnClickListener mListener;
    Base_ViewObtain<T> mObtain;
    Activity mActivity;
    ListView mListView;

    public Strong_ListAdapter(Base_ViewObtain<T> obtain, Activity activity) {
        this.mObtain = obtain;
        mActivity = activity;
        obtain.setOnActivity(activity);
    }

    /**
     * This listener is held by the adapter only; the obtainer keeps the one given to its own
     * constructor.
     */
    public void setOptionOnClickListener(View.OnClickListener listener){
        this.mListener = listener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return mObtain.getView(getItem(i), i, view, viewGroup);
    }

    @Override
    public abstract T getItem(int i);
}
