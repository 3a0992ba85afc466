/*
 * Draws a track with a highlighted span between two round thumbs, and maps between values and x
 * positions: left() and right() bound the thumb centres, toX places a value on them, and toValue
 * clamps a touch back into the bounds. Call setRangeValues first, because all four ints start at
 * zero. Touches then write selectedMin or selectedMax, and the two getters read them.
 */
package com.AlvoRa.videoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs that picks a range between two bounds. A drag moves the thumb nearer to
 * the touch, within the bounds and never past the other thumb; the listener is told of the range
 * when the drag ends.
 */
public class RangeSeekBar extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, T minValue, T maxValue);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	/**
	 * When setRangeValues gets min <= max, absoluteMin <= selectedMin <= selectedMax <=
	 * absoluteMax holds, because each touch clamps to the bounds and to the other thumb.
	 */
	private int absoluteMin, absoluteMax, selectedMin, selectedMax;
	/**
	 * Chosen once on ACTION_DOWN and kept for the MOVE and UP events of the same drag.
	 */
	private boolean draggingMin;
	private OnRangeSeekBarChangeListener<Integer> listener;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 12 dp thumb radius in pixels, for example 24 px at density 2. The track ends are inset
		// by this radius so that a thumb at either bound is drawn whole.
		thumbRadius = 12 * getResources().getDisplayMetrics().density;
	}

	/** Sets the bounds and selects the whole range between them. */
	public void setRangeValues(int min, int max) {
		absoluteMin = selectedMin = min;
		absoluteMax = selectedMax = max;
		invalidate();
	}

	public Integer getSelectedMinValue() {
		return selectedMin;
	}

	public Integer getSelectedMaxValue() {
		return selectedMax;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<Integer> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height fits one thumb plus padding, and resolveSize lets a parent's exact or smaller
		// limit win.
		int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	private float left() {
		return getPaddingLeft() + thumbRadius;
	}

	private float right() {
		return getWidth() - getPaddingRight() - thumbRadius;
	}

	private float toX(int value) {
		// Equal bounds would divide by zero, so both thumbs sit at the left end.
		if (absoluteMax == absoluteMin) {
			return left();
		}
		// A linear map: with left 24, right 376 and bounds 0..100, the value 50 gives 24 + 352 *
		// 50 / 100 = 200.
		return left() + (right() - left()) * (value - absoluteMin) / (float) (absoluteMax - absoluteMin);
	}

	private int toValue(float x) {
		// The fraction is clamped to 0..1, so a touch beyond either end selects the nearest bound.
		// With the figures above, x = -50 gives absoluteMin and x = 200 gives (200 - 24) / 352 =
		// 0.5, which is 50.
		float fraction = Math.min(1f, Math.max(0f, (x - left()) / (right() - left())));
		// Subtracting in float keeps a wide int range from overflowing before the rounding.
		return absoluteMin + Math.round(fraction * (absoluteMax - (float) absoluteMin));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getPaddingTop() + thumbRadius;
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(left(), y, right(), y, paint);
		paint.setColor(Color.rgb(0x2E, 0x86, 0xC1));
		canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
		canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float minX = toX(selectedMin), maxX = toX(selectedMax);
			// The nearer thumb is dragged, and on a tie the max thumb is taken. The exception is
			// when both thumbs share one spot and the touch is left of it, so stacked thumbs can
			// still be pulled apart in either direction.
			draggingMin = Math.abs(x - minX) < Math.abs(x - maxX) || (minX == maxX && x < minX);
			// Keeps a scrolling parent from taking over a horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through: the thumb goes to the touch at once
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int value = toValue(x);
			if (draggingMin) {
				// Clamping against the other thumb keeps the range from inverting; a drag past it
				// leaves both thumbs together.
				selectedMin = Math.min(value, selectedMax);
			} else {
				selectedMax = Math.max(value, selectedMin);
			}
			invalidate();
			// Only lifting the finger reports, so a listener gets one call per drag rather than
			// one per move.
			if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
				listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
			}
			return true;
		default:
			// Other actions, such as a cancel, go to the default handling, and the thumb keeps its
			// last position.
			return super.onTouchEvent(event);
		}
	}
}
