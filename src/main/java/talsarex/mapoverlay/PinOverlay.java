/*
 * Turns a list of annotation proxies into map pins. populate() asks size() and then createItem()
 * for each index, and each item reads position, title, subtitle and pincolor from its annotation's
 * properties at that moment. Taps are passed to the listener by index, and the listener maps the
 * index back to an item.
 */
package talsarex.mapoverlay;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;

import talsarex.mapoverlay.polyline.GeoPointExt;

/**
 * The pins: one TiOverlayItem per annotation, its marker a solid dot standing on its point in its
 * pincolor. A tap on a pin is handed to the listener with the pin's index.
 */
class PinOverlay extends ItemizedOverlay<TiOverlayItem>
{
	/**
	 * Marker diameter in pixels; TiMapView also uses it to lift callouts above the pin.
	 */
	static final int PIN_SIZE = 24;
	static final int ANNOTATION_RED = 1;
	static final int ANNOTATION_GREEN = 2;
	static final int ANNOTATION_PURPLE = 3;

	private final TitaniumOverlayListener listener;
	/**
	 * setAnnotations stores the caller's list itself rather than a copy of it.
	 */
	private List<AnnotationProxy> annotations = new ArrayList<AnnotationProxy>();

	PinOverlay(TitaniumOverlayListener listener)
	{
		super(marker(ANNOTATION_RED));
		this.listener = listener;
	}

	void setAnnotations(List<AnnotationProxy> annotations)
	{
		this.annotations = annotations;
		// populate must follow every change of the list, because the overlay builds its items only
		// then.
		populate();
	}

	@Override
	protected TiOverlayItem createItem(int i)
	{
		AnnotationProxy annotation = annotations.get(i);
		KrollDict properties = annotation.getProperties();
		TiOverlayItem item = new TiOverlayItem(new GeoPointExt(properties.getDouble("latitude"), properties.getDouble("longitude")),
			properties.getString("title"), properties.getString("subtitle"), annotation);
		if (properties.containsKeyAndNotNull("pincolor")) {
			// The cast truncates: a pincolor of 2.0 gives green, and any unknown value gives red.
			item.setMarker(marker((int) properties.getDouble("pincolor")));
		}
		return item;
	}

	@Override
	public int size()
	{
		return annotations.size();
	}

	@Override
	protected boolean onTap(int index)
	{
		listener.onTap(index);
		// Returning true marks the tap as handled.
		return true;
	}

	/**
	 * Green for ANNOTATION_GREEN, purple for ANNOTATION_PURPLE, red otherwise.
	 */
	static Drawable marker(int pincolor)
	{
		ShapeDrawable marker = new ShapeDrawable(new OvalShape());
		marker.getPaint().setColor(pincolor == ANNOTATION_GREEN ? Color.rgb(0, 170, 0)
			: pincolor == ANNOTATION_PURPLE ? Color.rgb(130, 30, 170) : Color.rgb(220, 20, 20));
		marker.setIntrinsicWidth(PIN_SIZE);
		marker.setIntrinsicHeight(PIN_SIZE);
		// boundCenterBottom puts the dot's bottom centre on the geographic point.
		return boundCenterBottom(marker);
	}
}
