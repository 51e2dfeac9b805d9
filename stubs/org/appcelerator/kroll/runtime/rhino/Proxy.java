package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Stand-in for the host runtime's Rhino Proxy: a script object backed by a Java proxy.
 *
 * Each prototype class has one shared instance, which carries the methods; every script object of
 * that type is another instance of the same class, chained to the shared one, that holds its Java
 * proxy. Lookups hand on the object they started on to getInstanceIdValue/setInstanceIdValue, and
 * a name that nothing declares reads and writes the Java proxy's property of that name.
 */
public abstract class Proxy extends IdScriptableObject
{
	private KrollProxySupport proxy;

	public KrollProxySupport getProxy()
	{
		return proxy;
	}

	protected Scriptable getRhinoObject()
	{
		return this;
	}

	/**
	 * The prototype class whose shared instance this one's shared instance chains to.
	 */
	protected Class<? extends Proxy> getParent()
	{
		return null;
	}

	protected abstract KrollProxySupport createProxy(String url, Object[] args);

	protected int getMaxPrototypeId()
	{
		return 0;
	}

	@Override
	public String getClassName()
	{
		return getClass().getSimpleName();
	}

	/**
	 * The shared instance of a prototype class, built (after its parents) when there is none yet.
	 */
	static Proxy prototypeOf(Class<? extends Proxy> type)
	{
		try {
			Proxy shared = (Proxy) type.getMethod("getProxyPrototype").invoke(null);
			if (shared == null) {
				// The first plain instance of a prototype class makes itself the shared one.
				shared = type.getDeclaredConstructor().newInstance();
				if (shared.getParent() != null) {
					prototypeOf(shared.getParent());
				}
				shared.setParentScope(RhinoRuntime.getGlobalScope());
				if (shared.getMaxPrototypeId() > 0) {
					shared.activatePrototypeMap(shared.getMaxPrototypeId());
				}
			}
			return shared;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot build the prototype " + type.getName(), e);
		}
	}

	/**
	 * A new script object of the given type, for a type whose shared prototype exists.
	 */
	private static Proxy newObject(Class<? extends Proxy> type)
	{
		try {
			Proxy object = type.getDeclaredConstructor().newInstance();
			object.setParentScope(RhinoRuntime.getGlobalScope());
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot build a " + type.getName(), e);
		}
	}

	/**
	 * The script object of a Java proxy, made through its class's binding when it has none yet.
	 */
	static Scriptable scriptObjectOf(KrollProxy javaProxy)
	{
		if (javaProxy.getRhinoObject() == null) {
			Class<? extends Proxy> type = KrollBindings.getBinding(javaProxy.getClass().getName());
			prototypeOf(type);
			Proxy object = newObject(type);
			object.proxy = javaProxy;
			javaProxy.setRhinoObject(object);
		}
		return javaProxy.getRhinoObject();
	}

	/**
	 * Builds a script object of this type and its Java proxy; the arguments are converted to Java
	 * values first, the creation dict coming first.
	 */
	protected Scriptable jsConstructor(Scriptable scope, Object[] args)
	{
		Proxy object = newObject(getClass());
		Object[] javaArgs = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			javaArgs[i] = TypeConverter.jsObjectToJavaObject(args[i], object);
		}
		object.proxy = object.createProxy(RhinoRuntime.getScriptUrl(), javaArgs);
		return object;
	}

	public Object getProperty(String name)
	{
		return proxy.hasProperty(name) ? TypeConverter.javaObjectToJsObject(proxy.getProperty(name), this) : Undefined.instance;
	}

	public void setProperty(String name, Object value)
	{
		proxy.setProperty(name, TypeConverter.jsObjectToJavaObject(value, this));
	}

	public void onPropertyChanged(String name, Object value)
	{
		proxy.onPropertyChanged(name, TypeConverter.jsObjectToJavaObject(value, this));
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		int info = findInstanceIdInfo(name);
		if (info != 0) {
			return getInstanceIdValue(info & 0xFFFF, start);
		}
		Object value = super.get(name, start);
		if (value == NOT_FOUND && proxy != null && proxy.hasProperty(name)) {
			value = TypeConverter.javaObjectToJsObject(proxy.getProperty(name), this);
		}
		return value;
	}

	@Override
	public void put(String name, Scriptable start, Object value)
	{
		int info = findInstanceIdInfo(name);
		if (info != 0) {
			setInstanceIdValue(info & 0xFFFF, start, value);
		} else if (proxy != null && start == this && !super.has(name, start)) {
			proxy.setProperty(name, TypeConverter.jsObjectToJavaObject(value, this));
		} else {
			super.put(name, start, value);
		}
	}

	@Override
	public boolean has(String name, Scriptable start)
	{
		return super.has(name, start) || (proxy != null && proxy.hasProperty(name));
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		return super.getInstanceIdValue(id);
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		super.setInstanceIdValue(id, value);
	}

	@Override
	protected Object getInstanceIdValue(int id)
	{
		return getInstanceIdValue(id, this);
	}

	@Override
	protected void setInstanceIdValue(int id, Object value)
	{
		setInstanceIdValue(id, this, value);
	}
}
