package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for Google Maps v1's Overlay: something the map draws over itself and offers taps to.
 */
public abstract class Overlay
{
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}

	/**
	 * Draws through draw(canvas, mapView, shadow); true would ask to be drawn again.
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	{
		draw(canvas, mapView, shadow);
		return false;
	}

	/**
	 * True when the overlay took the tap.
	 */
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		return false;
	}
}
