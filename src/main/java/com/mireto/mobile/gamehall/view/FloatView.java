/*
 * Draggable floating icon placed in a phone-type overlay window. The constructor fills the window
 * layout params taken from the application object so the icon starts near the bottom-right corner.
 * onTouchEvent tells a tap from a drag by how far the finger moves from its down point. While
 * dragging it moves the window through updateViewPosition, and on release it picks the left or
 * right image by which half of the screen the finger ended in. Taps reach only the listener stored
 * by setOnClickListener.
 */
package com.mireto.mobile.gamehall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mireto.mobile.gamehall.GameHallApplication;
import com.mireto.mobile.gamehall.commont.R;

/**
 * 
 * @文件名 FloatView.java
 * @类 简述 悬浮view
 */
public class FloatView extends ImageView {

	private float mTouchX; // 点下去相对于view的x
	private float mTouchY; // 点下去相对于View的y
	private float x; // 手指当前的屏幕绝对位置x
	private float y; // 手指当前的屏幕绝对位置y
	private float xnew;
	private float ynew;
	private WindowManager windowManager = (WindowManager) getContext()
			.getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
	/**
	 * The params object comes from the application, so every position written here lives in that
	 * shared object. updateViewLayout needs this view already attached to windowManager.
	 */
	WindowManager.LayoutParams windowManagerParams = ((GameHallApplication) getContext()
			.getApplicationContext()).getWindowParams();

	private boolean isMove = false;
	
	/**
	 * Side the icon was last dropped on; selects which pressed image ACTION_DOWN shows.
	 */
	private boolean isRight = false;

	private int defaultResource = R.drawable.htmlextend; // 拖动时显示的图片

	private int focusLeftResource = R.drawable.htmlextend; // 左边按下后状态

	private int focusRightResource = R.drawable.htmlextend; // 右边按下后状态
	
	private int leftResource = R.drawable.htmlextend; // 左边静止
	
	private int rightResource = R.drawable.htmlextend; // 右边静止

	Bitmap bitmap;

	private View.OnClickListener mClickListener;
	
	public FloatView(Context context) {
		super(context);
		isMove = false;
		isRight = false;
		setImageResource(leftResource);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.htmlextend);

		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;// 相对于TOP,LEFT的坐标设定
		// Example: a 1080-wide screen, ten_dp of 30 px and a 120 px bitmap give x = 1080 - 30 -
		// 120 = 930.
		windowManagerParams.x = getContext().getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(R.dimen.ten_dp)
				- bitmap.getWidth();
		windowManagerParams.y = getContext().getResources().getDisplayMetrics().heightPixels
				- (getResources().getDimensionPixelSize(R.dimen.ten_dp) * 4)
				- bitmap.getHeight() ;
		// 初始化的时候设置window的绝对坐标，view初始位置在左上角时，该坐标为view左上角的坐标，左上角包括titlebar
		System.out.println("windowManagerParams.y"+windowManagerParams.y);
		System.out.println("windowManagerParams.y"+getContext().getResources().getDisplayMetrics().heightPixels);
		System.out.println("windowManagerParams.y"+getResources().getDimensionPixelSize(R.dimen.ten_dp));
		System.out.println("windowManagerParams.y"+bitmap.getHeight());
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		System.out.println("statusBarHeight:" + statusBarHeight);
		x = event.getRawX();
		// Subtracts the status bar height so the finger position is in the same coordinates as
		// windowManagerParams.y.
		y = event.getRawY() - statusBarHeight;
		Log.i("tag", "currX" + x + "====currY" + y);// getRawX()和getRawY()获取的是整个手机屏幕的坐标系
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			// Touch point inside the view, kept so updateViewPosition can hold the grabbed spot
			// under the finger.
			mTouchX = event.getX();
			mTouchY = event.getY();
			xnew = mTouchX;
			ynew = mTouchY;
			isMove = false;
			Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
			if (isRight) {
				setImageResource(focusRightResource);
			} else {
				setImageResource(focusLeftResource);
			}
			System.out.println("aaa333" );
			break;
		case MotionEvent.ACTION_MOVE: // 拖动
			System.out.println("bbb1"+xnew);
			System.out.println("bbb2"+ynew);
			System.out.println("bbb3"+ynew);
			System.out.println("bbb4"+event.getX());
			System.out.println("bbb5"+event.getY());
			// A drag starts once the finger moves more than 10 px horizontally or 15 px vertically
			// from the down point; smaller jitter still counts as a tap.
			if ((Math.abs(xnew - event.getX()) > 10)
					|| (Math.abs(ynew - event.getY()) > 15)) {
				isMove = true;
				setImageResource(defaultResource);
				updateViewPosition();
				System.out.println("aaa22" );

			}
			break;
		case MotionEvent.ACTION_UP: // 离开
					if (isMove) {
						isMove = false;
						// screenWidth / 2 is integer division, so a 1080 screen splits at 540, and
						// a finger at x 540 counts as left.
						float halfScreen = screenWidth / 2;
						if (x <= halfScreen) {
							// 在左边
							setImageResource(leftResource);
							isRight = false;
						} else {
							// 在右边
							setImageResource(rightResource);
							isRight = true;
						}
						updateViewPosition();
					} else {
						// The listener is called here because onTouchEvent consumes every event
						// and never runs the ImageView's own click handling.
						if (mClickListener != null) {
							mClickListener.onClick(this);
						}
						System.out.println("aaa qqq" );
						setImageResource(leftResource);
					}
					mTouchY = 0;
					mTouchX = 0;
					System.out.println("aaa bb"+isMove );
				break;
		}
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
	}

	/**
	 * 更新view位置
	 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		windowManagerParams.x = (int) (x - mTouchX);
		// Keeps the grabbed point under the finger: a finger at x 500 that grabbed the view 40 px
		// from its left edge puts the window at x 460.
		windowManagerParams.y = (int) (y - mTouchY);
		System.out.println("X"+x+"y"+y+"mTouchX"+mTouchX+"mTouchy"+mTouchY);
		// 刷新
		if (windowManager != null || windowManagerParams != null) {
			windowManager.updateViewLayout(this, windowManagerParams);
		}
	}
}
