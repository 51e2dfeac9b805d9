package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the host runtime's KrollFunction of a script function: call() runs it in the
 * runtime, from script or from Java code such as an activity result.
 */
class RhinoFunction implements KrollFunction
{
	final Function function;

	RhinoFunction(Function function)
	{
		this.function = function;
	}

	public Object call(Object... args)
	{
		Context cx = RhinoRuntime.enter();
		try {
			Scriptable scope = RhinoRuntime.getGlobalScope();
			Object[] jsArgs = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				jsArgs[i] = TypeConverter.javaObjectToJsObject(args[i], scope);
			}
			return TypeConverter.jsObjectToJavaObject(function.call(cx, scope, scope, jsArgs), scope);
		} finally {
			Context.exit();
		}
	}
}
