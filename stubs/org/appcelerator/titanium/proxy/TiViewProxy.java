package org.appcelerator.titanium.proxy;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Stand-in for the host's TiViewProxy: a proxy with a view, made on first need from the proxy's
 * properties; a property changed later reaches the view.
 */
public abstract class TiViewProxy extends KrollProxy
{
	private TiUIView view;

	public TiViewProxy(TiContext tiContext)
	{
		super(tiContext);
	}

	public abstract TiUIView createView(Activity activity);

	public TiUIView getOrCreateView()
	{
		if (view == null) {
			view = createView(getActivity());
			view.processProperties(new KrollDict(getProperties()));
		}
		return view;
	}

	@Override
	public void onPropertyChanged(String name, Object value)
	{
		if (view != null) {
			view.propertyChanged(name, value, this);
		}
	}
}
