package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Maps v1's OverlayItem: one item of an ItemizedOverlay.
 */
public class OverlayItem
{
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint()
	{
		return mPoint;
	}

	public String getTitle()
	{
		return mTitle;
	}

	/**
	 * Bounds relative to the item's point, as boundCenterBottom gives.
	 */
	public void setMarker(Drawable marker)
	{
		this.marker = marker;
	}

	/**
	 * The item's own marker, or null for the overlay's default one.
	 */
	public Drawable getMarker(int stateBitset)
	{
		return marker;
	}
}
