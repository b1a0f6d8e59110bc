/*
 * One pay-method row: it inflates its layout into itself and offers setters for the icon, the
 * name, a selection check mark and an optional extra text line. PayComponent creates these rows,
 * tags each with a pay code, and uses getIconRes to copy the chosen icon to HeadExpand.
 */
package com.dalreno.wubo.view.payExpand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreno.wubo.R;

public class PayItemView extends FrameLayout {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Kept so getIconRes can return it; stays 0 until setIconRes is called.
     */
    private int iconSrc;
    private ImageView iv_check_mark, iv_icon;
    private TextView tv_name, tv_extra;
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public PayItemView(Context context) {
        this(context, null);
    }

    public PayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }


    private void init() {
        inflater = LayoutInflater.from(context);

        // With attachToRoot false, the layout params are generated for this parent but the view is
        // attached only by the explicit addView below.
        view = inflater.inflate(R.layout.modle_paytpye, this, false);
        //绑定布局中的控件
        iv_check_mark = (ImageView) view.findViewById(R.id.iv_check_mark);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_extra = (TextView) view.findViewById(R.id.tv_extra);

        addView(view);
        // Clickable so the whole row receives the listener PayComponent sets on it.
        setClickable(true);
    }

    /**
     * This no-argument overload only shows the check mark; it does not change View's own selected
     * state.
     */
    public void setSelected() {
        iv_check_mark.setVisibility(VISIBLE);
    }

    public void setUnSelected() {
        // INVISIBLE keeps the mark's space, so selected and unselected rows line up.
        iv_check_mark.setVisibility(INVISIBLE);
    }


    public int getIconRes() {
        return iconSrc;
    }

    public void setIconRes(int res) {
        this.iconSrc = res;
        iv_icon.setImageResource(iconSrc);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void openExtra(boolean openOrNot, String content) {
        if (openOrNot) {
            tv_extra.setVisibility(VISIBLE);
            tv_extra.setText(content);
        } else {
            // GONE drops the extra line's space entirely, unlike the check mark.
            tv_extra.setVisibility(GONE);
        }
    }
}
