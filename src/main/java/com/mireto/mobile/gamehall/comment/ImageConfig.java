/*
 * Shared image-loader display options, each built once when the class loads. The icon set and the
 * banner set are reused under extra field names. Changing one builder therefore changes every
 * alias of it.
 */
package com.mireto.mobile.gamehall.comment;

import android.graphics.Bitmap;

import com.mireto.mobile.gamehall.commont.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * universal-image-loader 的显示选项
 */
public class ImageConfig {

	/** 游戏图标：加载中、无地址、失败时显示默认图标 */
	public static final DisplayImageOptions img_list_item_icon = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_7klogo).showImageForEmptyUri(R.drawable.ic_7klogo)
			.showImageOnFail(R.drawable.ic_7klogo).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Same instance as img_list_item_icon, not a separate set of options.
	 */
	public static final DisplayImageOptions image_option = img_list_item_icon;

	/**
	 * Also the same instance as img_list_item_icon.
	 */
	public static final DisplayImageOptions zhuanji_img_list_item_icon = img_list_item_icon;

	/** 横幅、大图 */
	public static final DisplayImageOptions img_ads_top = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_7klogo).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Alias of img_ads_top, which shows a placeholder only for an empty URI, not while loading or
	 * on failure.
	 */
	public static final DisplayImageOptions ONLINEGAME = img_ads_top;

	/** 全屏的游戏截图，按屏幕缩小采样 */
	public static final DisplayImageOptions image_option_fullscreen = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
}
