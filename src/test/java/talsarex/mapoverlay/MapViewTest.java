/*
 * Drives the module's map view through scripts and checks what reaches the Google Maps MapView:
 * centre and zoom, the painted background, the location dot, pin colours and the callout child
 * view. Each test builds a map in JavaScript, gets the MapView back through mapOf and samples
 * colours with colorAt at given latitudes and longitudes. It then changes properties by script and
 * samples again. Animated moves are finished by idling Robolectric's main looper for a second,
 * longer than MapController's 500 ms glide, and callout checks idle it too before counting the
 * map's children.
 */
package talsarex.mapoverlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import host.ScriptCase;

import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapViewTest extends ScriptCase
{
	/**
	 * The default pin colour; GREEN and PURPLE below are the colours expected for ANNOTATION_GREEN
	 * and ANNOTATION_PURPLE.
	 */
	private static final int RED = Color.rgb(220, 20, 20);
	private static final int GREEN = Color.rgb(0, 170, 0);
	private static final int PURPLE = Color.rgb(130, 30, 170);
	/**
	 * Same colour MyLocationOverlay paints its inner dot with, so a match means the location dot
	 * was drawn there.
	 */
	private static final int LOCATION_BLUE = Color.rgb(30, 110, 255);
	/**
	 * Negative half of the pin size, passed as colorAt's last argument to sample pins, which stand
	 * above their point as boundCenterBottom places them.
	 */
	private static final int PIN_MIDDLE = -PinOverlay.PIN_SIZE / 2;

	@Test
	public void creationPropertiesShowOnTheMap() throws Exception
	{
		// A GPS fix set as the last known location, since MyLocationOverlay reads
		// getLastKnownLocation of each enabled provider when it draws.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(4.59);
		here.setLongitude(-74.09);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Object view = run("var m = require('talsarex.mapoverlay');",
			"var mv = m.createMapView({mapType: m.SATELLITE_TYPE, userLocation: true, regionFit: true,",
			"  region: {latitude: 4.6, longitude: -74.08, latitudeDelta: 0.05, longitudeDelta: 0.05},",
			"  annotations: [m.createAnnotation({title: 'Plaza', latitude: 4.61, longitude: -74.07})]});",
			"mv");
		MapView map = mapOf(view);
		// The map view must be the first child of the activity's content view, not wrapped in
		// another layout.
		assertSame(map, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		// GeoPoint keeps microdegrees: 4.6 degrees is 4,600,000.
		assertEquals(4600000, map.getMapCenter().getLatitudeE6());
		assertEquals(-74080000, map.getMapCenter().getLongitudeE6());
		// regionFit: the deepest zoom at which the 0.05 degree span still fits the 480 pixel width.
		assertEquals(13, map.getZoomLevel());
		// Satellite type paints the darker background, seen at the centre where nothing else is
		// drawn.
		assertEquals(MapView.SATELLITE_COLOR, colorAt(map, 4.6, -74.08, 0, 0));
		assertEquals(LOCATION_BLUE, colorAt(map, 4.59, -74.09, 0, 0));
		// An annotation with no pincolor gets the red pin.
		assertEquals(RED, colorAt(map, 4.61, -74.07, 0, PIN_MIDDLE));
		// SATELLITE_TYPE reads back as 2, the region latitude as 4.6 and one annotation.
		assertEquals("2 true true 4.6 1", run("[mv.mapType, mv.getRegionFit(), mv.userLocation, mv.region.latitude, mv.annotations.length].join(' ')"));
		// Turning the user location off must take the dot away, leaving the background at the fix.
		run("mv.setUserLocation(false)");
		assertEquals(MapView.SATELLITE_COLOR, colorAt(map, 4.59, -74.09, 0, 0));
	}

	@Test
	public void propertiesSetLaterShowOnTheMap() throws Exception
	{
		MapView map = mapOf(run("var m = require('talsarex.mapoverlay'); var mv = m.createMapView({mapType: m.HYBRID_TYPE, userLocation: true}); mv"));
		// Hybrid type also paints the satellite background.
		assertEquals(MapView.SATELLITE_COLOR, colorAt(map, 0, 0, 0, 0));
		RhinoRuntime.evaluate("mv.setMapType(m.STANDARD_TYPE); mv.region = {latitude: 10, longitude: 20}", "later.js");
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, 10, 20, 0, 0));
		assertEquals(10000000, map.getMapCenter().getLatitudeE6());
		// A region without deltas moves the centre but leaves the zoom at MIN_ZOOM, 1.
		assertEquals(1, map.getZoomLevel());
		RhinoRuntime.evaluate("mv.animate = true; mv.setRegionFit(true); mv.setRegion({latitude: 30, longitude: 40, latitudeDelta: 1, longitudeDelta: 1})", "later.js");
		// With animate set, the centre has not reached the target right after the call.
		assertNotEquals(30000000, map.getMapCenter().getLatitudeE6());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(30000000, map.getMapCenter().getLatitudeE6());
		assertEquals(40000000, map.getMapCenter().getLongitudeE6());
		// At zoom 9 the one degree span takes 364 of the 480 pixels; at zoom 10 it would take 728.
		assertEquals(9, map.getZoomLevel());
		// STANDARD_TYPE reads back as 1.
		assertEquals("1 true 30", run("[mv.getMapType(), mv.getAnimate(), mv.getRegion().latitude].join(' ')"));
	}

	@Test
	public void annotationsAreAddedListedAndRemovedInEveryForm() throws Exception
	{
		run("var m = require('talsarex.mapoverlay'); var mv = m.createMapView({});",
			"function a(title) { return m.createAnnotation({title: title, latitude: 0, longitude: 0}); }",
			"function titles() { return mv.getAnnotations().map(function (x) { return x.title; }).join(); }",
			"var one = a('one'), two = a('two'), three = a('three'), four = mv.createAnnotation({title: 'four', latitude: 0, longitude: 0})");
		// The titles helper joins the titles in list order, so each assertion also checks order.
		assertEquals("one", run("mv.addAnnotation(one); titles()"));
		assertEquals("one,two,three", run("mv.addAnnotations([two, three]); titles()"));
		assertEquals("one,three", run("mv.removeAnnotation(two); titles()"));
		// removeAnnotation also accepts a title string.
		assertEquals("three", run("mv.removeAnnotation('one'); titles()"));
		// An annotation made through mv.createAnnotation is still an instance of m.Annotation.
		assertEquals("three,four four true", run("mv.addAnnotation(four); titles() + ' ' + four.title + ' ' + (four instanceof m.Annotation)"));
		assertEquals("", run("mv.removeAllAnnotations(); titles()"));
		// Assigning annotations replaces the whole list and keeps the given order.
		assertEquals("two,one", run("mv.annotations = [two, one]; titles()"));
		// Only annotation proxies are accepted; a plain object fails with this error text.
		assertTrue(scriptError("mv.addAnnotation({title: 'plain object'})").contains("Invalid value, expected type Proxy"));
	}

	@Test
	public void pinsAreDrawnWhereTheirCoordinatesProjectInTheirColours() throws Exception
	{
		MapView map = mapOf(run("var m = require('talsarex.mapoverlay');",
			"var mv = m.createMapView({region: {latitude: 0, longitude: 0}, annotations: [",
			"  m.createAnnotation({latitude: 20, longitude: -30}),",
			"  m.createCustomAnnotation({latitude: -10, longitude: 15, pincolor: m.ANNOTATION_GREEN}),",
			"  m.createAnnotation({latitude: 40, longitude: 60, pincolor: m.ANNOTATION_PURPLE})]});",
			"mv"));
		assertEquals(RED, colorAt(map, 20, -30, 0, PIN_MIDDLE));
		assertEquals(GREEN, colorAt(map, -10, 15, 0, PIN_MIDDLE));
		assertEquals(PURPLE, colorAt(map, 40, 60, 0, PIN_MIDDLE));
		// Four pixels below the point is background, as the pin rises above its point.
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, 20, -30, 0, 4));
	}

	@Test
	public void selectTapAndDeselectOpenAndCloseTheCalloutOverThePin() throws Exception
	{
		Object view = run("var m = require('talsarex.mapoverlay');",
			"var north = m.createAnnotation({title: 'North', latitude: 30, longitude: 0});",
			"var south = m.createAnnotation({title: 'South', latitude: -30, longitude: 10});",
			"var mv = m.createMapView({annotations: [north, south]}); mv.selectAnnotation(north); mv");
		MapView map = mapOf(view);
		assertCalloutOver(map, "North", 30, 0);

		// Selecting by title moves the single callout to South rather than adding a second one.
		RhinoRuntime.evaluate("mv.selectAnnotation('South')", "select.js");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertCalloutOver(map, "South", -30, 10);

		Point north = map.getProjection().toPixels(new GeoPoint(30000000, 0), null);
		// The tap goes through MapView.onTouchEvent on ACTION_UP, then ItemizedOverlay tests it
		// against each marker's bounds, so tapping the pin's middle selects North.
		tap(map, north.x, north.y + PIN_MIDDLE);
		assertCalloutOver(map, "North", 30, 0);

		// Deselecting an annotation that is not selected leaves the open callout alone.
		RhinoRuntime.evaluate("mv.deselectAnnotation(south)", "deselect.js");
		assertEquals("North", ((CustomAnnotationView) map.getChildAt(0)).getTitle());
		RhinoRuntime.evaluate("mv.deselectAnnotation(north)", "deselect.js");
		assertEquals(0, map.getChildCount());

		// Removing the selected annotation must close its callout too.
		RhinoRuntime.evaluate("mv.selectAnnotation(south); mv.removeAnnotation(south)", "remove.js");
		assertEquals(0, map.getChildCount());
	}

	/**
	 * One callout, with that title, standing above the pin at latitude, longitude.
	 */
	private static void assertCalloutOver(MapView map, String title, double latitude, double longitude)
	{
		// Idle first so posted selection work and layout have run before the callout is measured.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, map.getChildCount());
		CustomAnnotationView callout = (CustomAnnotationView) map.getChildAt(0);
		assertEquals(title, callout.getTitle());
		// Multiplying by 1E6 and truncating builds the same microdegree point the annotation was
		// placed at.
		Point pin = map.getProjection().toPixels(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), null);
		// Within one pixel, because the centre of left and right is halved in integers.
		assertEquals(pin.x, (callout.getLeft() + callout.getRight()) / 2, 1);
		// The callout's bottom rests PIN_SIZE above the point, that is on top of the pin.
		assertEquals(pin.y - PinOverlay.PIN_SIZE, callout.getBottom());
	}

	private static void tap(View view, int x, int y)
	{
		// Down then up at the same spot 50 ms apart; MapView acts on the ACTION_UP alone.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
