package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the host runtime's ProxyFactory: makes a script object of a registered type, as the
 * modules' createX(...) calls do.
 */
public class ProxyFactory
{
	public static Scriptable createRhinoProxy(Context cx, Scriptable scope, String name, Object[] args)
	{
		return Proxy.prototypeOf(KrollBindings.getBinding(name)).jsConstructor(scope, args);
	}
}
