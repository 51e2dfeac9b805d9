/*
 * Exposes the speech module object to Rhino JavaScript. It binds example, createVoiceRecognition
 * and constructor as prototype functions and exampleProp and VoiceRecognition as instance
 * properties. Names resolve through findPrototypeId or findInstanceIdInfo. execIdCall and the
 * instance get/set methods then walk to the nearest instance of this class in the scope chain and
 * forward to the VoicerecognitionModule proxy. createVoiceRecognition builds a new
 * VoiceRecognitionProxy from the call's arguments, while reading VoiceRecognition lazily fetches
 * and caches that proxy's binding. The first exact-class instance becomes a shared static
 * prototype until dispose clears it.
 */
package org.zenlanor.ti.android.speech;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class VoicerecognitionModulePrototype extends KrollModulePrototype
{
	private static final boolean DBG = TiConfig.LOGD;
	
	private static final int ISTART = 0;

	// prototype metadata
	public static final int MAX_PROTOTYPE_ID = 3;
	
	// prototype bindings
	private static final int Id_constructor = 1;
	/**
	 * Prototype ids run 1..3, so MAX_PROTOTYPE_ID must stay 3; instance ids 1..2 are numbered
	 * independently and bounded by MAX_INSTANCE_ID.
	 */
	private static final int Id_example = 2 + ISTART;
	private static final int Id_createVoiceRecognition = 3 + ISTART;
	
	// instance bindings
	public static final int MAX_INSTANCE_ID = 2;
	private static final int Id_exampleProp = 1 + ISTART;
	private static final int Id_VoiceRecognition = 2 + ISTART;
	
	private static VoicerecognitionModulePrototype voicerecognitionModulePrototype = null;
	private static final String CLASS_TAG = "VoicerecognitionModule";
	private static final String TAG = "VoicerecognitionModulePrototype";
	
	/**
	 * Caches the VoiceRecognition binding. It is filled on the first read in getInstanceIdValue or
	 * replaced when a Proxy is assigned, and it belongs to whichever instance the scope walk
	 * finds.
	 */
	private Object API_VoiceRecognition = null;
	
	public static VoicerecognitionModulePrototype getProxyPrototype()
	{
		return voicerecognitionModulePrototype;
	}

	public VoicerecognitionModulePrototype()
	{
		if (voicerecognitionModulePrototype == null && getClass().equals(VoicerecognitionModulePrototype.class)) {
			voicerecognitionModulePrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
		// Set on every instance, including subclasses and instances that did not become the shared
		// prototype.
		isModule = true;
	}
	
	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		voicerecognitionModulePrototype = null;
	}
	
	@Override
	public Scriptable getPrototype()
	{
		// The shared instance chains to the base Kroll module prototype and the others chain to
		// it, which is null after dispose.
		return (this == voicerecognitionModulePrototype) ? KrollModulePrototype.getProxyPrototype() : voicerecognitionModulePrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollModulePrototype.class;
	}
	
	@Override
	protected KrollProxySupport createProxy(String url, Object[] args)
	{
		return KrollProxy.createProxy(VoicerecognitionModule.class, getRhinoObject(), args, url);
	}

	public Object example(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "example()");
		}
		try {
			VoicerecognitionModule proxy = (VoicerecognitionModule) ((Proxy) thisObj).getProxy();
			
			return proxy.example();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			// Never reached, because throwAsScriptRuntimeEx always throws; it only satisfies the
			// compiler's need for a return value.
			return Undefined.instance;
		}
	}

	public String getter_exampleProp()
	{
		if (DBG) {
			Log.d(TAG, "get exampleProp");
		}
		VoicerecognitionModule proxy = (VoicerecognitionModule) getProxy();
		return proxy.getExampleProp();
	}

	public void setter_exampleProp(Object value)
	{
		if (DBG) {
			Log.d(TAG, "set exampleProp");
		}
		VoicerecognitionModule proxy = (VoicerecognitionModule) getProxy();
		// Any script value is converted to a Java string before it reaches the module.
		String arg = TypeConverter.jsObjectToJavaString(value, this);
		proxy.setExampleProp(arg);
	}

	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		// Each name has a distinct length (7, 11 or 22), so length alone picks the candidate and
		// the check below confirms it; for example, "exampla" has 7 letters but resets id to 0.
		if (s_length == 7) { X = "example"; id = Id_example; }
		else if (s_length == 11) { X = "constructor"; id = Id_constructor; }
		else if (s_length == 22) { X = "createVoiceRecognition"; id = Id_createVoiceRecognition; }
		if (X != null && X != s && !X.equals(s)) id = 0;


		return id;
	}

	protected void initPrototypeId(int id)
	{
		int arity = 0;
		String s;
		switch (id) {
		case Id_constructor:
			arity = 0;
			s = "constructor";
			break;
		case Id_example:
			arity = 0;
			s = "example";
			break;
		case Id_createVoiceRecognition:
			arity = 1;
			s = "createVoiceRecognition";
			break;
		default:
			// Ids not listed here fall through to the parent module prototype.
			super.initPrototypeId(id);
			return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		Object result;
		while (thisObj != null && !(thisObj instanceof VoicerecognitionModulePrototype)) {
			thisObj = thisObj.getPrototype();
		}

		switch (f.methodId()) {
		case Id_constructor:
			result = jsConstructor(scope, args);
			break;
		case Id_example:
			result = example(cx, thisObj, args);
			break;
		case Id_createVoiceRecognition:
		{
			// thisObj is not used here: a new VoiceRecognitionProxy is created by class name in
			// the current scope and receives the call's raw arguments.
			result = ProxyFactory.createRhinoProxy(cx, scope, "org.zenlanor.ti.android.speech.VoiceRecognitionProxy", args);
			break;
		}
		default:
			throw new IllegalArgumentException(String.valueOf(f.methodId()));
		}
		return result;
	}

	@Override
	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}

	protected int findInstanceIdInfo(String s) {
		int id = 0;

		String X = null;

		int s_length = s.length();
		// Lengths 11 and 16 are distinct, so no letter check is needed before the equality test
		// below.
		if (s_length == 11) { X = "exampleProp"; id = Id_exampleProp; }
		else if (s_length == 16) { X = "VoiceRecognition"; id = Id_VoiceRecognition; }

		if (X != null && X != s && !X.equals(s)) id = 0;

		if (id != 0) {
			// Packs attribute flag 4 with the id, as in the proxy prototype.
			id = instanceIdInfo(4, id);
		}
		return id;
	}

	protected String getInstanceIdName(int id) {
		
		switch (id) {
		case Id_exampleProp:
			return "exampleProp";
		case Id_VoiceRecognition:
			return "VoiceRecognition";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected Object getInstanceIdValue(int id, Scriptable scope) {
		VoicerecognitionModulePrototype proxyPrototype;
		for (proxyPrototype = this; scope != null; scope = scope.getPrototype()) {
			if (scope instanceof VoicerecognitionModulePrototype) {
				proxyPrototype = (VoicerecognitionModulePrototype) scope;
				break;
			}
		}

		Object result = null;

		switch (id) {
		case Id_exampleProp:
			result = proxyPrototype.getter_exampleProp();
			break;
		case Id_VoiceRecognition:
			// The first read fetches the VoiceRecognitionProxy binding from the global scope and
			// caches it on the found prototype, so later reads return the same object.
			if (proxyPrototype.API_VoiceRecognition == null) {
				Context cx = Context.getCurrentContext();
				Scriptable globalScope = RhinoRuntime.getGlobalScope();
				proxyPrototype.API_VoiceRecognition = KrollBindings.getProxyBinding(cx, globalScope, "org.zenlanor.ti.android.speech.VoiceRecognitionProxy", VoiceRecognitionProxyPrototype.class);
			}
			result = proxyPrototype.API_VoiceRecognition;
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	protected void setInstanceIdValue(int id, Scriptable scope, Object value) {
		// Saved before the loop advances scope, because a non-Proxy assignment must be defined on
		// the original scope.
		Scriptable stableScope = scope;
		VoicerecognitionModulePrototype proxyPrototype;
		for (proxyPrototype = this; scope != null; scope = scope.getPrototype()) {
			if (scope instanceof VoicerecognitionModulePrototype) {
				proxyPrototype = (VoicerecognitionModulePrototype) scope;
				break;
			}
		}

		switch(id) {
		case Id_exampleProp:
			proxyPrototype.setter_exampleProp(value); return;
		case Id_VoiceRecognition:
		{
			// A Proxy value replaces the cached binding; any other value is defined as an ordinary
			// VoiceRecognition property on the original scope, with attribute flags 0.
			if (value instanceof Proxy) {
				proxyPrototype.API_VoiceRecognition = value;
				break;
			}
			defineProperty(stableScope, "VoiceRecognition", value, 0);
			break;
		}
		default:
			throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	public String getClassName()
	{
		return CLASS_TAG;
	}
}
