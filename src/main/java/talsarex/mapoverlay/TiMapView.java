/*
 * Keeps the state behind a script map view in lists (annotations, polylines, routes, polygons,
 * circles and images) and rebuilds the MapView's overlay stack from them after each change. Pins
 * go through one reused PinOverlay. Selecting a pin, by tap or by script, opens a single callout
 * view above its point and records the selected annotation; that record is cleared when the
 * annotation leaves the list. Property changes from the proxy drive the map type, region, user
 * location and annotation list, and each annotation change writes the list back to the proxy's
 * "annotations" property.
 */
package talsarex.mapoverlay;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.view.TiUIView;

import talsarex.mapoverlay.polyline.CircleOverlay;
import talsarex.mapoverlay.polyline.GeoPointExt;
import talsarex.mapoverlay.polyline.ImageOverlay;
import talsarex.mapoverlay.polyline.PolygonOverlay;
import talsarex.mapoverlay.polyline.PolylineOverlay;

/**
 * The view of a MapViewProxy: a Maps MapView with the proxy's shapes, lines, routes, location dot
 * and pins, and the callout of the selected pin.
 */
public class TiMapView extends TiUIView implements TitaniumOverlayListener
{
	/**
	 * The mapType value for the plain map; any other value shows satellite imagery.
	 */
	static final int STANDARD_TYPE = 1;

	private final MapView map;
	private final MyLocationOverlay myLocation;
	/**
	 * One instance for the view's whole life, so tap callbacks always arrive here.
	 */
	private final PinOverlay pins = new PinOverlay(this);
	/**
	 * Pin index i is the annotation at position i of this list.
	 */
	private final ArrayList<AnnotationProxy> annotations = new ArrayList<AnnotationProxy>();
	private final ArrayList<KrollDict> polylines = new ArrayList<KrollDict>();
	private final ArrayList<KrollDict> routes = new ArrayList<KrollDict>();
	private final ArrayList<KrollDict> polygons = new ArrayList<KrollDict>();
	private final ArrayList<KrollDict> circles = new ArrayList<KrollDict>();
	private final ArrayList<KrollDict> images = new ArrayList<KrollDict>();
	private final ImageOverlay imageOverlay;
	private CustomAnnotationView callout;
	/**
	 * The annotation whose callout is open, or null; it is set together with callout and cleared
	 * together with it.
	 */
	private AnnotationProxy selected;

	public TiMapView(MapViewProxy proxy, Activity activity)
	{
		super(proxy);
		map = new MapView(activity);
		myLocation = new MyLocationOverlay(activity, map);
		// ImageOverlay keeps this list itself; the other overlays copy theirs and are built anew.
		imageOverlay = new ImageOverlay(proxy, images);
		setNativeView(map);
		refreshOverlays();
	}

	@Override
	public void propertyChanged(String key, Object newValue, KrollProxy proxy)
	{
		if (key.equals("mapType")) {
			// For example, 2 turns satellite on and 1 turns it off.
			map.setSatellite(((Number) newValue).intValue() != STANDARD_TYPE);
		} else if (key.equals("region")) {
			// regionFit decides whether the deltas zoom the map, and animate is read from the
			// proxy, not from the region.
			moveTo((KrollDict) newValue, Boolean.TRUE.equals(proxy.getProperty("regionFit")), Boolean.TRUE.equals(proxy.getProperty("animate")));
		} else if (key.equals("userLocation")) {
			if (Boolean.TRUE.equals(newValue)) {
				myLocation.enableMyLocation();
			} else {
				myLocation.disableMyLocation();
			}
		} else if (key.equals("annotations")) {
			// Clearing first makes the new array the whole list rather than an addition to it.
			annotations.clear();
			addAnnotations((Object[]) newValue);
		}
	}

	/**
	 * Centres the map on the place's latitude and longitude, and zooms to its deltas when fit is
	 * true and it has them; animate glides there instead of jumping.
	 */
	void moveTo(KrollDict place, boolean fit, boolean animate)
	{
		GeoPoint center = new GeoPointExt(place.getDouble("latitude"), place.getDouble("longitude"));
		if (animate) {
			map.getController().animateTo(center);
		} else {
			map.getController().setCenter(center);
		}
		if (fit && place.containsKeyAndNotNull("latitudeDelta") && place.containsKeyAndNotNull("longitudeDelta")) {
			// The span is given in microdegrees, so a latitudeDelta of 0.05 becomes 50000. If
			// either delta is missing, or fit is false, only the centre moves.
			map.getController().zoomToSpan((int) (place.getDouble("latitudeDelta") * 1E6), (int) (place.getDouble("longitudeDelta") * 1E6));
		}
	}

	void zoom(int levels)
	{
		// A positive count zooms in that many steps and a negative one zooms out; for example, -2
		// skips this loop and runs the next one twice, and 0 does nothing.
		for (int i = 0; i < levels; i++) {
			map.getController().zoomIn();
		}
		for (int i = 0; i > levels; i--) {
			map.getController().zoomOut();
		}
	}

