/*
 * A TextView that draws a capsule or circle behind its text. init sets up the paint and the 5dp
 * padding. onSizeChanged computes two square bounds for the rounded ends, inset by half the stroke
 * width. onDraw paints the two half-circles and joins them according to the paint style, then
 * draws the text on top. onMeasure makes a single character square and widens longer text.
 * setMText hides the view for null or "0".
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CircleTextView extends TextView{

    private RectF oval1,oval2;
    private int width;
    private int height;
    private int padding;
    /**
     * This is in pixels; onSizeChanged and onDraw inset every edge by half of it so the stroke
     * stays inside the view.
     */
    private Float strokeWidth=4f;
    private Paint mPaint;

    public CircleTextView(Context context) {
        super(context);
        init();
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化设置
     */
    public void init(){
        setGravity(Gravity.CENTER);//内容居中
        mPaint=new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(Color.parseColor("#1696b9"));
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 5dp is added on each side in onMeasure when the text is longer than one character.
        padding =dip2px(getContext(),5);
    }

    public void setMText(CharSequence text){
        super.setText(text);
        // A null text or the text "0" hides the view; any other text shows it.
        if(text==null||(text!=null&&"0".equals(text.toString())))
            setVisibility(View.GONE);
        else
            setVisibility(View.VISIBLE);
    }

    /**
     * 设置填充样式
     * @param style Paint.Style.STROKE(空心) FILL(实心) FILL_AND_STROKE(实心并有边框)
     */
    public void setFillStyle(Paint.Style style){
        mPaint.setStyle(style);
        invalidate();
    }

    public void setStrokeWidth(float width){
        strokeWidth=width;
        mPaint.setStrokeWidth(width);
        // Once laid out, the end arcs are recomputed with the new stroke insets.
        if(oval1!=null)
            onSizeChanged(this.width,height,this.width,height);
        invalidate();
    }

    public void setFillColor(@ColorInt int color){
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=getWidth();
        height=getHeight();
        // Example: with height 40, width 100 and stroke 4, oval1 is (2,2,38,38) and oval2 is
        // (62,2,98,38), giving two squares of the view's height, one at each end.
        oval1 = new RectF(strokeWidth/2,strokeWidth/2,height-strokeWidth/2,height-strokeWidth/2);//画弧形的区域
        oval2 = new RectF(width-height+strokeWidth/2,strokeWidth/2,width-strokeWidth/2,height-strokeWidth/2);//画弧形的区域
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This draw filter adds anti-aliasing and bitmap filtering on the canvas, even though the
        // paint itself has anti-aliasing off.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // Starting at 90° and sweeping 180° draws the left half of oval1; starting at -90° on
        // oval2 draws the right half.
        canvas.drawArc(oval1,90,180,false,mPaint);
        canvas.drawArc(oval2,-90,180,false,mPaint);
        if(mPaint.getStyle()==Paint.Style.FILL_AND_STROKE){
            // In the same example, this rectangle spans x from 22 to 78 and covers the gap between
            // the two arc centres.
            RectF rectf=new RectF(height/2+strokeWidth/2,strokeWidth/2,width-height/2-strokeWidth/2,height-strokeWidth/2);
            canvas.drawRect(rectf,mPaint);
        }else if(mPaint.getStyle()==Paint.Style.STROKE){
            canvas.drawLine(height/2,strokeWidth/2f,width-height/2,strokeWidth/2f,mPaint);
            canvas.drawLine(height/2,height-strokeWidth/2f,width-height/2,height-strokeWidth/2f,mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: if "12" measures 30×20, the width grows by 2 × padding. A single character
        // measuring 12×20 becomes 20×20, which makes the shape a circle.
        if(getText().length()>1){
            setMeasuredDimension(getMeasuredWidth()+padding *2,getMeasuredHeight());
        }else{
            int size= Math.max(getMeasuredWidth(),getMeasuredHeight());
            setMeasuredDimension(size,size);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 5dp at density 3 gives 15.5, which truncates
        // to 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
