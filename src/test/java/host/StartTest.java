/*
 * Checks the host end to end through scripts: module lookup by require, start() writing a
 * screenshot, the module's constants and type constructors, example logging, annotation
 * properties, the asset crypt's failure path, and fresh prototypes after disposal. Every test
 * relies on ScriptCase having opened the host. Several tests continue with globals set by an
 * earlier run in the same test.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.maps.MapView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.zenlanor.ti.android.speech.VoicerecognitionModule;

import talsarex.mapoverlay.AnnotationProxy;
import talsarex.mapoverlay.CustomAnnotationProxy;
import talsarex.mapoverlay.ExampleProxy;
import talsarex.mapoverlay.MapViewProxy;
import talsarex.mapoverlay.MapViewProxyPrototype;
import talsarex.mapoverlay.MapoverlayModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class StartTest extends ScriptCase
{
	@Test
	public void requireGivesEachModuleOnceAndAnUnknownIdIsAScriptError() throws Exception
	{
		assertTrue(javaOf(run("require('talsarex.mapoverlay')")) instanceof MapoverlayModule);
		assertTrue(javaOf(run("require('org.zenlanor.ti.android.speech')")) instanceof VoicerecognitionModule);
		// Two requires giving the same object shows that the module is cached.
		assertEquals(true, run("require('talsarex.mapoverlay') === require('talsarex.mapoverlay')"));
		assertTrue(scriptError("require('talsarex.nothing')").contains("Requested module not found: talsarex.nothing"));
	}

	@Test
	public void startShowsTheViewTheScriptEndsWithAndWritesTheScreen() throws Exception
	{
		File script = folder.newFile("start.js");
		File screen = new File(folder.getRoot(), "screen.png");
		Files.write(script.toPath(), "require('talsarex.mapoverlay').createMapView({mapType: 2})".getBytes(StandardCharsets.UTF_8));
		// start() reads its paths from system properties, so they are cleared in finally to keep
		// later tests from seeing them.
		System.setProperty("script", script.getPath());
		System.setProperty("screen", screen.getPath());
		try {
			// start() opens its own host and disposes the runtime when it is done.
			new ExampleHost().start();
		} finally {
			System.clearProperty("script");
			System.clearProperty("screen");
		}
		byte[] png = Files.readAllBytes(screen.toPath());
		Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
		// mapType 2 is not STANDARD_TYPE, so the map turns satellite and the centre pixel shows
		// the satellite colour.
		assertEquals(MapView.SATELLITE_COLOR, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
	}

	@Test
	public void mapConstantsAndTypeProperties() throws Exception
	{
		// The output "1 2 3 1 2 3" shows that the pin colours and map types use the same values; m
		// stays a global for the later runs.
		assertEquals("1 2 3 1 2 3", run("var m = require('talsarex.mapoverlay');",
			"[m.ANNOTATION_RED, m.ANNOTATION_GREEN, m.ANNOTATION_PURPLE, m.STANDARD_TYPE, m.SATELLITE_TYPE, m.HYBRID_TYPE].join(' ')"));
		assertTrue(javaOf(run("new m.MapView({})")) instanceof MapViewProxy);
		assertTrue(javaOf(run("new m.Annotation({})")) instanceof AnnotationProxy);
		assertTrue(javaOf(run("new m.CustomAnnotation({})")) instanceof CustomAnnotationProxy);
		assertTrue(javaOf(run("new m.Example({})")) instanceof ExampleProxy);
		// createAnnotation gives the same kind of object as new m.Annotation, and m.MapView is the
		// same object on every read.
		assertEquals(true, run("m.createAnnotation({}) instanceof m.Annotation && m.MapView === m.MapView"));
	}

	@Test
	public void printMessageLogsTheMessageAndNeedsOne() throws Exception
	{
		run("var example = require('talsarex.mapoverlay').createExample(); example.printMessage('hola')");
		assertEquals("printing message: hola", ShadowLog.getLogsForTag("ExampleProxy").get(0).msg);
		// example remains from the previous run, so only the missing argument makes this fail.
		assertTrue(scriptError("example.printMessage()").contains("printMessage: Invalid number of arguments. Expected 1 but got 0"));
	}

	@Test
	public void annotationsHoldTheirProperties() throws Exception
	{
		assertEquals("Plaza Centro 4.6 -74.08 2", run("var m = require('talsarex.mapoverlay');",
			"var a = m.createAnnotation({title: 'Plaza', subtitle: 'Centro', latitude: 4.6, longitude: -74.08, pincolor: m.ANNOTATION_GREEN});",
			"[a.title, a.subtitle, a.latitude, a.longitude, a.pincolor].join(' ')"));
		// Properties set after creation still land on the Java proxy.
		Object custom = run("var c = m.createCustomAnnotation({title: 'Custom', latitude: 1}); c.title = 'Renamed'; c.pincolor = 3; c");
		assertEquals("Renamed", ((CustomAnnotationProxy) javaOf(custom)).getProperty("title"));
		// subtitle was never set, so it reads undefined, and latitude 1 prints without a decimal
		// point.
		assertEquals("Renamed 1 3 undefined", run("[c.title, c.latitude, c.pincolor, String(c.subtitle)].join(' ')"));
	}

	@Test
	public void aScriptTheAssetCryptKnowsEndsInItsFailurePath() throws Exception
	{
		// The crypt answers app.js by logging a failure and no text is read, so run throws; an
		// ordinary file path still reads from the file.
		assertEquals("No script text for app.js", assertThrows(IllegalStateException.class, () -> ExampleHost.run(activity, "app.js")).getMessage());
		assertEquals("Unable to load asset data.", ShadowLog.getLogsForTag("AssetCryptImpl").get(0).msg);
		assertEquals("read from the file", run("'read from the file'"));
	}

	@Test
	public void disposingTheRuntimeClearsThePrototypesForTheNext() throws Exception
	{
		run("require('talsarex.mapoverlay').createMapView({})");
		// Kept to compare with the prototype built after the restart.
		MapViewProxyPrototype first = MapViewProxyPrototype.getProxyPrototype();
		RhinoRuntime.dispose();
		// dispose sets the static singleton to null.
		assertNull(MapViewProxyPrototype.getProxyPrototype());
		// After disposal a new host must be opened before any script can run again.
		activity = ExampleHost.open();
		assertTrue(javaOf(run("require('talsarex.mapoverlay').createMapView({})")) instanceof MapViewProxy);
		assertNotSame(first, MapViewProxyPrototype.getProxyPrototype());
		// A map created in the new runtime chains to the new singleton.
		assertSame(MapViewProxyPrototype.getProxyPrototype(), mapPrototypeOf(run("require('talsarex.mapoverlay').createMapView({})")));
	}

	private static Object mapPrototypeOf(Object scriptObject)
	{
		return ((org.mozilla.javascript.Scriptable) scriptObject).getPrototype();
	}
}
