/*
 * Draws a blue dot at the last known location, read on each draw; enabling registers no location
 * updates and always returns true, unlike Google Maps v1.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for Google Maps v1's MyLocationOverlay: when enabled, a blue dot where Android's last
 * known location is.
 */
public class MyLocationOverlay extends Overlay
{
	private static final float DOT_RADIUS = 8;

	private final Context context;
	private final MapView mapView;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView)
	{
		this.context = context;
		this.mapView = mapView;
	}

	public boolean enableMyLocation()
	{
		enabled = true;
		mapView.invalidate();
		return true;
	}

	public void disableMyLocation()
	{
		enabled = false;
		mapView.invalidate();
	}

	/**
	 * The last known location of any enabled provider, or null when there is none.
	 */
	public GeoPoint getMyLocation()
	{
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locations.getProviders(true)) {
			Location location = locations.getLastKnownLocation(provider);
			if (location != null) {
				return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			}
		}
		return null;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		GeoPoint me = enabled ? getMyLocation() : null;
		if (shadow || me == null) {
			return;
		}
		Point point = mapView.getProjection().toPixels(me, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(point.x, point.y, DOT_RADIUS + 2, paint);
		paint.setColor(Color.rgb(30, 110, 255));
		canvas.drawCircle(point.x, point.y, DOT_RADIUS, paint);
	}
}
