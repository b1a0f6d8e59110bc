// Stand-in for the AMap navigation SDK (com.amap.api.navi): the navigation view. A plain renderer: it
// draws the planned route of AMapNavi (start and end point, the line between them, scaled to fit) and
// a line of text with the remaining length and time; "正在规划路线" until a route is there.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNaviView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AMapNaviView(Context context) {
		super(context);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Apart from onResume's redraw the lifecycle calls do nothing; the real view needs them to run
	 * its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		invalidate();
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** The text line the view shows for the current route. */
	public String getRouteText() {
		AMapNaviPath path = AMapNavi.getInstance(getContext()).getNaviPath();
		if (path == null) {
			return "正在规划路线";
		}
		return String.format("全程%.1f公里 约%d分钟", path.getAllLength() / 1000f, (path.getAllTime() + 59) / 60);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xE6));
		float density = getResources().getDisplayMetrics().density;
		// The route is read only when drawing; nothing here redraws once planning finishes, unlike
		// the real view, which updates itself.
		AMapNaviPath path = AMapNavi.getInstance(getContext()).getNaviPath();
		if (path != null) {
			NaviLatLng a = path.getStartPoint();
			NaviLatLng b = path.getEndPoint();
			float m = 40 * density;
			float w = getWidth() - 2 * m;
			float h = getHeight() - 2 * m - 40 * density;
			double minLat = Math.min(a.getLatitude(), b.getLatitude());
			double minLng = Math.min(a.getLongitude(), b.getLongitude());
			double span = Math.max(Math.max(Math.abs(a.getLatitude() - b.getLatitude()),
					Math.abs(a.getLongitude() - b.getLongitude())), 1e-9);
			float s = (float) (Math.min(w, h) / span);
			float ax = m + (float) (a.getLongitude() - minLng) * s;
			float ay = m + h - (float) (a.getLatitude() - minLat) * s;
			float bx = m + (float) (b.getLongitude() - minLng) * s;
			float by = m + h - (float) (b.getLatitude() - minLat) * s;
			paint.setStrokeWidth(6 * density);
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawLine(ax, ay, bx, by, paint);
			paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
			canvas.drawCircle(ax, ay, 8 * density, paint);
			paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
			canvas.drawCircle(bx, by, 8 * density, paint);
		}
		paint.setColor(Color.BLACK);
		paint.setTextSize(16 * density);
		canvas.drawText(getRouteText(), 16 * density, getHeight() - 16 * density, paint);
	}
}
