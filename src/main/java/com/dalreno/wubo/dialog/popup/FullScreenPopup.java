/*
 * Full-screen popup whose content view slides up 250 px with an overshoot while fading in on show,
 * and slides down while fading out on exit. It gives BasePopupWindow its layout, its animated view
 * and its dismiss target, and uses Animator sets instead of view Animations.
 */
package com.dalreno.wubo.dialog.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.dalreno.wubo.R;
import com.dalreno.wubo.dialog.basepopup.BasePopupWindow;
import com.dalreno.wubo.dialog.interpolator.OverShootInterpolator;

/**
 * 全屏弹层
 */
public class FullScreenPopup extends BasePopupWindow {

    public FullScreenPopup(Activity context) {
        super(context);
        // 强制为全屏
        setPopupWindowFullScreen(true);
    }

    @Override
    protected Animation getShowAnimation() {
        // Returns no Animation, because the show motion is defined in getShowAnimator.
        return null;// 使用Animator实现动画
    }

    @Override
    public Animator getShowAnimator() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator transAnimator = ObjectAnimator
                .ofFloat(mAnimaView, "translationY", 250f, 0f).setDuration(600);
        // With the default factor 2 the curve peaks at 1.125 halfway through, so the view briefly
        // rises about 31 px above its rest position.
        transAnimator.setInterpolator(new OverShootInterpolator());

        // The fade ends at 375 ms, well before the 600 ms slide finishes.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAnimaView,
                "alpha", 0.4f, 1f).setDuration(375);

        set.playTogether(transAnimator, alphaAnimator);
        return set;
    }

    @Override
    public Animator getExitAnimator() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator transAnimator = ObjectAnimator
                .ofFloat(mAnimaView, "translationY", 0f, 250f).setDuration(600);
        // Factor -6 gives a slow start: after 300 ms the curve is at 0.125, so the view has moved
        // only about 31 px.
        transAnimator.setInterpolator(new OverShootInterpolator(-6f));

        // The 800 ms fade outlasts the 600 ms slide, so the view finishes fading after it stops
        // moving.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAnimaView,
                "alpha", 1f, 0f).setDuration(800);
        set.playTogether(transAnimator, alphaAnimator);
        return set;
    }

    @Override
    protected View getClickToDismissView() {
        // The whole root layout is the tap-to-dismiss area.
        return getPopupRootView();
    }

    @Override
    public View getPopupRootView() {
        return getPopupViewById(R.layout.popup_fullscreen);
    }

    @Override
    public View getAnimaView() {
        // Looks up popup_anima inside the inflated popup layout.
        return findViewById(R.id.popup_anima);
    }
}
