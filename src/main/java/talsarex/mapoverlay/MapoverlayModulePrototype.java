/*
 * Exposes the mapoverlay module to Rhino JavaScript. At construction it installs numeric constants
 * for map and annotation types, and it offers four factory functions plus four lazily loaded type
 * properties. Factory calls go through execIdCall to ProxyFactory, each with a proxy's fully
 * qualified class name. The Annotation, CustomAnnotation, Example and MapView properties are
 * instance ids: findInstanceIdInfo maps a name to an id, getInstanceIdValue loads and caches the
 * binding, and setInstanceIdValue replaces the cache or defines a plain property. The first
 * exact-class instance becomes the shared prototype, and dispose clears it.
 */
package talsarex.mapoverlay;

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
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

public  class MapoverlayModulePrototype 
	extends KrollModulePrototype
{
	private static final String TAG = "MapoverlayModulePrototype";
	private static final String CLASS_TAG = "MapoverlayModule";
	private static final boolean DBG = TiConfig.LOGD;

	/**
	 * Shared module prototype; null until the first exact-class construction and again after
	 * dispose.
	 */
	private static MapoverlayModulePrototype mapoverlayModulePrototype = null;

	public static MapoverlayModulePrototype getProxyPrototype()
	{
		return mapoverlayModulePrototype;
	}

	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		
		mapoverlayModulePrototype = null;
	}

	public MapoverlayModulePrototype()
	{
		super();
		
		// Registration happens only once, but the constants below are installed on every instance,
		// including subclasses.
		if (mapoverlayModulePrototype == null 
			&& getClass().equals(MapoverlayModulePrototype.class)) 
		{
			mapoverlayModulePrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
		
		// Constants installed on this module
		this.isModule = true;
		// Values overlap across groups: ANNOTATION_RED and STANDARD_TYPE both equal 1, so the
		// number alone does not tell which group a value belongs to.
		putConst("ANNOTATION_RED", this, 1);
		putConst("STANDARD_TYPE", this, 1);
		putConst("SATELLITE_TYPE", this, 2);
		putConst("HYBRID_TYPE", this, 3);
		putConst("ANNOTATION_GREEN", this, 2);
		putConst("ANNOTATION_PURPLE", this, 3);
	}

	@Override
	public Scriptable getPrototype()
	{
		// Ordinary instances resolve through the shared module prototype, and the shared one
		// resolves through the base Kroll module prototype.
		return (this != mapoverlayModulePrototype) ? mapoverlayModulePrototype : KrollModulePrototype.getProxyPrototype();
	};

	protected Class<? extends Proxy> getParent() 
	{
		return KrollModulePrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args) 
	{
		return KrollProxy.createProxy(MapoverlayModule.class, getRhinoObject(), args, creationUrl);
	}

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		
		// Names are split by length, and the two 13-character names by index 6, which is 'E' in
		// createExample and 'M' in createMapView. Any other letter there leaves X null and id 0.
		switch (s.length()) {
		case 11:
			// constructor: 1
			X = "constructor";
			id = Id_constructor;
			break;
		case 13:
			switch (s.charAt(6)) {
			case 'E':	// createExample: 4
				X = "createExample";
				id = Id_createExample;
				break;
			case 'M':	// createMapView: 5
				X = "createMapView";
				id = Id_createMapView;
				break;
			}
			break;
		case 16:
			// createAnnotation: 2
			X = "createAnnotation";
			id = Id_createAnnotation;
			break;
		case 22:
			// createCustomAnnotation: 3
			X = "createCustomAnnotation";
			id = Id_createCustomAnnotation;
			break;
		}

		// Rejects names that only share the length or the key letter. For example, "createEzample"
		// picks id 4 in the switch and drops to 0 here.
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
	
			case Id_createAnnotation:
				arity = 1;
				name = "createAnnotation";
				break;
	
			case Id_createCustomAnnotation:
				arity = 1;
				name = "createCustomAnnotation";
				break;
	
			case Id_createExample:
				arity = 1;
				name = "createExample";
				break;
	
			case Id_createMapView:
				arity = 1;
				name = "createMapView";
				break;
	
			default:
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
			while (thisObj != null && !(thisObj instanceof MapoverlayModulePrototype)) {
				thisObj = thisObj.getPrototype();
			}

			int id = f.methodId();
			switch (id) {
				case Id_constructor: 
					result = jsConstructor(scope, args);
					break;
		
				case Id_createAnnotation:
					// Each factory passes the JavaScript arguments through unchanged and returns
					// what ProxyFactory builds for the named class, so each string must match the
					// proxy class's fully qualified name.
					result = ProxyFactory.createRhinoProxy(cx, scope, "talsarex.mapoverlay.AnnotationProxy", args);
					break;
		
				case Id_createCustomAnnotation:
					result = ProxyFactory.createRhinoProxy(cx, scope, "talsarex.mapoverlay.CustomAnnotationProxy", args);
					break;
		
				case Id_createExample:
					result = ProxyFactory.createRhinoProxy(cx, scope, "talsarex.mapoverlay.ExampleProxy", args);
					break;
		
				case Id_createMapView:
					result = ProxyFactory.createRhinoProxy(cx, scope, "talsarex.mapoverlay.MapViewProxy", args);
					break;
		
				default:
					throw new IllegalArgumentException(String.valueOf(id));
			}
		}
		
		return result;
	}

	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}

	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		
		int s_length = s.length();
		
		// Length 7 is split by the first letter, 'E' for Example and 'M' for MapView; lengths 10
		// and 16 have one candidate each.
		if (s_length == 7) {
			switch (s.charAt(0)) {
			case 'E':
				// Example
				X = "Example";
				id = Id_Example;
				break;
			case 'M':
				// MapView
				X = "MapView";
				id = Id_MapView;
				break;
			}
		} else if (s_length == 10) {
			// Annotation
			X = "Annotation";
			id = Id_Annotation;
		} else if (s_length == 16) {
			// CustomAnnotation
			X = "CustomAnnotation";
			id = Id_CustomAnnotation;
		}

		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}

		if (id != 0) {
			// Attribute 4 is Rhino's PERMANENT flag, so the property cannot be deleted.
			// instanceIdInfo packs the flag above the id, so Example becomes (4 << 16) | 2.
			id = instanceIdInfo(4, id);
		}

		return id;
	}

	protected String getInstanceIdName(int prefix_id) 
	{
		switch (prefix_id) {
			case Id_CustomAnnotation:
				return "CustomAnnotation";
			case Id_Example:
				return "Example";
			case Id_Annotation:
				return "Annotation";
			case Id_MapView:
				return "MapView";
		}
		throw new IllegalArgumentException(String.valueOf(prefix_id));
	}

	protected Object getInstanceIdValue(int prefix_id, Scriptable scope)
	{
		MapoverlayModulePrototype obj = this;

		// Walks up from scope to the nearest module prototype so that object holds the cache; if
		// none is found, this instance holds it.
		while (scope != null && !(scope instanceof MapoverlayModulePrototype)) {
			scope = scope.getPrototype();
		}
		if (scope instanceof MapoverlayModulePrototype)	{
			obj = (MapoverlayModulePrototype) scope;
		}
		
		switch (prefix_id) {
		case Id_CustomAnnotation:
			// The first read fetches the binding through KrollBindings, using the current Context
			// and the runtime's global scope, and stores it; later reads return the stored object.
			// The other three types follow the same pattern.
			if (obj.API_CustomAnnotation == null) {
				Context cx = Context.getCurrentContext(); Scriptable s = RhinoRuntime.getGlobalScope();
				obj.API_CustomAnnotation = KrollBindings.getProxyBinding(cx, s,	
					"talsarex.mapoverlay.CustomAnnotationProxy", CustomAnnotationProxyPrototype.class);
			}
			return obj.API_CustomAnnotation;
		case Id_Example:
			if (obj.API_Example == null) {
				Context cx = Context.getCurrentContext(); Scriptable s = RhinoRuntime.getGlobalScope();
				obj.API_Example = KrollBindings.getProxyBinding(cx, s,	
					"talsarex.mapoverlay.ExampleProxy", ExampleProxyPrototype.class);
			}
			return obj.API_Example;
		case Id_Annotation:
			if (obj.API_Annotation == null) {
				Context cx = Context.getCurrentContext(); Scriptable s = RhinoRuntime.getGlobalScope();
				obj.API_Annotation = KrollBindings.getProxyBinding(cx, s,	
					"talsarex.mapoverlay.AnnotationProxy", AnnotationProxyPrototype.class);
			}
			return obj.API_Annotation;
		case Id_MapView:
			if (obj.API_MapView == null) {
				Context cx = Context.getCurrentContext(); Scriptable s = RhinoRuntime.getGlobalScope();
				obj.API_MapView = KrollBindings.getProxyBinding(cx, s,	
					"talsarex.mapoverlay.MapViewProxy", MapViewProxyPrototype.class);
			}
			return obj.API_MapView;
		}
		throw new IllegalArgumentException(String.valueOf(prefix_id));
	}

	protected void setInstanceIdValue(int prefix_id, Scriptable scope, Object value)
	{
		Scriptable start = scope;
		MapoverlayModulePrototype obj = this;

		while (scope != null && !(scope instanceof MapoverlayModulePrototype)) {
			scope = scope.getPrototype();
		}
		
		if (scope instanceof MapoverlayModulePrototype) {
			obj = (MapoverlayModulePrototype) scope;
		}
		
		switch (prefix_id) {
		case Id_CustomAnnotation:
			// A Proxy value replaces the cached binding. Any other value leaves the switch and
			// becomes a plain property of that name on the original start object.
			if (value instanceof Proxy) {
				obj.API_CustomAnnotation = value;
				return;
			}
			break;
		case Id_Example:
			if (value instanceof Proxy) {
				obj.API_Example = value;
				return;
			}
			break;
		case Id_Annotation:
			if (value instanceof Proxy) {
				obj.API_Annotation = value;
				return;
			}
			break;
		case Id_MapView:
			if (value instanceof Proxy) {
				obj.API_MapView = value;
				return;
			}
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(prefix_id));
		}
		
		// The mask keeps the low 16 bits, which is where instanceIdInfo places the id.
		defineProperty(start, getInstanceIdName(prefix_id & 0xffff), value, 0);
	}

	/**
	 * Prototype ids and instance ids are separate numbering spaces, so the values 1 to 4 are
	 * reused across them.
	 */
	private static final int
	    Id_constructor                  = 1,
	    Id_createAnnotation             = 2,
	    Id_createCustomAnnotation       = 3,
	    Id_createExample                = 4,
	    Id_createMapView                = 5,

	    Id_CustomAnnotation = 1,
	    Id_Example = 2,
	    Id_Annotation = 3,
	    Id_MapView = 4,

	    ISTART                          = 0;

	/**
	 * MAX_INSTANCE_ID must equal the highest instance id, 4, because getMaxInstanceId reports it
	 * to Rhino.
	 */
	public static final int
	    MAX_PROTOTYPE_ID                = 5,
	    MAX_INSTANCE_ID                 = 4;
	
	/**
	 * Per-type binding caches, read and written by the instance-id methods on the nearest module
	 * prototype; null means not loaded yet.
	 */
	private Object API_CustomAnnotation = null;
	private Object API_Example = null;
	private Object API_Annotation = null;
	private Object API_MapView = null;

	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
	
}
