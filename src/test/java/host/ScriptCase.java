/*
 * Base for script tests. Each test gets a fresh host before it and a disposed runtime after it, so
 * prototype singletons and module state do not carry from one test to the next. run() writes the
 * given lines to a new temporary file and evaluates that file through the host, so the scripts
 * within one test share their globals. Helpers unwrap script proxies and sample the colours of
 * drawn pixels.
 */
package host;

import android.graphics.Point;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.TiBaseActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mozilla.javascript.RhinoException;
import org.robolectric.RobolectricTestRunner;

import talsarex.mapoverlay.MapViewProxy;

import static org.junit.Assert.fail;

/**
 * Each test runs scripts through the example host, as the start does: a host opened before it and
 * disposed after it, each script read from a file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptCase
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected TiBaseActivity activity;

	@Before
	public void openHost()
	{
		activity = ExampleHost.open();
	}

	@After
	public void disposeRuntime()
	{
		RhinoRuntime.dispose();
	}

	protected Object run(String... lines) throws IOException
	{
		// Naming by the folder's current entry count gives script0.js, script1.js and so on, so
		// each run gets a new file.
		File script = folder.newFile("script" + folder.getRoot().list().length + ".js");
		// The lines are joined with newlines, and the value of the last expression becomes the
		// result.
		Files.write(script.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		return ExampleHost.run(activity, script.getPath());
	}

	protected String scriptError(String... lines) throws IOException
	{
		try {
			run(lines);
		} catch (RhinoException e) {
			return e.getMessage();
		}
		// fail throws, so the return is never reached; it is there only to satisfy the compiler.
		fail("no script error");
		return null;
	}

	protected static Object javaOf(Object scriptObject)
	{
		return ((Proxy) scriptObject).getProxy();
	}

	protected static MapView mapOf(Object mapViewScriptObject)
	{
		return (MapView) ((MapViewProxy) javaOf(mapViewScriptObject)).getOrCreateView().getNativeView();
	}

	/**
	 * The colour drawn dx, dy pixels off the point at latitude, longitude.
	 */
	protected static int colorAt(MapView map, double latitude, double longitude, int dx, int dy)
	{
		// Degrees are rounded to the integer microdegrees GeoPoint takes, so 4.6 becomes 4600000.
		Point point = map.getProjection().toPixels(new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6)), null);
		return colorAt(map, point.x + dx, point.y + dy);
	}

	protected static int colorAt(View view, int x, int y)
	{
		// The whole view is drawn on every call, so sampling many pixels repeats the draw.
		return ExampleHost.draw(view).getPixel(x, y);
	}
}
