package org.appcelerator.titanium.view;

import android.view.View;

import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;

/**
 * Stand-in for the host's TiUIView: the view of a view proxy, around one Android view, told of the
 * proxy's properties at creation and of each later change.
 */
public abstract class TiUIView
{
	protected final TiViewProxy proxy;
	private View nativeView;

	public TiUIView(TiViewProxy proxy)
	{
		this.proxy = proxy;
	}

	public View getNativeView()
	{
		return nativeView;
	}

	protected void setNativeView(View view)
	{
		nativeView = view;
	}

	public void processProperties(KrollDict properties)
	{
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			propertyChanged(property.getKey(), property.getValue(), proxy);
		}
	}

	public abstract void propertyChanged(String key, Object newValue, KrollProxy proxy);
}
