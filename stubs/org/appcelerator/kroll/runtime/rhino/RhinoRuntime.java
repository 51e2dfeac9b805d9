package org.appcelerator.kroll.runtime.rhino;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Stand-in for the host runtime's RhinoRuntime: one global scope with print and require, the
 * context scripts run in, and dispose() that clears the shared prototypes for the next runtime.
 */
public class RhinoRuntime
{
	private static ScriptableObject globalScope;
	private static TiContext tiContext;
	private static String scriptUrl;
	private static final Map<String, Scriptable> modules = new HashMap<>();

	public static Scriptable getGlobalScope()
	{
		return globalScope;
	}

	public static TiContext getTiContext()
	{
		return tiContext;
	}

	static String getScriptUrl()
	{
		return scriptUrl;
	}

	static Context enter()
	{
		Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		cx.setOptimizationLevel(-1);
		return cx;
	}

	/**
	 * Starts a runtime for the host's context; print writes its arguments to out.
	 */
	public static void start(TiContext context, PrintStream out)
	{
		tiContext = context;
		Context cx = enter();
		try {
			globalScope = cx.initStandardObjects();
			globalScope.defineProperty("print", new LambdaFunction(globalScope, "print", 1, (c, scope, thisObj, args) -> {
				StringBuilder line = new StringBuilder();
				for (Object arg : args) {
					line.append(line.length() == 0 ? "" : " ").append(Context.toString(arg));
				}
				out.println(line);
				return Undefined.instance;
			}), ScriptableObject.DONTENUM);
			globalScope.defineProperty("require", new LambdaFunction(globalScope, "require", 1,
				(c, scope, thisObj, args) -> require(Context.toString(args.length > 0 ? args[0] : Undefined.instance))),
				ScriptableObject.DONTENUM);
		} finally {
			Context.exit();
		}
	}

	/**
	 * The module of that id: the one registered module type in the package of that name, made
	 * once per runtime.
	 */
	private static Scriptable require(String id)
	{
		Scriptable module = modules.get(id);
		if (module == null) {
			for (Map.Entry<String, Class<? extends Proxy>> binding : KrollBindings.getBindings().entrySet()) {
				String name = binding.getKey();
				if (name.startsWith(id + ".") && name.indexOf('.', id.length() + 1) < 0
					&& KrollModulePrototype.class.isAssignableFrom(binding.getValue())) {
					module = Proxy.prototypeOf(binding.getValue()).jsConstructor(globalScope, new Object[0]);
					modules.put(id, module);
				}
			}
		}
		if (module == null) {
			throw ScriptRuntime.constructError("Error", "Requested module not found: " + id);
		}
		return module;
	}

	/**
	 * Runs a script's text; url names it, and relative paths in it are resolved against its folder.
	 */
	public static Object evaluate(String source, String url)
	{
		scriptUrl = url;
		Context cx = enter();
		try {
			return cx.evaluateString(globalScope, source, url, 1, null);
		} finally {
			Context.exit();
		}
	}

	public static void dispose()
	{
		KrollGeneratedBindings.dispose();
		modules.clear();
		globalScope = null;
		tiContext = null;
		scriptUrl = null;
	}
}
