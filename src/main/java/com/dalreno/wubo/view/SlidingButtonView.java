/*
 * Lets the row's HorizontalScrollView be dragged freely, then on release settles it either fully
 * open, showing the delete view, or back at zero. The listener hears every down and move while a
 * drag is under way, and hears once more when a release leaves the row open. closeMenu is the
 * public way to shut the row from outside.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dalreno.wubo.R;

/**
 * A message row that slides left to reveal its delete button (R.id.tv_delete). Released past half
 * the button's width it snaps open and reports onMenuIsOpen, otherwise it snaps shut.
 */
public class SlidingButtonView extends HorizontalScrollView {

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }

    private IonSlidingButtonListener mListener;
    private View mDelete;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With overscroll off, the row stops flush at both ends of its scroll range.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDelete = findViewById(R.id.tv_delete);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL are consumed here without calling super, so HorizontalScrollView's
                // own fling never starts and snap alone decides where the row rests.
                snap();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void snap() {
        int width = mDelete == null ? 0 : mDelete.getWidth();
        // With a 120 px delete view, a release at scrollX 60 or more opens the row to 120. At 59,
        // or when the view is missing or not yet laid out (width 0), the row closes.
        if (width > 0 && getScrollX() >= width / 2) {
            smoothScrollTo(width, 0);
            if (mListener != null) {
                mListener.onMenuIsOpen(this);
            }
        } else {
            closeMenu();
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }
}
