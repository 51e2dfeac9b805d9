package org.appcelerator.kroll;

import android.app.Activity;

import java.io.File;
import java.util.HashMap;

import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the host runtime's KrollProxy: the Java side of a script object, holding its
 * properties, the context it was made in and the script object that shows it.
 */
public class KrollProxy implements KrollProxySupport
{
	private final KrollDict properties = new KrollDict();
	private final TiContext tiContext;
	private Scriptable rhinoObject;
	private String creationUrl;

	public KrollProxy()
	{
		this(RhinoRuntime.getTiContext());
	}

	public KrollProxy(TiContext tiContext)
	{
		this.tiContext = tiContext;
	}

	/**
	 * Builds a proxy with its no-argument constructor; a creation dict in args[0] becomes its
	 * properties.
	 */
	public static KrollProxy createProxy(Class<? extends KrollProxy> type, Scriptable rhinoObject, Object[] args, String url)
	{
		return create(type, new Class<?>[0], new Object[0], rhinoObject, args, url);
	}

	/**
	 * As createProxy, through the constructor that takes the running script's TiContext.
	 */
	public static KrollProxy createDeprecatedProxy(Class<? extends KrollProxy> type, Scriptable rhinoObject, Object[] args, String url)
	{
		return create(type, new Class<?>[] { TiContext.class }, new Object[] { RhinoRuntime.getTiContext() }, rhinoObject, args, url);
	}

	private static KrollProxy create(Class<? extends KrollProxy> type, Class<?>[] parameterTypes, Object[] parameters,
		Scriptable rhinoObject, Object[] args, String url)
	{
		KrollProxy proxy;
		try {
			proxy = type.getConstructor(parameterTypes).newInstance(parameters);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
		proxy.rhinoObject = rhinoObject;
		proxy.creationUrl = url;
		if (args.length > 0 && args[0] instanceof HashMap) {
			proxy.handleCreationDict(new KrollDict((HashMap<String, Object>) args[0]));
		}
		return proxy;
	}

	public void handleCreationDict(KrollDict dict)
	{
		properties.putAll(dict);
	}

	public TiContext getTiContext()
	{
		return tiContext;
	}

	public Activity getActivity()
	{
		return tiContext.getActivity();
	}

	public Scriptable getRhinoObject()
	{
		return rhinoObject;
	}

	public void setRhinoObject(Scriptable rhinoObject)
	{
		this.rhinoObject = rhinoObject;
	}

	public KrollDict getProperties()
	{
		return properties;
	}

	public boolean hasProperty(String name)
	{
		return properties.containsKey(name);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	public void onPropertyChanged(String name, Object value)
	{
	}

	/**
	 * A relative path is resolved against the folder of the script that created this proxy.
	 */
	public String resolveUrl(String scheme, String path)
	{
		if (creationUrl == null || new File(path).isAbsolute()) {
			return path;
		}
		return new File(new File(creationUrl).getParentFile(), path).getPath();
	}
}
