// Stand-in for the AMap SDK's MapView: a plain view that draws the markers of its AMap on a flat background
// at their Web Mercator positions and hands taps to the AMap. No tiles: the map service can't be had.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls do nothing here; the real MapView needs them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        for (Marker m : map.markers()) {
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
            if (b == null) {
                continue;
            }
            PointF p = map.toScreen(m.getPosition());
            paint.setAlpha((int) (255 * m.getAlpha()));
            canvas.drawBitmap(b, p.x - b.getWidth() * m.getAnchorU(), p.y - b.getHeight() * m.getAnchorV(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lifted finger is a tap; there is no drag or pinch zoom, unlike the real map.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }
}
