/*
 * Draws one white circle per adapter page, filled for the current page and outlined for the rest.
 * It keeps the current index in step with a ViewPager that it registers itself on. Page-change
 * callbacks from the pager update the index and redraw, then are passed on unchanged to the
 * listener given to setOnPageChangeListener.
 */
package com.dalreno.wubo.view.appintroanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页的圆点指示器：每页一个点，当前页的点实心
 */
public class DotPageIndicator extends View implements PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot; both setCurrentItem and onPageSelected set it.
     */
    private int current;

    public DotPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        current = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager or no adapter the count is 0 and nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        // Dots have radius h/4 and centres 4r apart, so n dots span (4n-2)r, and start is the
        // first centre once that span is centred. Example: height 20 gives r 5 and three dots span
        // 50 px, so in a 100 px width the centres land at 30, 50 and 70.
        float start = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(start + i * 4 * radius, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
