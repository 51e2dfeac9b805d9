package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Stand-in for the host runtime's KrollProxyPrototype: the root of every proxy prototype chain.
 * Its shared instance chains to the script's Object.prototype.
 */
public class KrollProxyPrototype extends Proxy
{
	private static KrollProxyPrototype krollProxyPrototype = null;

	public static KrollProxyPrototype getProxyPrototype()
	{
		return krollProxyPrototype;
	}

	public static void dispose()
	{
		krollProxyPrototype = null;
	}

	public KrollProxyPrototype()
	{
		if (krollProxyPrototype == null && getClass().equals(KrollProxyPrototype.class)) {
			krollProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		return (this == krollProxyPrototype) ? ScriptableObject.getObjectPrototype(RhinoRuntime.getGlobalScope()) : krollProxyPrototype;
	}

	@Override
	protected KrollProxySupport createProxy(String url, Object[] args)
	{
		return KrollProxy.createProxy(KrollProxy.class, getRhinoObject(), args, url);
	}
}
