/*
 * A centred white list, four fifths of the screen wide, over a popup_bg backdrop that fills the
 * window. The backdrop is the dismiss view and the list is the animated one, so a tap beside the
 * list closes the popup and the list scales in on show. A row can be chosen by tapping or from
 * code through performOnItemClick, and both routes go through the same item listener.
 */
package com.dalreno.wubo.dialog.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.dialog.basepopup.BasePopupWindow;

/**
 * 列表弹层: a list that scales in; a tap on a row calls the listener and closes the popup.
 */
public class ScalePopup extends BasePopupWindow {

    private FrameLayout rootView;
    private ListView listView;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ScalePopup(Activity context) {
        super(context);
    }

    @Override
    public View getPopupRootView() {
        // Called from the superclass constructor before this class's fields are otherwise set, so
        // the views are assigned here and these fields must not get initialisers, which would run
        // later and wipe them.
        rootView = new FrameLayout(getContext());
        rootView.setBackgroundColor(getContext().getResources().getColor(R.color.popup_bg));
        listView = new ListView(getContext());
        listView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        // Integer arithmetic: on a 1080-pixel-wide screen the list is 864 pixels wide.
        int width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        rootView.addView(listView, new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                // Dismisses after the callback, so the listener runs while the popup is still
                // showing.
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Must be set before performOnItemClick can pick anything.
     */
    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void performOnItemClick(int position) {
        // a position outside the list (e.g. -1 for "none") picks nothing
        if (listView.getAdapter() == null || position < 0 || position >= listView.getAdapter().getCount()) {
            return;
        }
        // A null row view is passed, so on this path the listener receives view as null; the popup
        // still closes.
        listView.performItemClick(null, position, listView.getAdapter().getItemId(position));
    }

    @Override
    protected Animation getShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    protected View getClickToDismissView() {
        return rootView;
    }

    @Override
    public View getAnimaView() {
        return listView;
    }
}
