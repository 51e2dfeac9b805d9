package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for Google Maps v1's Projection: between points on the map and its view's pixels.
 */
public interface Projection
{
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);

	float metersToEquatorPixels(float meters);
}
