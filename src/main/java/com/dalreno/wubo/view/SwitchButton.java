/*
 * Draws a pill-shaped two-state switch on top of a TextView. value is the thumb position, from 0
 * for off to 1 for on, and it places the thumb and picks the colours. A touch down calls toggle,
 * which animates value over 200 ms and only flips isOpen and notifies the listener when the
 * animation ends; setChecked jumps straight to a state with no animation and no callback.
 * onSizeChanged builds the rectangles that onDraw uses for the current fill style, and only isOpen
 * is kept through instance-state saving.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 自定义SwitchButton
 * 
 */

public class SwitchButton extends TextView {
	/**
	 * 画笔
	 */
	private Paint mPaint;

	private int thumbBackgroundColor;

	private int openBackgroundColor;

	private int offBackgroundColor;

	/**
	 * 矩形
	 */
	private RectF rectf;
	private RectF oval1;
	private RectF oval2;
	private RectF oval3;
	private RectF oval4;// 绘制两端的半圆
	/**
	 * 描边画笔宽度
	 */
	private Float strokeWidth = 4f;

	private int strokeColor;

	private float thumbStrokeWidth;

	/**
	 * With 0 the pill is painted in one fill-and-stroke colour. With 1 it is filled, then outlined
	 * in the stroke colour when off and in the open colour when on.
	 */
	private int fillStyle;

	private float value;// 滑块位置 范围0~1

	private boolean isOpen = false;// 当前状态 是否开启

	private int width = 0;

	private int height = 0;

	private float padding = 0;

	private boolean animating = false;

	/**
	 * Thumb radius for every position except 0: half the height, less half the thumb stroke and
	 * less 1 dp, set in onSizeChanged.
	 */
	private float r = 0;

	/**
	 * 状态改变监听
	 */
	public interface CheckChangeListener {
		public void onCheckChange(SwitchButton button, boolean isChecked);
	}

	private CheckChangeListener checkChangeListener;

