package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1's ItemizedOverlay: items with a marker each, drawn at their points
 * and hit-tested on a tap, the last drawn (topmost) first.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<>();

	public ItemizedOverlay(Drawable defaultMarker)
	{
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Builds the items anew through createItem.
	 */
	protected final void populate()
	{
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * Sets the bounds so that the marker's bottom centre stands on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker)
	{
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	private Drawable markerOf(Item item)
	{
		Drawable marker = item.getMarker(0);
		return (marker == null) ? defaultMarker : marker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		if (shadow) {
			return;
		}
		for (Item item : items) {
			Point point = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(point.x, point.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		Point tap = mapView.getProjection().toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point point = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
			if (markerOf(items.get(i)).getBounds().contains(tap.x - point.x, tap.y - point.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * Called with the index of the item that was tapped; true when it was handled.
	 */
	protected boolean onTap(int index)
	{
		return false;
	}
}
