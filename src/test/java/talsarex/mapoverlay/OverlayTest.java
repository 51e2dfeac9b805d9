/*
 * Checks that polylines, routes, image, circle and polygon overlays added by script are drawn
 * where their points project, in their colours and alphas, and vanish when removed. Each test
 * starts from the MAP script, a map centred on 0, 0, and samples colours through colorAt at given
 * coordinates. The zoom test also follows MapController's span fitting, where zoom calls made
 * before the view has a size wait behind the span.
 */
package talsarex.mapoverlay;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.maps.MapView;

import host.ScriptCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class OverlayTest extends ScriptCase
{
	/**
	 * The region helper builds a region with deltas, to show that a region serves wherever a point
	 * is expected.
	 */
	private static final String MAP = "var m = require('talsarex.mapoverlay'); var mv = m.createMapView({region: {latitude: 0, longitude: 0}});"
		+ "function region(lat, lon) { return {latitude: lat, longitude: lon, latitudeDelta: 1, longitudeDelta: 1}; }";

	@Test
	public void aPolylineIsDrawnInItsColourAndAlphaThroughItsPointsUntilRemoved() throws Exception
	{
		// Points written longitude first: each still reaches the overlay as {latitude=.., longitude=..}.
		// Regions as points keep their deltas; half alpha blends once, in the map's normal pass alone,
		// and the line without alpha stays opaque when drawn again.
		MapView map = mapOf(run(MAP, "mv.addPolyline({name: 'line', color: '#0000ff', width: 6,",
			"  points: [{longitude: -40, latitude: 10}, {longitude: 40, latitude: 10}]});",
			"mv.addPolyline({name: 'half', color: '#0000ff', width: 6, alpha: 0.5, points: [region(-10, -40), region(-10, 40)]}); mv"));
		// The plain map's red is 236 and the blue line has none, so half alpha gives 236 * 0.5 =
		// 118, within 3 for rounding.
		assertEquals(118, Color.red(colorAt(map, -10, 0, 0, 0)), 3);
		assertEquals(Color.BLUE, colorAt(map, 10, 0, 0, 0));
		// Longitude 60 lies past the line's end at 40, so the background shows.
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, 10, 60, 0, 0));
		run("mv.removePolyline({name: 'line'})");
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, 10, 0, 0, 0));
	}

	@Test
	public void shapesAreDrawnWhereTheyProjectUntilRemovedAndAnUnreadableImageIsSkipped() throws Exception
	{
		// An 8 by 8 magenta PNG in the test folder, read by name by the image overlays.
		File image = folder.newFile("square.png");
		Bitmap square = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.MAGENTA);
		try (OutputStream out = new FileOutputStream(image)) {
			square.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MapView map = mapOf(run(MAP,
			"mv.addOverlay({name: 'missing', img: 'missing.png', northWestCoord: {latitude: 5, longitude: -5}, southEastCoord: {latitude: -5, longitude: 5}});",
			"mv.addOverlay({name: 'image', img: 'square.png', northWestCoord: {latitude: 40, longitude: 40}, southEastCoord: {latitude: 20, longitude: 60}});",
			"mv.addOverlay({name: 'circle', center: {latitude: -30, longitude: -60}, radius: 500000, fillColor: '#00ff00'});",
			"mv.addOverlay({name: 'polygon', fillColor: '#ff0000', strokeColor: '#ff0000',",
			"  points: [{latitude: -20, longitude: 20}, {latitude: -20, longitude: 60}, {latitude: -40, longitude: 40}]});",
			"mv.addOverlay({name: 'halfimage', img: 'square.png', alpha: 0.5, northWestCoord: region(60, -10), southEastCoord: region(50, 10)});",
			"mv.addOverlay({name: 'halfcircle', center: region(-60, 0), radius: 500000, fillColor: '#00ff00', fillAlpha: 0.5});",
			"mv.addOverlay({name: 'halfpolygon', fillColor: '#0000ff', fillAlpha: 0.5, points: [region(40, -40), region(40, -20), region(20, -30)]}); mv"));
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, 0, 0, 0, 0));
		assertTrue(ShadowLog.getLogsForTag("ImageOverlay").stream().anyMatch(log -> log.msg.startsWith("Error creating drawable from path")));
		// Inside the image's box, north west 40, 40 to south east 20, 60.
		assertEquals(Color.MAGENTA, colorAt(map, 30, 50, 0, 0));
		// A 500 km radius covers the centre at -30, -60.
		assertEquals(Color.GREEN, colorAt(map, -30, -60, 0, 0));
		// -27, 40 lies inside the triangle -20, 20 to -20, 60 to -40, 40.
		assertEquals(Color.RED, colorAt(map, -27, 40, 0, 0));
		// Half alpha over the plain map, blended once: magenta keeps 116 of its 232 green, green and
		// blue 118 of its 236 red. The image without alpha stayed opaque.
		assertEquals(116, Color.green(colorAt(map, 55, 0, 0, 0)), 3);
		assertEquals(118, Color.red(colorAt(map, -60, 0, 0, 0)), 3);
		// 33, -30 lies near the centroid of the half-alpha triangle 40, -40 to 40, -20 to 20, -30.
		assertEquals(118, Color.red(colorAt(map, 33, -30, 0, 0)), 3);
		// Only the opaque shapes are removed; each sample must then show the background again.
		run("mv.removeOverlay({name: 'image'}); mv.removeOverlay({name: 'circle'}); mv.removeOverlay({name: 'polygon'})");
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, 30, 50, 0, 0));
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, -30, -60, 0, 0));
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, -27, 40, 0, 0));
	}

	@Test
	public void aRouteIsDrawnAsALineUntilRemoved() throws Exception
	{
		MapView map = mapOf(run(MAP, "mv.addRoute({name: 'route', color: '#00ff00', width: 6,",
			"  points: [{latitude: -20, longitude: -30}, {latitude: 20, longitude: -30}]});",
			"mv.addPolyline({name: 'route', color: '#0000ff', points: [{latitude: 0, longitude: 30}, {latitude: 0, longitude: 50}]}); mv"));
		// Latitude 0 lies halfway along the route from -20 to 20 at longitude -30.
		assertEquals(Color.GREEN, colorAt(map, 0, -30, 0, 0));
		run("mv.removeRoute({name: 'route'})");
		assertEquals(MapView.PLAIN_COLOR, colorAt(map, 0, -30, 0, 0));
		assertEquals(Color.BLUE, colorAt(map, 0, 40, 0, 0));
	}

	@Test
	public void zoomAndSetLocationMoveAndZoomTheMap() throws Exception
	{
		MapView map = mapOf(run(MAP, "mv.zoom(3); mv"));
		// Relative zoom: from MIN_ZOOM 1, zoom(3) gives 4.
		assertEquals(4, map.getZoomLevel());
		run("mv.zoom(-2)");
		assertEquals(2, map.getZoomLevel());
		run("mv.zoom(-5)");
		// 2 - 5 would be -3; setZoom clamps it to MIN_ZOOM.
		assertEquals(MapView.MIN_ZOOM, map.getZoomLevel());
		run("mv.setLocation({latitude: 4.6, longitude: -74.08, latitudeDelta: 0.05, longitudeDelta: 0.05})");
		assertEquals(4600000, map.getMapCenter().getLatitudeE6());
		assertEquals(-74080000, map.getMapCenter().getLongitudeE6());
		assertEquals(13, map.getZoomLevel());
		run("mv.setLocation({latitude: 50, longitude: 8})");
		// A location without deltas moves the map but keeps zoom 13.
		assertEquals(13, map.getZoomLevel());
		RhinoRuntime.evaluate("mv.setLocation({latitude: -20, longitude: 30, animate: true})", "glide.js");
		assertNotEquals(-20000000, map.getMapCenter().getLatitudeE6());
		// Idling past the 500 ms glide leaves the centre exactly on the target.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(-20000000, map.getMapCenter().getLatitudeE6());
		assertEquals(30000000, map.getMapCenter().getLongitudeE6());
		String fit = "var fit = m.createMapView({region: {latitude: 4.6, longitude: -74.08, latitudeDelta: 0.05, longitudeDelta: 0.05}, regionFit: true});";
		// The span waits until the view has a size, and the zoom calls queue behind it: fitted to
		// 13, then 13 + 2 - 1 = 14.
		assertEquals(14, mapOf(run(fit, "fit.zoom(2); fit.zoom(-1); fit")).getZoomLevel());
		// A new span while unsized clears the queued zoom(3), so only the fit remains: 13.
		assertEquals(13, mapOf(run(fit, "fit.zoom(3); fit.setLocation({latitude: 4.6, longitude: -74.08, latitudeDelta: 0.05, longitudeDelta: 0.05}); fit")).getZoomLevel());
	}
}
