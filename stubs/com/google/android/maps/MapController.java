package com.google.android.maps;

import android.animation.ValueAnimator;

/**
 * Stand-in for Google Maps v1's MapController: moves and zooms its map.
 */
public class MapController
{
	private static final long ANIMATION_MS = 500;

	private final MapView mapView;
	private ValueAnimator animation;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point)
	{
		stopAnimation();
		mapView.moveTo(point);
	}

	/**
	 * Glides the centre to the point over half a second on the main looper.
	 */
	public void animateTo(final GeoPoint point)
	{
		stopAnimation();
		final GeoPoint from = mapView.getMapCenter();
		animation = ValueAnimator.ofFloat(0f, 1f);
		animation.setDuration(ANIMATION_MS);
		animation.addUpdateListener(a -> {
			float f = a.getAnimatedFraction();
			mapView.moveTo(new GeoPoint(from.getLatitudeE6() + Math.round((point.getLatitudeE6() - from.getLatitudeE6()) * f),
				from.getLongitudeE6() + Math.round((point.getLongitudeE6() - from.getLongitudeE6()) * f)));
		});
		animation.start();
	}

	private void stopAnimation()
	{
		if (animation != null) {
			animation.cancel();
			animation = null;
		}
	}

	public boolean zoomIn()
	{
		int level = mapView.getZoomLevel();
		return mapView.deferZoom(this::zoomIn) || mapView.setZoom(level + 1) != level;
	}

	public boolean zoomOut()
	{
		int level = mapView.getZoomLevel();
		return mapView.deferZoom(this::zoomOut) || mapView.setZoom(level - 1) != level;
	}

	/**
	 * Zooms in as far as the span still fits the view. Before the view has a size the span waits,
	 * and zoom calls made meanwhile follow it in order once it is fitted.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6)
	{
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
