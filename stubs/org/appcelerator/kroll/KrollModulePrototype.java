package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the host runtime's KrollModulePrototype: the parent of module prototypes, the ones
 * require() looks for.
 */
public class KrollModulePrototype extends KrollProxyPrototype
{
	private static KrollModulePrototype krollModulePrototype = null;

	protected boolean isModule;

	public static KrollModulePrototype getProxyPrototype()
	{
		return krollModulePrototype;
	}

	public static void dispose()
	{
		krollModulePrototype = null;
	}

	public KrollModulePrototype()
	{
		if (krollModulePrototype == null && getClass().equals(KrollModulePrototype.class)) {
			krollModulePrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		return (this == krollModulePrototype) ? KrollProxyPrototype.getProxyPrototype() : krollModulePrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}
}
