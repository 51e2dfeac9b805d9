/*
 * Exposes a voice-recognition proxy to Rhino JavaScript. Numeric ids bind voiceRecognition,
 * setCallback and constructor as prototype functions and callback as an instance property. Rhino
 * resolves a name through findPrototypeId or findInstanceIdInfo. execIdCall, getInstanceIdValue or
 * setInstanceIdValue then walk the scope's prototype chain to the nearest instance of this class
 * and pass converted arguments to the VoiceRecognitionProxy behind it. One static instance, set by
 * the first exact-class construction and cleared by dispose, heads the prototype chain that later
 * instances share.
 */
package org.zenlanor.ti.android.speech;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class VoiceRecognitionProxyPrototype extends KrollProxyPrototype
{
	private static final boolean DBG = TiConfig.LOGD;
	
	/**
	 * Offset added to every non-constructor id; at 0, prototype ids run 1..3 and the single
	 * instance id is 1.
	 */
	private static final int ISTART = 0;

	// prototype metadata
	public static final int MAX_PROTOTYPE_ID = 3;
	
	// prototype bindings
	private static final int Id_constructor = 1;
	/**
	 * MAX_PROTOTYPE_ID must stay equal to the highest prototype id (3), so a new method needs both
	 * a new id and a raised maximum.
	 */
	private static final int Id_voiceRecognition = 2 + ISTART;
	private static final int Id_setCallback = 3 + ISTART;
	
	// instance bindings
	public static final int MAX_INSTANCE_ID = 1;
	/**
	 * Instance ids are numbered apart from prototype ids, so 1 here does not clash with
	 * Id_constructor; MAX_INSTANCE_ID must match the highest one.
	 */
	private static final int Id_callback = 1 + ISTART;
	
	private static VoiceRecognitionProxyPrototype voiceRecognitionProxyPrototype = null;
	private static final String CLASS_TAG = "VoiceRecognitionProxy";
	private static final String TAG = "VoiceRecognitionProxyPrototype";
	
	public static VoiceRecognitionProxyPrototype getProxyPrototype()
	{
		return voiceRecognitionProxyPrototype;
	}

	public VoiceRecognitionProxyPrototype()
	{
		// Only the first instance of exactly this class becomes the shared prototype; subclass
		// instances and later instances stay unregistered.
		if (voiceRecognitionProxyPrototype == null && getClass().equals(VoiceRecognitionProxyPrototype.class)) {
			voiceRecognitionProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}
	
	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		// After this, the next construction of this exact class registers a fresh shared instance.
		voiceRecognitionProxyPrototype = null;
	}
	
	@Override
	public Scriptable getPrototype()
	{
		// The shared instance chains to the base Kroll proxy prototype and every other instance
		// chains to the shared one, which is null once dispose has run.
		return (this == voiceRecognitionProxyPrototype) ? KrollProxyPrototype.getProxyPrototype() : voiceRecognitionProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}
	
	@Override
	protected KrollProxySupport createProxy(String url, Object[] args)
	{
		return KrollProxy.createProxy(VoiceRecognitionProxy.class, getRhinoObject(), args, url);
	}

	public void voiceRecognition(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "voiceRecognition()");
		}
		try {
			VoiceRecognitionProxy proxy = (VoiceRecognitionProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("voiceRecognition: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			
			// A null argument passes through as a null dict; a non-null value must convert to a
			// HashMap, or the cast fails and is rethrown below as a script error.
			KrollDict arg0 = (args[0] == null) ? null : new KrollDict((HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj));
			
			proxy.voiceRecognition(arg0);
		} catch (Throwable t) {
			// Every failure, including the argument-count check and failed casts, reaches the
			// script as a JavaScript runtime error.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void setCallback(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCallback()");
		}
		try {
			VoiceRecognitionProxy proxy = (VoiceRecognitionProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setCallback: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			
			// Unlike voiceRecognition, null gets no special case; the converted value is cast
			// straight to KrollFunction.
			KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			
			proxy.setCallback(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void setter_callback(Object value)
	{
		if (DBG) {
			Log.d(TAG, "set callback");
		}
		// There is no try block here, so a failed cast reaches the caller of setInstanceIdValue as
		// a plain Java exception.
		VoiceRecognitionProxy proxy = (VoiceRecognitionProxy) getProxy();
		KrollFunction arg = (KrollFunction) TypeConverter.jsObjectToJavaObject(value, this);
		proxy.setCallback(arg);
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
		// Dispatches on length first, then on the first letter, since 'constructor' and
		// 'setCallback' both have 11 characters; for example, "setCallbacx" picks setCallback
		// here, but the check below resets id to 0.
		if (s_length == 11) { int c = s.charAt(0);
			if (c == 'c') { X = "constructor"; id = Id_constructor; }
			else if (c == 's') { X = "setCallback"; id = Id_setCallback; } }
		else if (s_length == 16) { X = "voiceRecognition"; id = Id_voiceRecognition; }
		// The identity test is a fast path for interned strings; any mismatch means the name is
		// not handled here, and 0 is returned.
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
		case Id_voiceRecognition:
			arity = 1;
			s = "voiceRecognition";
			break;
		case Id_setCallback:
			arity = 1;
			s = "setCallback";
			break;
		default:
			// Ids not listed here belong to the parent prototype.
			super.initPrototypeId(id);
			return;
		}
		// The function is tagged with CLASS_TAG so that execIdCall can tell its own functions from
		// inherited ones.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		Object result;
		// Finds the nearest instance of this class in thisObj's chain; if there is none, thisObj
		// becomes null and the Proxy cast in the called method fails as a script error.
		while (thisObj != null && !(thisObj instanceof VoiceRecognitionProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		int methodId = f.methodId();
		switch (methodId) {
		case Id_constructor:
			result = jsConstructor(scope, args); break;
		case Id_voiceRecognition:
			// Neither method returns a value, so the script receives undefined.
			voiceRecognition(cx, thisObj, args); result = Undefined.instance; break;
		case Id_setCallback:
			setCallback(cx, thisObj, args); result = Undefined.instance; break;
		default:
			throw new IllegalArgumentException(String.valueOf(methodId));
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
		if (s_length == 8) { X = "callback"; id = Id_callback; }

		if (X != null && X != s && !X.equals(s)) id = 0;

		if (id != 0) {
			// Packs attribute flag 4, Rhino's PERMANENT, together with the id, as instanceIdInfo
			// expects.
			id = instanceIdInfo(4, id);
		}
		return id;
	}

	protected String getInstanceIdName(int id) {
		switch (id) {
		case Id_callback:
			return "callback";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected Object getInstanceIdValue(int id, Scriptable scope) {
		VoiceRecognitionProxyPrototype proxyPrototype;
		// Uses the nearest instance of this class in the scope's chain, falling back to this when
		// none is found.
		for (proxyPrototype = this; scope != null; scope = scope.getPrototype()) {
			if (scope instanceof VoiceRecognitionProxyPrototype) {
				proxyPrototype = (VoiceRecognitionProxyPrototype) scope;
				break;
			}
		}

		switch (id) {
		case Id_callback:
			return proxyPrototype.getProperty("callback");
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected void setInstanceIdValue(int id, Scriptable scope, Object value) {
		VoiceRecognitionProxyPrototype proxyPrototype;
		for (proxyPrototype = this; scope != null; scope = scope.getPrototype()) {
			if (scope instanceof VoiceRecognitionProxyPrototype) {
				proxyPrototype = (VoiceRecognitionProxyPrototype) scope;
				break;
			}
		}

		switch(id) {
		case Id_callback:
			proxyPrototype.setter_callback(value); return;
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	public String getClassName()
	{
		return CLASS_TAG;
	}
}
