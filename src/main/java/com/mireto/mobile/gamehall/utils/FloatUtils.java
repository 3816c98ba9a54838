/*
 * startAnimation reads the window positions of both views, adds a panel over the start view's
 * window through addFloatView, loads the image by URL into it and runs the set from
 * createAnimation. The listener removes the panel on end or repeat through removeFloatView.
 * Inflating, adding and removing all use the context from Pipa_CommontUtils.getGlobeContext(),
 * while the start view supplies the window token.
 */
package com.mireto.mobile.gamehall.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.commont.R;

/**
 * Flies an image from one view to another in a full-size panel over the app's own window, then
 * removes the panel.
 */
public class FloatUtils {

	public static void startAnimation(View form, View to, String url_connt) {
		// Either null view returns before any panel is added, so nothing has to be cleaned up.
		if (form == null) {
			return;
		}
		// Positions are window coordinates. The panel sits at 0,0 of that window and fills it, so
		// they can be used directly as translation values.
		int[] local_start = new int[2];
		form.getLocationInWindow(local_start);
		if (to == null) {
			return;
		}
		int[] local_end = new int[2];
		to.getLocationInWindow(local_end);

		final View float_view = addFloatView(form);

		ImageView imgs = (ImageView) float_view.findViewById(R.id.anim_img);
		// The animation starts right after this call without waiting for a load callback.
		ImageLoader.getInstance().displayImage(url_connt, imgs);
		Animation mAnimation = createAnimation(local_start, local_end);
		imgs.startAnimation(mAnimation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Cancelling on a repeat limits the flight to one pass before the panel goes.
				animation.cancel();
				removeFloatView(float_view);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// removeFloatView ignores failures, so a second removal is harmless.
				removeFloatView(float_view);
			}
		});
	}

	private static Animation createAnimation(int[] start, int[] end) {

		// true makes the children share the set's interpolator.
		AnimationSet mAnimationSet = new AnimationSet(true);

		// Absolute pixel values: a start at 40,300 and an end at 600,80 move the image from 40,300
		// to 600,80 in 300 ms.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(start[0], end[0], start[1], end[1]);
		mTranslateAnimation.setDuration(300);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setFillEnabled(true);

		// Shrinks to 10% about a pivot at 10% of its own width and height, near the top-left, over
		// the same 300 ms as the move.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
		mScaleAnimation.setDuration(300);
		// fillAfter holds the final state until the panel is removed.
		mScaleAnimation.setFillAfter(true);
		mScaleAnimation.setFillEnabled(true);
		
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		return mAnimationSet;
	}

	private static View addFloatView(View form) {
		View mFloatView = LayoutInflater.from(Pipa_CommontUtils.getGlobeContext()).inflate(R.layout.float_image_anim, null);

		// 设置LayoutParams(全局变量）相关参数
		WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

		// A panel on the start view's window needs no overlay permission, as a popup does.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL; // 类型,重要
		// A panel needs an existing window's token, so the start view must be attached to a window
		// or addView fails.
		windowManagerParams.token = form.getWindowToken();
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// Not focusable or touchable, so taps during the flight reach the window below.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;

		// 设置悬浮窗口长宽数据
		windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		WindowManager windowManager = (WindowManager) Pipa_CommontUtils.getGlobeContext().getSystemService(Context.WINDOW_SERVICE);

		windowManager.addView(mFloatView, windowManagerParams);

		return mFloatView;
	}

	private static void removeFloatView(View view) {
		try{
		WindowManager windowManager = (WindowManager) Pipa_CommontUtils.getGlobeContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(view);
		}catch(Exception e){
			// 视图可能已被移除
		}
	}
}
