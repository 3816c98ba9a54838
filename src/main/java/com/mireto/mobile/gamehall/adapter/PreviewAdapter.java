/*
 * Supplies a Gallery with image views that show a list of preview image URLs, each loaded through
 * the shared Universal Image Loader instance. In tiled mode the count is Integer.MAX_VALUE and
 * positions wrap modulo the list size, so the gallery seems to scroll without end. In full-screen
 * mode positions map straight onto the list. updateDate must supply a non-empty list before the
 * gallery asks for views, because mPreviews starts null.
 */
package com.mireto.mobile.gamehall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.detail.FocePortraitImageView;
import com.mireto.mobile.gamehall.view.FixedHeightImageView;

import java.util.List;

public class PreviewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mPreviews;
	boolean mIsFullScreen;
	ImageLoader mImageLoader;

	public PreviewAdapter(Context context) {
		mContext = context;
		mIsFullScreen = false;
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * 
	 * @param context
	 * @param isFullScreen
	 *            if isFullScreen is true,the preview will not be tiled
	 */
	public PreviewAdapter(Context context, boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
	}

	public void updateDate(List<String> previews) {
		mPreviews = previews;
	}

	/**
	 * if the isFullScreen is true,return the preview number,
	 * 
	 * otherwise, return the Integer.MAX_VALUE max of the int to support scroll
	 * endless of gallery.
	 */
	@Override
	public int getCount() {
		return mIsFullScreen ? mPreviews.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// In tiled mode the position wraps around the list: with 3 previews, position 7 gives 7 %
		// 3 = 1, the second URL.
		return mIsFullScreen ? mPreviews.get(position) : mPreviews.get(position
				% mPreviews.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FocePortraitImageView preview = null;
		FixedHeightImageView previewTiledImage = null;
		// The view type depends only on mIsFullScreen, which is set once in the constructor, so a
		// recycled convertView always has the type this cast expects.
		if (convertView == null) {
			if (!mIsFullScreen) {
				previewTiledImage = new FixedHeightImageView(mContext);
				// The fixed height is 260 dp converted to pixels; at a density of 2.0 that is 520
				// px.
				previewTiledImage
						.setHeight((int) (260.0f * Constant.screenDensity));
				previewTiledImage
						.setAdjustViewBounds(true);
			} else {
				preview = new FocePortraitImageView(mContext);
				preview.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				preview.setAdjustViewBounds(true);
			}
		} else {
			if (!mIsFullScreen) {
				previewTiledImage = (FixedHeightImageView) convertView;
			} else {
				preview = (FocePortraitImageView) convertView;
			}
		}
		// Same index mapping as getItem, so a tiled position past the list end reuses an earlier
		// URL.
		String previewUrl = mIsFullScreen ? mPreviews.get(position)
				: mPreviews.get(position % mPreviews.size());

		if (!mIsFullScreen) {
			mImageLoader.displayImage(previewUrl, previewTiledImage, ImageConfig.image_option_fullscreen);
			return previewTiledImage;
		} else {
			mImageLoader.displayImage(previewUrl, preview, ImageConfig.image_option_fullscreen);
			return preview;
		}

	}

}
