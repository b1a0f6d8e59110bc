/*
 * Expands and collapses by animating its own layout height, from 0 up to the measured content
 * height or from the current height down to 0. The expanded flag changes as soon as expand or
 * collapse is called, not when the animation ends, so toggle during an animation reverses
 * direction. Only one animator exists at a time: each call cancels the previous one, and a
 * cancelled animator's end handler does nothing.
 */
package com.dalreno.wubo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A container that is collapsed (gone) at first and opens to its content's height, with or
 * without a height animation.
 */
public class ExpandableLayout extends FrameLayout {
    private static final int DURATION = 300;

    private boolean expanded = false;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts GONE, matching expanded being false, so nothing shows until expand is called.
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            collapse(true);
        } else {
            expand(true);
        }
    }

    public void expand(boolean animate) {
        expanded = true;
        cancelAnimation();
        setVisibility(VISIBLE);
        if (!animate) {
            // Without animation the height becomes WRAP_CONTENT straight away.
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
        // Before the first layout getWidth is 0, so the parent's width is used; if that is 0 as
        // well, the content is measured without a width limit.
        int width = getWidth() > 0 ? getWidth() : ((View) getParent()).getWidth();
        // An unspecified height yields the content's full natural height, which becomes the
        // animation's target.
        measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(0, getMeasuredHeight(), true);
    }

    public void collapse(boolean animate) {
        expanded = false;
        cancelAnimation();
        // When the view is already hidden or no animation is wanted, it is simply hidden.
        if (!animate || getVisibility() != VISIBLE) {
            setVisibility(GONE);
            return;
        }
        // Starts from the height now laid out, so a collapse begun during an expansion continues
        // from where the view was.
        animateHeight(getHeight(), 0, false);
    }

    private void animateHeight(int from, int to, final boolean opening) {
        // Set before starting so the first frame already has the start height, for example 0 when
        // opening, rather than flashing the full content.
        setHeight(from);
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animation: cancel is followed by onAnimationEnd, and without this flag a
            // cancelled collapse would still hide the view after a new expand had started.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Reached only by an animation that ran to the end; after a collapse the view is
                // also hidden, returning it to its initial state.
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!opening) {
                    setVisibility(GONE);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // Dropped so that the next call does not cancel an animator that has already been
            // replaced.
            animator = null;
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            // Until the view has a parent it has no layout params, and the height change is
            // skipped.
            return;
        }
        lp.height = height;
        setLayoutParams(lp);
    }
}
