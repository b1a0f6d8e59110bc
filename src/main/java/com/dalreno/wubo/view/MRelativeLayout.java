/*
 * A RelativeLayout that, on its first onDraw, converts its background into a bitmap, crops and
 * scales it through BitmapUtil to the layout's current size, and installs the result as the new
 * background. The isDraw flag limits this to one pass. centerSquareScaleBitmap does a similar
 * centred crop on a Drawable by setting its bounds instead of creating a new bitmap.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalreno.wubo.util.BitmapUtil;

public class MRelativeLayout extends RelativeLayout {

    /**
     * A one-shot flag that is set on the first onDraw call.
     */
    boolean isDraw = false;

    public MRelativeLayout(Context context) {
        super(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable centerSquareScaleBitmap(Drawable drawable, int w, int h) {
        try {
            int bitwidth = drawable.getIntrinsicWidth();
            int bitheight = drawable.getIntrinsicHeight();

            ///获取尺寸放大缩小效果
            float scale = Math.min((float) bitwidth / (float) w, (float) bitheight / (float) h);
            ///获取中间位置被截断的正方形图片大小
            int lastwidth = (int) ((float) w * scale);
            int lastheight = (int) ((float) h * scale);
            // Example: a 200×100 drawable with w=100 and h=100 gives scale = min(2,1) = 1, so the
            // crop is 100×100 with bounds (50,0,150,100).
            int left = (bitwidth - lastwidth) / 2;
            int top = (bitheight - lastheight) / 2;
            int right = bitwidth - (bitwidth - lastwidth) / 2;
            int bottom = bitheight - (bitheight - lastheight) / 2;
            drawable.setBounds(left, top, right, bottom);

        } catch (Exception e) {
        }
        // If anything throws, the drawable comes back with its bounds unchanged.
        return drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(!isDraw){
            // The flag is flipped before setBackground, so the redraw it triggers does not run the
            // conversion again.
            isDraw =!isDraw;
            // setBackground exists only from API 16, so on older versions the background is left
            // as it is.
            if (Build.VERSION.SDK_INT >= 16) {
                Bitmap bitmap = BitmapUtil.drawableToBitmap(getBackground());
                bitmap = BitmapUtil.centerSquareScaleBitmap(bitmap,getWidth(),getHeight());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitmap);
                setBackground(bitmapDrawable);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
