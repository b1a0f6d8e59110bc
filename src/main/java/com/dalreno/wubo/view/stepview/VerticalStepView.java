/*
 * Builds one TextView per step text as a child of a vertical LinearLayout. After the children
 * draw, it paints the indicator column over their left padding: a line between each pair of
 * neighbouring rows and an icon centred on each row. Setters that change text or text colour
 * rebuild every row, because colours are fixed into each TextView when it is made; setters that
 * only affect lines or icons just invalidate. Every setter returns this, so calls chain in any
 * order and each works from the current state.
 */
package com.dalreno.wubo.view.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical step list: one row per step text, with an indicator column on the left (an icon per step,
 * joined by lines). The first "complecting position" steps are completed: the last of them shows the
 * attention icon, the ones before it the complete icon, the rest the default icon.
 */
public class VerticalStepView extends LinearLayout {
    private final List<String> texts = new ArrayList<>();
    /**
     * Count of completed steps in text order. 0 means none, and a value at or above the text count
     * marks all of them complete.
     */
    private int complectingPosition;
    private boolean reverse;
    /**
     * Fraction of the icon size by which lines keep clear of each icon; see gap in dispatchDraw.
     */
    private float linePaddingProportion = 0.85f;
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.LTGRAY;
    private int completedTextColor = Color.BLACK;
    private int unCompletedTextColor = Color.GRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int iconSize;
    /**
     * Width of the indicator column. Rows are left-padded by it so their text starts to its right,
     * and the icons and lines are centred in it.
     */
    private final int column;

    public VerticalStepView(Context context) {
        this(context, null);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        iconSize = dp(18);
        column = dp(44);
        linePaint.setStrokeWidth(dp(2));
    }

    /**
     * Converts density-independent pixels to whole pixels for this display, dropping any fraction.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int complectingPosition) {
        this.complectingPosition = complectingPosition;
        rebuild();
        return this;
    }

    public VerticalStepView reverseDraw(boolean reverse) {
        this.reverse = reverse;
        rebuild();
        return this;
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        this.texts.clear();
        this.texts.addAll(texts);
        rebuild();
        return this;
    }

    public VerticalStepView setLinePaddingProportion(float linePaddingProportion) {
        this.linePaddingProportion = linePaddingProportion;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        rebuild();
        return this;
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        rebuild();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        invalidate();
        return this;
    }

    /** Step i (in text order) is completed. */
    public boolean isCompleted(int i) {
        return i < complectingPosition;
    }

    /** Text order index of the row at position row (rows run bottom-up when reversed). */
    private int stepAt(int row) {
        return reverse ? texts.size() - 1 - row : row;
    }

    /**
     * Rows are added in display order, so in reverse mode row 0 holds the last text. Text colour
     * uses the text-order index, so a step keeps its colour whichever way the list is drawn.
     */
    private void rebuild() {
        removeAllViews();
        for (int row = 0; row < texts.size(); row++) {
            int i = stepAt(row);
            TextView tv = new TextView(getContext());
            tv.setText(texts.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(isCompleted(i) ? completedTextColor : unCompletedTextColor);
            tv.setMinHeight(dp(48));
            tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
            tv.setPadding(column, dp(6), dp(12), dp(6));
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        invalidate();
    }

    private Drawable iconOf(int i) {
        // Example with five steps and complectingPosition 3: steps 0 and 1 get the complete icon,
        // step 2 the attention icon, and steps 3 and 4 the default icon. With 0, no step equals
        // -1, so every step shows the default icon.
        if (i == complectingPosition - 1) {
            return attentionIcon;
        }
        return isCompleted(i) ? completeIcon : defaultIcon;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines and icons land on top of the rows.
        super.dispatchDraw(canvas);
        int n = getChildCount();
        float cx = column / 2f;
        // Each line end stays this far from a row centre: half an icon plus the unused share of
        // it. With an 18 dp icon and 0.85, gap is 9 + 2.7 = 11.7 dp.
        float gap = iconSize / 2f + (1 - linePaddingProportion) * iconSize;
        for (int row = 0; row < n; row++) {
            View child = getChildAt(row);
            float cy = (child.getTop() + child.getBottom()) / 2f;
            if (row + 1 < n) {
                View next = getChildAt(row + 1);
                float ny = (next.getTop() + next.getBottom()) / 2f;
                int i = stepAt(row);
                int j = stepAt(row + 1);
                // The completed colour is used only when both steps a line joins are completed, so
                // the line leaving the last completed step gets the uncompleted colour.
                linePaint.setColor(isCompleted(i) && isCompleted(j) ? completedLineColor : unCompletedLineColor);
                // Rows whose centres lie within 2*gap would give a line of zero or negative
                // length, so that line is skipped.
                if (ny - cy > 2 * gap) {
                    canvas.drawLine(cx, cy + gap, cx, ny - gap, linePaint);
                }
            }
            Drawable icon = iconOf(stepAt(row));
            // A step whose icon was never set is drawn without an icon, but its lines still
            // appear.
            if (icon != null) {
                int half = iconSize / 2;
                icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
                icon.draw(canvas);
            }
        }
    }
}
