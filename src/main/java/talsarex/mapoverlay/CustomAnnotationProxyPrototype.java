/*
 * Binds the CustomAnnotationProxy type into the Rhino JavaScript runtime. The first instance
 * constructed of exactly this class becomes the shared static prototype, and other instances chain
 * to it through getPrototype. Rhino turns a property name into an id with findPrototypeId, builds
 * the function object in initPrototypeId, and routes calls through execIdCall. Only the
 * constructor id is handled here; everything else defers to KrollProxyPrototype. dispose clears
 * the shared prototype, so the next construction registers a new one.
 */
package talsarex.mapoverlay;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

public  class CustomAnnotationProxyPrototype 
	extends KrollProxyPrototype
{
	private static final String TAG = "CustomAnnotationProxyPrototype";
	private static final String CLASS_TAG = "CustomAnnotationProxy";
	private static final boolean DBG = TiConfig.LOGD;

	/**
	 * Shared prototype, set by the first exact-class construction and null before that or after
	 * dispose.
	 */
	private static CustomAnnotationProxyPrototype customAnnotationProxyPrototype = null;

	public static CustomAnnotationProxyPrototype getProxyPrototype()
	{
		return customAnnotationProxyPrototype;
	}

	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		
		customAnnotationProxyPrototype = null;
	}

	public CustomAnnotationProxyPrototype()
	{
		super();
		
		// The class check stops subclasses from taking the slot, and the null check means only the
		// first instance registers with KrollGeneratedBindings.
		if (customAnnotationProxyPrototype == null 
			&& getClass().equals(CustomAnnotationProxyPrototype.class)) 
		{
			customAnnotationProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// Ordinary instances chain to the shared prototype, and the shared one chains to the base
		// Kroll proxy prototype, giving a two-level lookup.
		return (this != customAnnotationProxyPrototype) ? customAnnotationProxyPrototype : KrollProxyPrototype.getProxyPrototype();
	};

	protected Class<? extends Proxy> getParent() 
	{
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args) 
	{
		return KrollProxy.createDeprecatedProxy(CustomAnnotationProxy.class, getRhinoObject(), args, creationUrl);
	}

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		
		// Length is only a first filter: a length of 11 picks "constructor" as the candidate, and
		// the equality check below confirms it, so any other 11-character name ends as 0.
		switch (s.length()) {
		case 11:
			// constructor: 1
			X = "constructor";
			id = Id_constructor;
			break;
		}

		// The identity test skips equals when s is the very same string object as the literal.
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}

		return id;
	}

	protected void initPrototypeId(int id)
	{
		String name = null;
		int arity = 0;
		
		switch (id) {
			case Id_constructor:
				arity = 0;
				name = "constructor";
				break;
	
			default:
				// Ids not defined here belong to the parent prototype.
				super.initPrototypeId(id);
				return;
		}
		
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) 
	{
		Object result = null;
		
		if (!f.hasTag(CLASS_TAG)) {
			result = super.execIdCall(f, cx, scope, thisObj, args);
		} else {
			// normalize the thisObj 
			while (thisObj != null && !(thisObj instanceof CustomAnnotationProxyPrototype)) {
				thisObj = thisObj.getPrototype();
			}

			// thisObj is now the nearest CustomAnnotationProxyPrototype on its chain, or null if
			// there is none.
			int id = f.methodId();
			switch (id) {
				case Id_constructor: 
					result = jsConstructor(scope, args);
					break;
		
				default:
					// Any other id carrying this class tag is rejected, with the id as the
					// message.
					throw new IllegalArgumentException(String.valueOf(id));
			}
		}
		
		return result;
	}

	private static final int
	    Id_constructor                  = 1;

	/**
	 * MAX_PROTOTYPE_ID must equal the highest Id_ value, 1, because getMaxPrototypeId reports it
	 * to Rhino.
	 */
	public static final int
	    MAX_PROTOTYPE_ID                = 1,
	    MAX_INSTANCE_ID                 = -1;
	
	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
	
}
