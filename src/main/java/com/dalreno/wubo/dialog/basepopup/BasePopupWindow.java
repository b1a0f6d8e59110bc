/*
 * Wraps an Android PopupWindow whose content, animated part and dismiss target come from subclass
 * hooks that are called inside this constructor. Because getPopupRootView runs from the superclass
 * constructor, subclass field initialisers run after it and would overwrite anything the hook
 * assigned. Showing dims the activity window to 0.7 alpha, and every dismissal, whether by tap,
 * the back key or an outside touch, restores full alpha through the dismiss listener.
 */
package com.dalreno.wubo.dialog.basepopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

import com.dalreno.wubo.base.BaseActivity;

/**
 * A PopupWindow over the activity: the subclass builds the root view (once, here), names the view
 * that animates and the view whose tap dismisses. Shows with getShowAnimation or getShowAnimator,
 * closes with getExitAnimator when one is given.
 */
public abstract class BasePopupWindow implements BasePopup {

    /**
     * All five are set once in the constructor, and every method below acts on this one window.
     */
    protected PopupWindow mPopupWindow;
    protected View mPopupView;
    protected View mAnimaView;
    protected View mDismissView;
    protected Activity mContext;

    public BasePopupWindow(Activity context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity context, int w, int h) {
        mContext = context;
        mPopupView = getPopupRootView();
        mPopupWindow = new PopupWindow(mPopupView, w, h);
        // A background drawable is needed for outside touches and the back key to close the window
        // on older platform versions; an empty ColorDrawable is transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Focusable lets the popup receive the back key, and with outside touch enabled a touch
        // beyond the window dismisses it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, including the animated one below, so the dim is
                // always undone.
                dim(1f);
            }
        });
        // Both hooks run after the root view exists, so they may return children of it.
        mAnimaView = getAnimaView();
        mDismissView = getClickToDismissView();
        // Without a dismiss view, only the back key or a touch outside the window closes the
        // popup.
        if (mDismissView != null) {
            mDismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // a tap on the content itself must not reach the dismiss view behind it
            if (mAnimaView != null && mAnimaView != mDismissView) {
                mAnimaView.setClickable(true);
            }
        }
    }

    /**
     * Return null to skip the view animation and fall back to getShowAnimator.
     */
    protected abstract Animation getShowAnimation();

    protected abstract View getClickToDismissView();

    public Animator getShowAnimator() {
        return null;
    }

    public Animator getExitAnimator() {
        return null;
    }

    /**
     * Turning clipping off lets the window extend past the screen bounds, for example under the
     * status bar.
     */
    public void setPopupWindowFullScreen(boolean needFullScreen) {
        mPopupWindow.setClippingEnabled(!needFullScreen);
    }

    /**
     * Inflates with no parent, so the layout's root layout parameters are dropped.
     */
    public View getPopupViewById(int layoutRes) {
        return LayoutInflater.from(mContext).inflate(layoutRes, null);
    }

    public View findViewById(int id) {
        return mPopupView == null ? null : mPopupView.findViewById(id);
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * Grows from nothing to full size about the view's centre over 300 ms.
     */
    protected Animation getDefaultScaleAnimation() {
        Animation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        return scale;
    }

    /**
     * The window is dimmed only when the host is a BaseActivity; in any other activity the popup
     * shows without dimming.
     */
    private void dim(float alpha) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).backgroundAlpha(mContext, alpha);
        }
    }

    public void showPopupWindow() {
        dim(0.7f);
        // Anchored to the decor view and centred, with no offset.
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation animation = getShowAnimation();
        Animator animator = getShowAnimator();
        // The view animation wins when both are given, but it also needs an animated view;
        // otherwise the Animator is used.
        if (animation != null && mAnimaView != null) {
            mAnimaView.startAnimation(animation);
        } else if (animator != null) {
            animator.start();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        Animator exit = getExitAnimator();
        // Without an exit animator, or when the window is already hidden, it closes at once.
        if (exit == null || !isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        // The real dismiss waits for the animation to end, so until then the window stays showing
        // and the dim stays.
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPopupWindow.dismiss();
            }
        });
        exit.start();
    }
}
