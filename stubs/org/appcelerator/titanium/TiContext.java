package org.appcelerator.titanium;

import android.app.Activity;

/**
 * Stand-in for the host's TiContext: the activity that scripts run in.
 */
public class TiContext
{
	private final Activity activity;

	public TiContext(Activity activity)
	{
		this.activity = activity;
	}

	public Activity getActivity()
	{
		return activity;
	}
}
