package org.appcelerator.kroll.runtime.rhino;

import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Stand-in for the host runtime's TypeConverter, between script values and Java values: objects
 * and dicts, arrays and Object[], functions and KrollFunction, script objects and their Java
 * proxies.
 */
public class TypeConverter
{
	public static Object jsObjectToJavaObject(Object value, Scriptable scope)
	{
		if (value == null || value instanceof Undefined || value == Scriptable.NOT_FOUND) {
			return null;
		}
		if (value instanceof Proxy) {
			return ((Proxy) value).getProxy();
		}
		if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		if (value instanceof NativeArray) {
			Object[] items = ((NativeArray) value).toArray();
			for (int i = 0; i < items.length; i++) {
				items[i] = jsObjectToJavaObject(items[i], scope);
			}
			return items;
		}
		if (value instanceof Function) {
			return new RhinoFunction((Function) value);
		}
		if (value instanceof Scriptable) {
			Scriptable object = (Scriptable) value;
			KrollDict dict = new KrollDict();
			for (Object id : object.getIds()) {
				Object item = (id instanceof Integer) ? object.get((Integer) id, object) : object.get((String) id, object);
				dict.put(id.toString(), jsObjectToJavaObject(item, scope));
			}
			return dict;
		}
		return value;
	}

	public static String jsObjectToJavaString(Object value, Scriptable scope)
	{
		return (value == null || value instanceof Undefined) ? null : Context.toString(value);
	}

	public static int jsObjectToJavaInt(Object value, Scriptable scope)
	{
		return (int) Context.toNumber(value);
	}

	public static Object javaObjectToJsObject(Object value, Scriptable scope)
	{
		if (value instanceof KrollProxy) {
			return Proxy.scriptObjectOf((KrollProxy) value);
		}
		if (value instanceof RhinoFunction) {
			return ((RhinoFunction) value).function;
		}
		Context cx = Context.getCurrentContext();
		Scriptable global = RhinoRuntime.getGlobalScope();
		if (value instanceof Map) {
			Scriptable object = cx.newObject(global);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.put(entry.getKey().toString(), object, javaObjectToJsObject(entry.getValue(), scope));
			}
			return object;
		}
		if (value instanceof Object[]) {
			Object[] items = ((Object[]) value).clone();
			for (int i = 0; i < items.length; i++) {
				items[i] = javaObjectToJsObject(items[i], scope);
			}
			return cx.newArray(global, items);
		}
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		return Context.javaToJS(value, global);
	}
}
