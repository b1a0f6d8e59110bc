/*
 * Two-column popup menu built entirely in code: a left list and a right list side by side in a
 * white box, set on a padded popup_bg backdrop. getPopupRootView creates every view.
 * setMainAdapter and setSecAdapter then attach adapters to those RecyclerViews, so they must be
 * called after it has run. Item clicks are forwarded to whichever listeners are set at click time.
 * The backdrop is the dismiss target, and the white box is the animated view.
 */
package com.dalreno.wubo.dialog.popup;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.LeftAdapter;
import com.dalreno.wubo.adapter.RightAdapter;
import com.dalreno.wubo.dialog.basepopup.BasePopupWindow;
import com.dalreno.wubo.event.OnItemClickCallBack;

/**
 * 二级菜单弹层
 */
public class SecMenuPopup extends BasePopupWindow {

    /**
     * These stay null until getPopupRootView builds them.
     */
    private RecyclerView leftView, rightView;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private Activity mContext;
    private LinearLayout container;
    /**
     * Targets for forwarded clicks; either may be null, in which case clicks are ignored.
     */
    private OnItemClickCallBack mainCallBack;
    private OnItemClickCallBack secCallBack;
    private RelativeLayout rootView;

    public SecMenuPopup(Activity context) {
        super(context);
    }

    public SecMenuPopup(Activity context, int w, int h) {
        super(context, w, h);
    }

    @Override
    public View getPopupRootView() {
        mContext = getContext();
        rootView = new RelativeLayout(mContext);
        // Padding is in pixels, 50 at the sides and 200 at the top and bottom, which leaves the
        // backdrop visible around the white box.
        rootView.setPadding(50, 200, 50, 200);
        rootView.setBackgroundColor(mContext.getResources().getColor(R.color.popup_bg));
        container = new LinearLayout(mContext);
        container.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        leftView = new RecyclerView(mContext);
        leftView.setLayoutManager(new LinearLayoutManager(mContext));

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both lists use MATCH_PARENT with weight 1, so they split the width equally. In a 600 px
        // container each list starts at 600, and the -600 excess is split as -300 each, leaving
        // 300 px apiece.
        layoutParams1.weight = 1;
        leftView.setLayoutParams(layoutParams1);

        rightView = new RecyclerView(mContext);
        rightView.setLayoutManager(new LinearLayoutManager(mContext));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 1;
        rightView.setLayoutParams(layoutParams2);

        container.addView(leftView);
        container.addView(rightView);
        rootView.addView(container);
        return rootView;
    }

    public void setMainAdapter(LeftAdapter mainAdapter) {
        this.leftAdapter = mainAdapter;
        // Dereferences leftView, so getPopupRootView must already have run.
        leftView.setAdapter(leftAdapter);
        // Wraps the adapter's clicks so that the listener set later through setOnMainItemListener
        // receives them.
        leftAdapter.setCallBack(new OnItemClickCallBack() {
            @Override
            public void onSelect(int position) {
                if (mainCallBack != null) {
                    mainCallBack.onSelect(position);
                }
            }
        });
    }

    public void setSecAdapter(RightAdapter secAdapter) {
        this.rightAdapter = secAdapter;
        rightView.setAdapter(rightAdapter);
        // Same forwarding as the left list, routed to secCallBack.
        rightAdapter.setCallBack(new OnItemClickCallBack() {
            @Override
            public void onSelect(int position) {
                if (secCallBack != null) {
                    secCallBack.onSelect(position);
                }
            }
        });
    }

    @Override
    protected Animation getShowAnimation() {
        // Uses the base class's default scale animation for showing.
        return getDefaultScaleAnimation();
    }

    @Override
    protected View getClickToDismissView() {
        return rootView;
    }

    @Override
    public View getAnimaView() {
        // Only the white box animates; the backdrop stays still.
        return container;
    }

    /**
     * Read at click time, so it can be set before or after the adapter.
     */
    public void setOnMainItemListener(OnItemClickCallBack callBack) {
        this.mainCallBack = callBack;
    }

    public void setOnSecItemListener(OnItemClickCallBack callBack) {
        this.secCallBack = callBack;
    }
}
