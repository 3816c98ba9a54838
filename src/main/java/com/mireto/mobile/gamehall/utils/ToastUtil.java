/*
 * Shows short toasts centred on screen and raised 60 pixels, built from text, a string resource or
 * an image. The text-only overload reuses one static toast made from the global context, so
 * repeated calls replace its text instead of stacking. The other overloads build a new toast on
 * each call.
 */
package com.mireto.mobile.gamehall.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

public class ToastUtil {

	private static Toast mToast;
	
	public static void showToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -60);
		toast.show();
	}
	
	public static void showToast(String text) {
		// Created once, with gravity set only at that point; later calls just swap the text.
		if(mToast == null){
			mToast = Toast.makeText(Pipa_CommontUtils.getGlobeContext(), text, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, -60);
		}
		mToast.setText(text);
		mToast.show();
	}

	public static void showToast(Context context, int textId) {
		Toast toast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -60);
		toast.show();
	}
	
	public static void showImageToast(Context context, int imageId) {
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(imageId);
		Toast toast=new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, -60);
		toast.setView(imageView);
		toast.show();
	}
}
