/*
 * A script-creatable proxy whose one method logs the given message at debug level under the
 * "ExampleProxy" tag.
 */
package talsarex.mapoverlay;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiContext;

public class ExampleProxy extends KrollProxy
{
	private static final String TAG = "ExampleProxy";

	public ExampleProxy(TiContext tiContext)
	{
		super(tiContext);
	}

	public void printMessage(String message)
	{
		Log.d(TAG, "printing message: " + message);
	}
}