	private ValueAnimator animator;

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(false);// 关闭抗锯齿
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);

		setStrokeWidth(dip2px(getContext(), 2));
		setThumbBackgroundColor(Color.WHITE);
		setOpenBackgroundColor(Color.parseColor("#42BDE5"));
		setOffBackgroundColor(Color.WHITE);

		setFillStyle(1);
		setStrokeColor(Color.parseColor("#cccccc"));
		setStrokeWidth(dip2px(getContext(), 1));
		setThumbStrokeWidth(dip2px(getContext(), 0.5f));
	}

	/**
	 * Any other value only prints a stack trace and keeps the previous style.
	 */
	public void setFillStyle(int fillStyle) {
		if (fillStyle == 1 || fillStyle == 0) {
			this.fillStyle = fillStyle;
		} else {
			try {
				throw new Exception("1为描边，0为不描边");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setStrokeWidth(float width) {
		this.strokeWidth = width;
	}

	public void setThumbStrokeWidth(float width) {
		this.thumbStrokeWidth = width;
	}

	public void setStrokeColor(@ColorInt int color) {
		strokeColor = color;
	}

	public void setOpenBackgroundColor(@ColorInt int color) {
		openBackgroundColor = color;
	}

	public void setOffBackgroundColor(@ColorInt int color) {
		offBackgroundColor = color;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggles on the press itself and ignores presses while an animation runs; super still
		// handles every event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!animating)
				this.toggle();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * @param checked 开启或者关闭
	 */
	public void setChecked(boolean checked) {
		// Sets the state and thumb position at once, with no animation and no listener call.
		isOpen = checked;
		if (isOpen) {
			value = 1f;
		} else {
			value = 0;
		}
		invalidate();
	}

	public void toggle() {
		// isOpen keeps the old state until the animation ends. The previous animator is cancelled
		// first so it stops writing value.
		boolean willOpen = isOpen ? false : true;
		if (animator != null) {
			animator.cancel();
		}

		if (willOpen) {
			animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		} else {
			animator = ValueAnimator.ofFloat(1.0f, 0.0f);
		}
		animator.setDuration(200);

		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The flip uses isOpen as it stood when the animation started, so each finished
				// animation inverts the state once and reports the new state.
				if (!isOpen) {
					isOpen = true;
					value = 1f;
					invalidate();
					if (checkChangeListener != null) {
						checkChangeListener.onCheckChange(SwitchButton.this, true);
					}
				} else {
					isOpen = false;
					value = 0;
					invalidate();
					if (checkChangeListener != null) {
						checkChangeListener.onCheckChange(SwitchButton.this, false);
					}
				}
				animating = false;

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				value = (Float) arg0.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void setThumbBackgroundColor(@ColorInt int color) {
		thumbBackgroundColor = color;
	}

	private void drawBackground(Canvas canvas) {
		mPaint.setStrokeWidth(strokeWidth);
		// Exact comparison: the background shows the open colour only while value is exactly 1, so
		// it stays in the off colour through the whole animation.
		if (value == 1.0f) {
			mPaint.setColor(openBackgroundColor);
		} else {
			mPaint.setColor(offBackgroundColor);
		}
		if (fillStyle == 0) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval1, 90, 180, false, mPaint);
			canvas.drawArc(oval2, -90, 180, false, mPaint);
			canvas.drawRect(rectf, mPaint);
		} else if (fillStyle == 1) {
			mPaint.setStyle(Paint.Style.FILL);// 设置是否实心


			// Full circles at both ends plus the middle rectangle form the solid pill. The outline
			// after it is drawn on rectangles inset by half the stroke width, so the stroke stays
			// inside the view.
			canvas.drawArc(oval1, 90, 360, false, mPaint);
			canvas.drawArc(oval2, -90, 360, false, mPaint);
			canvas.drawRect(rectf, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			if (value == 1) {
				mPaint.setColor(openBackgroundColor);
			} else {
				mPaint.setColor(strokeColor);
			}
			canvas.drawArc(oval3, 90, 180, false, mPaint);
			canvas.drawArc(oval4, -90, 180, false, mPaint);

			// Top and bottom edges of the outline, joining the two end arcs, each set half a
			// stroke in from the edge.
			canvas.drawLine(height / 2, strokeWidth / 2, width - height / 2 + strokeWidth / 2, strokeWidth / 2, mPaint);
			canvas.drawLine(height / 2, height - strokeWidth / 2, width - height / 2 + strokeWidth / 2,
					height - strokeWidth / 2, mPaint);
		}

	}

	private void drawThumb(Canvas canvas) {
		mPaint.setStrokeWidth(thumbStrokeWidth);
		mPaint.setColor(strokeColor);

		// Off: only a stroke-coloured ring at the left end. On: a plain thumb-coloured disc at the
		// right end. In between: a stroke-coloured disc with a thumb-coloured disc
		// thumbStrokeWidth smaller on top, which leaves a ring. The centre x is height/2 +
		// value*(width-height); with width 90 and height 45, value 0.5 gives 45.
		if (value == 0) {
			mPaint.setStyle(Paint.Style.STROKE);
			float r1 = height / 2f - thumbStrokeWidth;
			canvas.drawCircle(height / 2f, height / 2f, r1, mPaint);
		} else if (value == 1) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(thumbBackgroundColor);
			canvas.drawCircle(height / 2f + value * (width - height), height / 2f, r, mPaint);
		} else {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(height / 2f + value * (width - height), height / 2f, r, mPaint);
			mPaint.setColor(thumbBackgroundColor);
			canvas.drawCircle(height / 2f + value * (width - height), height / 2f, r - thumbStrokeWidth, mPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// After onMeasure, padding is 0.5, so width and height are the view size minus 1 px,
		// truncated.
		width = (int) (getWidth() - padding * 2);
		height = (int) (getHeight() - padding * 2);
		r = height / 2f - thumbStrokeWidth / 2f;
		r -= dip2px(getContext(), 1);

		if (fillStyle == 0) {
			oval1 = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, height, height - strokeWidth / 2);// 最左边半圆的参数
			oval2 = new RectF(width - height + strokeWidth / 2, 0 + strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);// 最右边半圆的参数
			rectf = new RectF(0 + height / 2f + strokeWidth / 2, 0 + strokeWidth / 2, width - height / 2f - strokeWidth / 2, height - strokeWidth / 2);// 中间矩形的参数
		} else if (fillStyle == 1) {
			oval1 = new RectF(0, 0, height, height);// 最左边半圆的参数
			oval2 = new RectF(width - height, 0, width, height);// 最右边半圆的参数
			rectf = new RectF(0 + height / 2f, 0, width - height / 2f, height);// 中间矩形的参数

			oval3 = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, height - strokeWidth / 2, height - strokeWidth / 2);// 最左边半圆的参数
			oval4 = new RectF(width - height + strokeWidth / 2, 0 + strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);// 最右边半圆的参数

		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Turns on anti-aliasing and bitmap filtering for the whole canvas, even though mPaint has
		// anti-aliasing off. The background is drawn before the thumb so the thumb lies on top.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.translate(padding, padding);
		drawBackground(canvas);
		drawThumb(canvas);

	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops update callbacks from redrawing a detached view.
		if (animator != null) {
			animator.cancel();
		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// dip2px(…, 0) returns 0.5 because of its rounding term, so padding is 0.5, and (int)
		// padding * 2 adds 0 to the measured size.
		padding = dip2px(this.getContext(), 0);
		if (this.getMeasuredHeight() != 0 && this.getMeasuredWidth() != 0) {
			this.setMeasuredDimension(this.getMeasuredWidth() + (int) padding * 2, this.getMeasuredHeight() + (int) padding * 2);
		} else {// 默认的宽高
			// When the measured size is zero, it falls back to 30 × 15 dp. At density 2 that is 60
			// × 30 px, after 60.5 and 30.5 are truncated.
			this.setMeasuredDimension((int) dip2px(this.getContext(), 30) + (int) padding * 2, (int) dip2px(this.getContext(), 15) + (int) padding * 2);
		}
	}

	public float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 for rounding but returns a float; only callers that cast to int get a rounded
		// pixel count.
		return dpValue * scale + 0.5f;
	}

	public void setOnCheckedChangeListener(CheckChangeListener checkChangeListener) {
		this.checkChangeListener = checkChangeListener;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		// Only the on/off state is saved; value, colours and style are not.
		ss.isOpen = isOpen;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;

		super.onRestoreInstanceState(ss.getSuperState());
		// Restoring goes through setChecked, so no animation plays and the listener is not called.
		this.setChecked(ss.isOpen);
	}

	static class SavedState extends View.BaseSavedState {
		private boolean isOpen;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			// The parcel holds the state as an int, 1 for on and 0 for off.
			isOpen = (1 == in.readInt());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(isOpen ? 1 : 0);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