	void addAnnotations(Object[] added)
	{
		for (Object annotation : added) {
			// Each element must be an AnnotationProxy or the cast throws, after the earlier
			// elements have already been added.
			annotations.add((AnnotationProxy) annotation);
		}
		annotationsChanged();
	}

	void removeAnnotation(Object annotationOrTitle)
	{
		// Only the first match is removed, even when several annotations share a title.
		int index = indexOf(annotationOrTitle);
		if (index >= 0) {
			annotations.remove(index);
			annotationsChanged();
		}
	}

	void removeAllAnnotations()
	{
		annotations.clear();
		annotationsChanged();
	}

	/**
	 * The pins are built again, a removed pin's callout closes, and the proxy's annotations
	 * property lists what is on the map.
	 */
	private void annotationsChanged()
	{
		// Closing happens before the list goes to the pins, so no callout is left for a pin that
		// is gone.
		if (selected != null && !annotations.contains(selected)) {
			closeCallout();
		}
		pins.setAnnotations(annotations);
		// A fresh array is written each time, so the script reads what is on the map.
		proxy.setProperty("annotations", annotations.toArray());
		map.invalidate();
	}

	private int indexOf(Object annotationOrTitle)
	{
		for (int i = 0; i < annotations.size(); i++) {
			AnnotationProxy annotation = annotations.get(i);
			// A proxy matches by identity and a string matches by equal title; any other argument
			// matches nothing.
			if (annotation == annotationOrTitle || (annotationOrTitle instanceof String && annotationOrTitle.equals(annotation.getProperty("title")))) {
				return i;
			}
		}
		return -1;
	}

	void selectAnnotation(Object annotationOrTitle)
	{
		int index = indexOf(annotationOrTitle);
		if (index >= 0) {
			// Selecting by script takes the same path as a user tap.
			onTap(index);
		}
	}

	void deselectAnnotation(Object annotationOrTitle)
	{
		int index = indexOf(annotationOrTitle);
		// Deselecting a pin that is not the selected one leaves the open callout alone.
		if (index >= 0 && annotations.get(index) == selected) {
			closeCallout();
		}
	}

	/**
	 * Opens the callout of that pin, above it; one that was open closes.
	 */
	public void onTap(int index)
	{
		// Closing first keeps at most one callout on the map.
		closeCallout();
		TiOverlayItem item = pins.getItem(index);
		selected = item.getProxy();
		callout = new CustomAnnotationView(map.getContext(), proxy.getTiContext(), item);
		// The y offset of -PIN_SIZE lifts the callout by one pin height, so it sits above the dot
		// instead of over it.
		map.addView(callout, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
			item.getPoint(), 0, -PinOverlay.PIN_SIZE, MapView.LayoutParams.BOTTOM_CENTER));
	}

	private void closeCallout()
	{
		if (callout != null) {
			map.removeView(callout);
			callout = null;
		}
		// selected is cleared even when no callout existed.
		selected = null;
	}

	void addPolyline(Map<String, Object> polyline)
	{
		polylines.add(new KrollDict(polyline));
		refreshOverlays();
	}

	void removePolyline(Map<String, Object> polyline)
	{
		removeNamed(polylines, polyline);
		refreshOverlays();
	}

	void addRoute(KrollDict route)
	{
		routes.add(route);
		refreshOverlays();
	}

	void removeRoute(KrollDict route)
	{
		removeNamed(routes, route);
		refreshOverlays();
	}

	/**
	 * An image with "img", a circle with "center", a polygon with "points".
	 */
	void addOverlay(Map<String, Object> overlay)
	{
		KrollDict shape = new KrollDict(overlay);
		if (shape.containsKeyAndNotNull("img")) {
			images.add(shape);
		} else if (shape.containsKeyAndNotNull("center")) {
			circles.add(shape);
		} else if (shape.containsKeyAndNotNull("points")) {
			polygons.add(shape);
		}
		refreshOverlays();
	}

	void removeOverlay(Map<String, Object> overlay)
	{
		// The name is removed from all three lists, so every entry with that name goes whatever
		// its kind; a map without a name matches stored entries that also lack one.
		removeNamed(images, overlay);
		removeNamed(circles, overlay);
		removeNamed(polygons, overlay);
		refreshOverlays();
	}

	private static void removeNamed(List<KrollDict> list, Map<String, Object> named)
	{
		Object name = named.get("name");
		list.removeIf(item -> Objects.equals(item.get("name"), name));
	}

	/**
	 * Draw order: images, polygons, circles, polylines, routes, the location dot, the pins.
	 */
	private void refreshOverlays()
	{
		List<Overlay> overlays = map.getOverlays();
		// The stack is rebuilt whole on each change: polygons, circles and lines get new overlay
		// objects, while imageOverlay, myLocation and pins keep their instances.
		overlays.clear();
		overlays.add(imageOverlay);
		overlays.add(new PolygonOverlay(polygons));
		overlays.add(new CircleOverlay(circles));
		overlays.add(new PolylineOverlay(polylines));
		overlays.add(new PolylineOverlay(routes));
		overlays.add(myLocation);
		overlays.add(pins);
		map.invalidate();
	}
}
