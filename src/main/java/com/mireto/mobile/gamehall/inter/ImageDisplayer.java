/*
 * Image load callback: success passes the loaded bitmap, and failure passes a second bitmap for
 * the same view.
 */
package com.mireto.mobile.gamehall.inter;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageDisplayer {

	public void onImageLoadedSuccess(ImageView imageView, Bitmap bitmap);

	public void onImageLoadedFailed(ImageView imageView,Bitmap loadingBitmap);
}
