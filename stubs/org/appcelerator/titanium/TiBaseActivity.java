package org.appcelerator.titanium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import org.appcelerator.titanium.util.TiActivityResultHandler;
import org.appcelerator.titanium.util.TiActivitySupport;

/**
 * Stand-in for the host's activity: shows the app's views (no action bar) and hands each activity
 * result to the handler that launched that request.
 */
public class TiBaseActivity extends Activity implements TiActivitySupport
{
	private final SparseArray<TiActivityResultHandler> resultHandlers = new SparseArray<>();
	private int lastResultCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(android.R.style.Theme_Material_Light_NoActionBar);
		super.onCreate(savedInstanceState);
	}

	public int getUniqueResultCode()
	{
		return ++lastResultCode;
	}

	public void launchActivityForResult(Intent intent, int code, TiActivityResultHandler handler)
	{
		resultHandlers.put(code, handler);
		startActivityForResult(intent, code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		TiActivityResultHandler handler = resultHandlers.get(requestCode);
		if (handler != null) {
			resultHandlers.remove(requestCode);
			handler.onResult(this, requestCode, resultCode, data);
		}
	}
}
