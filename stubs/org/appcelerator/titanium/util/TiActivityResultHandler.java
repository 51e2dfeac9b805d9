package org.appcelerator.titanium.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the host's TiActivityResultHandler: hears the result of a launched activity.
 */
public interface TiActivityResultHandler
{
	void onResult(Activity activity, int requestCode, int resultCode, Intent data);
}
