package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the host's TiViewProxyPrototype: the parent of view proxy prototypes.
 */
public class TiViewProxyPrototype extends KrollProxyPrototype
{
	private static TiViewProxyPrototype tiViewProxyPrototype = null;

	public static TiViewProxyPrototype getProxyPrototype()
	{
		return tiViewProxyPrototype;
	}

	public static void dispose()
	{
		tiViewProxyPrototype = null;
	}

	public TiViewProxyPrototype()
	{
		if (tiViewProxyPrototype == null && getClass().equals(TiViewProxyPrototype.class)) {
			tiViewProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		return (this == tiViewProxyPrototype) ? KrollProxyPrototype.getProxyPrototype() : tiViewProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}
}
