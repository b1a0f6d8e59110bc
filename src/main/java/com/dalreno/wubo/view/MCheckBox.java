/*
 * Turns a RelativeLayout row into one Checkable: the Checkable calls go straight to the inner
 * CheckBox, a click anywhere on the row becomes a click on the box, and the box's own change
 * events are passed on to the listener stored here. The inner box is looked up only in
 * onFinishInflate, so the row must be inflated from a layout holding R.id.iv_check_mark before
 * setChecked, isChecked or toggle are called.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dalreno.wubo.R;

/**
 * A pay-type row whose checked state is that of its inner CheckBox (iv_check_mark); a tap on the
 * row toggles it, and the listener hears every change of it.
 */
public class MCheckBox extends RelativeLayout implements Checkable {
    private CheckBox checkBox;
    /**
     * Kept apart from the box so it can be set before or after inflation; the relay reads it at
     * each change, and while it is null changes go unheard.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public MCheckBox(Context context) {
        super(context);
    }

    public MCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (CheckBox) findViewById(R.id.iv_check_mark);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box, which fires its change listener, so a tap on the
                // row reaches the listener exactly as a tap on the box does.
                checkBox.performClick();
            }
        });
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }
}
