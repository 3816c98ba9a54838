package com.mireto.mobile.gamehall.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch for the settings page: a click toggles it. It draws a rounded track, green when
 * on and grey when off, with a white knob at the right end when on and at the left end when off.
 */
public class SwitchButton extends CompoundButton {
	private static final int COLOR_ON = 0xff4cd964;
	private static final int COLOR_OFF = 0xffcccccc;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final float density;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Without a button style the view is not clickable, and then a tap would not toggle it.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wants 50x28 dp, e.g. 100x56 px at density 2; the parent's spec may change it.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		// Half the height makes the track ends fully round and gives the knob's centre.
		float radius = h / 2;
		track.set(0, 0, getWidth(), h);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(0xffffffff);
		// The knob centre sits one radius in from the end that matches the state.
		float knobX = isChecked() ? getWidth() - radius : radius;
		// The knob radius is 2 dp smaller, leaving a rim of track, e.g. a 28 dp high track gives a
		// 24 dp knob.
		canvas.drawCircle(knobX, radius, radius - 2 * density, paint);
	}
}
