/*
 * Adapter that shows a list of preview image URLs, one image view per row, loaded through the
 * shared ImageLoader. setDatas swaps the list and getView recycles rows through a ViewHolder. The
 * static rotatebm helper scales landscape bitmaps and turns them upright.
 */
package com.mireto.mobile.gamehall.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;

import java.util.ArrayList;
import java.util.List;

public class TempAdapter extends BaseAdapter {

	private List<String> mPreviews;
	private Context mContext;

	ImageLoader mImageLoader;

	public TempAdapter(Context context) {
		mContext = context;
		// Starts empty so getCount returns 0 before setDatas; passing null to setDatas would make
		// getCount throw NullPointerException.
		mPreviews = new ArrayList<String>();
		mImageLoader = ImageLoader.getInstance();
	}

	public void setDatas(List<String> previews) {
		// Keeps the caller's list itself and does not notify, so the view refreshes only when
		// notifyDataSetChanged is called elsewhere.
		mPreviews = previews;
	}

	@Override
	public int getCount() {
		return mPreviews.size();
	}

	@Override
	public Object getItem(int position) {
		return mPreviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	
	public static Bitmap rotatebm(Bitmap orginalBmp, int angle){

		Bitmap bitmap = orginalBmp;
	    int width = orginalBmp.getWidth() ;
	    int height = orginalBmp.getHeight() ;

	    // only landscape bitmaps are scaled and turned upright; others are returned as they are
	    if (width > height) {
		    Matrix matrix = new Matrix();
		    int newWidth = 158 ;
		    // Example: a 400x200 bitmap gives newHeight 158 and scales of 0.395 by 0.79, which
		    // makes a 158x158 square; 800x450 gives newHeight 177 and, after the 90 degree turn, a
		    // 177x158 result.
		    int newHeight = (int) (316.0 * height / width) ;
		    // 计算缩放比例
		    float scaleWidth = ((float) newWidth) / width ;
		    float scaleHeight = ((float) newHeight) / height ;
		    // 取得想要缩放的matrix 参数
		    matrix.postScale(scaleWidth, scaleHeight);
		    matrix.postRotate(90);

		    bitmap = Bitmap.createBitmap(orginalBmp, 0, 0, orginalBmp.getWidth(), orginalBmp.getHeight(), 
		    		matrix, true);
	    }
	    return bitmap;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gdetail_previews_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (FocePortraitImageView)convertView
					.findViewById(R.id.gdetail_previews_mini);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String url = mPreviews.get(position);
		viewHolder.imageView.setTag(mPreviews.get(position));
		mImageLoader.displayImage(url, viewHolder.imageView, ImageConfig.image_option_fullscreen);
		return convertView;
	}

	class ViewHolder {
		FocePortraitImageView imageView;
	}

}
