package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1's MapView. It draws no tiles: a plain background (a darker one in
 * satellite mode), then its overlays in order, first each one's shadow pass, then each one's own.
 * Points and pixels are related by the Web Mercator projection around the map's centre at its zoom
 * level (a world of 256 * 2^zoom pixels). A tap is offered to the overlays, topmost first; child
 * views stand at a GeoPoint.
 */
public class MapView extends ViewGroup
{
	public static final int MIN_ZOOM = 1;
	public static final int MAX_ZOOM = 21;
	public static final int PLAIN_COLOR = Color.rgb(236, 232, 220);
	public static final int SATELLITE_COLOR = Color.rgb(40, 70, 50);
	private static final int TILE_SIZE = 256;
	private static final double EQUATOR_METERS = 40075016.686;

	private final List<Overlay> overlays = new ArrayList<>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MercatorProjection();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private boolean satellite;
	private int[] pendingSpan;
	private final List<Runnable> afterSpan = new ArrayList<>();

	public MapView(Context context)
	{
		super(context);
		setWillNotDraw(false);
	}

	public MapController getController()
	{
		return controller;
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public Projection getProjection()
	{
		return projection;
	}

	public GeoPoint getMapCenter()
	{
		return center;
	}

	public int getZoomLevel()
	{
		return zoom;
	}

	public void setSatellite(boolean on)
	{
		satellite = on;
		invalidate();
	}

	void moveTo(GeoPoint point)
	{
		center = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int level)
	{
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return zoom;
	}

	/**
	 * Keeps a zoom call made while a span waits for the map's size, to run in order once the span
	 * is fitted; false when nothing waits and the call can run now.
	 */
	boolean deferZoom(Runnable call)
	{
		return pendingSpan != null && afterSpan.add(call);
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6)
	{
		if (getWidth() == 0 || getHeight() == 0) {
			pendingSpan = new int[] { latSpanE6, lonSpanE6 };
			afterSpan.clear();
			return;
		}
		pendingSpan = null;
		double lat = center.getLatitudeE6() / 1E6;
		double spanX = Math.abs(lonSpanE6) / 1E6 / 360;
		double spanY = Math.abs(mercatorY(lat + latSpanE6 / 2E6) - mercatorY(lat - latSpanE6 / 2E6));
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && (spanX * worldSize(level) > getWidth() || spanY * worldSize(level) > getHeight())) {
			level--;
		}
		setZoom(level);
		List<Runnable> calls = new ArrayList<>(afterSpan);
		afterSpan.clear();
		calls.forEach(Runnable::run);
	}

	private static double worldSize(int level)
	{
		return TILE_SIZE * Math.pow(2, level);
	}

	/** Longitude in degrees to the share of the world's width, 0 to 1 from 180 degrees west. */
	private static double mercatorX(double lon)
	{
		return (lon + 180) / 360;
	}

	/** Latitude in degrees to the share of the world's height, 0 to 1 from the north. */
	private static double mercatorY(double lat)
	{
		double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, lat))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private class MercatorProjection implements Projection
	{
		public Point toPixels(GeoPoint in, Point out)
		{
			Point point = (out == null) ? new Point() : out;
			double world = worldSize(zoom);
			point.x = (int) Math.round((mercatorX(in.getLongitudeE6() / 1E6) - mercatorX(center.getLongitudeE6() / 1E6)) * world + getWidth() / 2.0);
			point.y = (int) Math.round((mercatorY(in.getLatitudeE6() / 1E6) - mercatorY(center.getLatitudeE6() / 1E6)) * world + getHeight() / 2.0);
			return point;
		}

		public GeoPoint fromPixels(int x, int y)
		{
			double world = worldSize(zoom);
			double shareX = mercatorX(center.getLongitudeE6() / 1E6) + (x - getWidth() / 2.0) / world;
			double shareY = mercatorY(center.getLatitudeE6() / 1E6) + (y - getHeight() / 2.0) / world;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * shareY))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round((shareX * 360 - 180) * 1E6));
		}

		public float metersToEquatorPixels(float meters)
		{
			return (float) (meters * worldSize(zoom) / EQUATOR_METERS);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingSpan != null) {
			zoomToSpan(pendingSpan[0], pendingSpan[1]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(satellite ? SATELLITE_COLOR : PLAIN_COLOR);
		long when = getDrawingTime();
		for (boolean shadow : new boolean[] { true, false }) {
			for (Overlay overlay : new ArrayList<>(overlays)) {
				overlay.draw(canvas, this, shadow, when);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0 && !overlays.get(i).onTap(point, this); i--) {
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			Point point = projection.toPixels(params.point, null);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int left = point.x + params.x - ((params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? width / 2 : 0);
			int top = point.y + params.y - ((params.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? height : 0);
			child.layout(left, top, left + width, top + height);
		}
	}

	/**
	 * A child's place: its point, an offset in pixels, and which of its edges the point anchors.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment)
		{
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
