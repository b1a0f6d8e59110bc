// Stand-in for com.daimajia.swipe.SwipeLayout (the AndroidSwipeLayout library, not served by Maven
// Central): a FrameLayout whose last child (the surface) slides left on a horizontal swipe, revealing the
// children beneath it (the bottom view, laid out at the right edge). Only the calls the app makes.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private boolean swipeEnabled = true;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** When off, the surface stays closed and swipes pass through. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            setOffset(0);
        }
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far the surface may slide: the width of the bottom view. */
    private int range() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void setOffset(float offset) {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(Math.max(-range(), Math.min(0, offset)));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(startOffset + ev.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Settles open when past half the bottom view, closed otherwise.
                setOffset(surface().getTranslationX() < -range() / 2f ? -range() : 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
