package org.appcelerator.kroll.runtime.rhino;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the host runtime's KrollBindings: the prototype class registered for each Java
 * proxy class name.
 */
public class KrollBindings
{
	private static final Map<String, Class<? extends Proxy>> bindings = new LinkedHashMap<>();

	public static void addExternalBinding(String name, Class<? extends Proxy> type)
	{
		bindings.put(name, type);
	}

	static Map<String, Class<? extends Proxy>> getBindings()
	{
		return bindings;
	}

	static Class<? extends Proxy> getBinding(String name)
	{
		Class<? extends Proxy> type = bindings.get(name);
		if (type == null) {
			throw new IllegalArgumentException("No binding for " + name);
		}
		return type;
	}

	/**
	 * The constructor of the type: its shared prototype's "constructor", usable with new.
	 */
	public static Object getProxyBinding(Context cx, Scriptable scope, String name, Class<? extends Proxy> type)
	{
		Proxy prototype = Proxy.prototypeOf(type);
		IdFunctionObject constructor = (IdFunctionObject) prototype.get("constructor", prototype);
		constructor.markAsConstructor(prototype);
		return constructor;
	}
}
