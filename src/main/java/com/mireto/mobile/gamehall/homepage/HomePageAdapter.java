/*
 * Supplies the pages of a ViewPager, one per HotGame, each an inflated image view whose thumbnail
 * the shared ImageLoader loads. Tapping a page first checks the network, then opens a category
 * screen or a game's detail screen depending on the entry.
 */
package com.mireto.mobile.gamehall.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.category.CategorySubActivity;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends PagerAdapter {

    private ArrayList<GameBeans.HotGame> mList;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    int count;
    private Context mContext;

    public HomePageAdapter(Context context, List<GameBeans.HotGame> list) {
	mContext = context;
	// The cast needs an ArrayList; any other List implementation throws ClassCastException here.
	mList = (ArrayList<GameBeans.HotGame>) list;
	mInflater = LayoutInflater.from(mContext);
	imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
	return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	// instantiateItem returns the page view itself as its key, so an identity comparison matches a
	// page to its view.
	return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

	final GameBeans.HotGame bean = mList.get(position);
	// A new view is inflated for every page with no reuse; destroyItem removes it from the
	// container again.
	View convertView = mInflater.inflate(R.layout.homepage_head_fragment, null);
	ImageView mIcon = (ImageView) convertView.findViewById(R.id.imageView1);
	mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
	// A null entry still gets a page showing the loader's placeholder from img_ads_top; a tap on
	// it opens nothing.
	if (bean == null) {
	    imageLoader.displayImage("", mIcon, ImageConfig.img_ads_top);

	} else {
	    imageLoader.displayImage(bean.getThumb(), mIcon, ImageConfig.img_ads_top);
	}
	convertView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (!Pipa_CommontUtils.isNeworkEnable()) {
		    ToastUtil.showToast("请打开网络重试");
		    return;
		}
		if (bean == null) {
		    return;
		}
		// A category entry opens CategorySubActivity with its cid under "categroy", its tid under
		// "tag" and its title under "title".
		if (bean.isCategory()) {// 是专辑
		    Intent it = new Intent(mContext, CategorySubActivity.class);
		    it.putExtra("categroy", bean.getCid());
		    it.putExtra("tag", bean.getTid());
		    it.putExtra("title", bean.getTitle());
		    mContext.startActivity(it);
		    return;
		} else if (bean.isGame()) {
		    // The type id becomes a string by concatenation, and the cast requires the adapter's
		    // Context to be an Activity. An entry that is neither a category nor a game does
		    // nothing.
		    IntentUtils.startDetail((Activity) mContext, bean.getTypeid() + "", bean.getApkpackage());
		}
	    }
	});
	container.addView(convertView);
	return convertView;
    }
}
