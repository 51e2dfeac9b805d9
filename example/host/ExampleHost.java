package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.minono.scala.AssetCryptImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.RhinoException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.zenlanor.ti.android.speech.VoicerecognitionBootstrap;

import talsarex.mapoverlay.MapoverlayBootstrap;

/**
 * The example host: does the host's part, under Robolectric, and runs one script.
 *
 *   mvn -q test -Dtest=ExampleHost -Dscript=my.js [-Dscreen=shot.png]
 *
 * It starts the host's activity and a runtime on it, sets the app's AssetCryptImpl as the asset
 * crypt, bootstraps each module through the native stand-in, reads the script (the crypt first,
 * then the file) and runs it; a view proxy the script ends with is shown in the activity. Then the
 * runtime is disposed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost
{
	/**
	 * Starts the host: its activity, a runtime on it, the asset crypt and each module's bootstrap.
	 */
	public static TiBaseActivity open()
	{
		TiBaseActivity activity = Robolectric.buildActivity(TiBaseActivity.class).setup().get();
		RhinoRuntime.start(new TiContext(activity), System.out);
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
		System.loadLibrary("krollbootstrap");
		new MapoverlayBootstrap().bootstrap();
		new VoicerecognitionBootstrap().bootstrap();
		return activity;
	}

	/**
	 * Reads and runs the script at path, shows the view proxy it ends with, and lets the main
	 * looper run for a second (layout, animations). Gives what the script ended with.
	 */
	public static Object run(TiBaseActivity activity, String path)
	{
		String source = KrollAssetHelper.readAsset(path);
		if (source == null || source.isEmpty()) {
			throw new IllegalStateException("No script text for " + path);
		}
		Object result = RhinoRuntime.evaluate(source, path);
		if (result instanceof Proxy && ((Proxy) result).getProxy() instanceof TiViewProxy) {
			activity.setContentView(((TiViewProxy) ((Proxy) result).getProxy()).getOrCreateView().getNativeView());
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return result;
	}

	/**
	 * Draws the view into a bitmap of its size.
	 */
	public static Bitmap draw(View view)
	{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void start() throws IOException
	{
		String script = System.getProperty("script");
		if (script == null) {
			throw new IllegalArgumentException("Name a script: -Dscript=path/to/script.js");
		}
		ShadowLog.stream = System.out;
		TiBaseActivity activity = open();
		try {
			run(activity, script);
			String screen = System.getProperty("screen");
			if (screen != null) {
				try (OutputStream out = new FileOutputStream(new File(screen))) {
					draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("Screen written to " + screen);
			}
		} catch (RhinoException e) {
			System.out.println("Script error: " + e.getMessage());
			throw e;
		} finally {
			RhinoRuntime.dispose();
		}
	}
}
