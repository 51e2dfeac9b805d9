package org.appcelerator.titanium.util;

import android.content.Intent;

/**
 * Stand-in for the host's TiActivitySupport: an activity that launches another for a result and
 * routes the result to the given handler.
 */
public interface TiActivitySupport
{
	int getUniqueResultCode();

	void launchActivityForResult(Intent intent, int code, TiActivityResultHandler handler);
}
