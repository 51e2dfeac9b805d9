/*
 * Exposes a map view's native methods and six properties to JavaScript running on Rhino by turning
 * names into numeric ids and dispatching calls by id. Rhino asks findPrototypeId and
 * findInstanceIdInfo to resolve a name, initPrototypeId registers each prototype id under the
 * MapViewProxy tag, and execIdCall, getInstanceIdValue and setInstanceIdValue route later calls by
 * that id. Method calls go through per-method wrappers that unwrap the MapViewProxy behind the
 * script object, convert arguments with TypeConverter and rethrow any failure as a script
 * exception. One static prototype, set by the first constructor call and cleared by dispose, sits
 * between instances and the view prototype.
 */
package talsarex.mapoverlay;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.proxy.TiViewProxyPrototype;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class MapViewProxyPrototype extends TiViewProxyPrototype {
	private static final String TAG = "MapViewProxyPrototype";
	/**
	 * Serves both as the script-visible class name and as the tag initPrototypeId attaches to each
	 * function; execIdCall uses the tag to tell this class's functions from inherited ones.
	 */
	private static final String CLASS_TAG = "MapViewProxy";
	/**
	 * Shared prototype that other instances point at; null until the first constructor call of
	 * exactly this class, and null again after dispose.
	 */
	private static MapViewProxyPrototype mapViewProxyPrototype;
	/**
	 * Debug logging in every wrapper is gated on this flag, read once when the class loads.
	 */
	private static final boolean DBG = TiConfig.LOGD;

	public static MapViewProxyPrototype getProxyPrototype() {
		return mapViewProxyPrototype;
	}

	/**
	 * Dropping the static reference lets the next prototype constructed of this class become the
	 * shared one and be registered again.
	 */
	public static void dispose() {
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		mapViewProxyPrototype = null;
	}

	public MapViewProxyPrototype() {
		// The first prototype of exactly this class becomes the shared
		// static prototype and is registered with the generated bindings.
		if (mapViewProxyPrototype == null && getClass().equals(MapViewProxyPrototype.class)) {
			mapViewProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	/**
	 * Builds the lookup chain: an ordinary instance returns the shared prototype, and the shared
	 * prototype returns the view prototype's shared instance, so lookups climb from instance to
	 * this class to the view class.
	 */
	public Scriptable getPrototype() {
		if (this == mapViewProxyPrototype) {
			return TiViewProxyPrototype.getProxyPrototype();
		}
		return mapViewProxyPrototype;
	}

	protected Class<? extends Proxy> getParent() {
		return TiViewProxyPrototype.class;
	}

	/* (non-Javadoc)
	 * @see org.appcelerator.kroll.runtime.rhino.Proxy#createProxy(java.lang.String, java.lang.Object[])
	 */
	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		// Creates the Java-side MapViewProxy that backs a new script object, handing over this
		// object's Rhino object, the constructor arguments and the creation URL.
		return KrollProxy.createDeprecatedProxy(MapViewProxy.class, getRhinoObject(), args, creationUrl);
	}

	// 'removePolyline' method implementation
	public void removePolyline(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "removePolyline()");
		}

		try {
			// thisObj here is the MapViewProxyPrototype that execIdCall found on the receiver's
			// chain; its wrapped Java proxy is the MapViewProxy whose method is called.
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			// Arity is checked only as a minimum, so extra arguments are ignored while a missing
			// one raises IllegalArgumentException, which the catch turns into a script error.
			if (args.length < 1) {
				throw new IllegalArgumentException("removePolyline: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// The converted value is cast to HashMap without a type check; an argument that does
			// not convert to a map makes the cast throw ClassCastException, which is rethrown as a
			// script error.
			HashMap polylineDict = (HashMap) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj);
			
			_javaProxy.removePolyline(polylineDict);
		} catch (Throwable t) {
			// Context.throwAsScriptRuntimeEx always throws, so any Java failure from conversion or
			// from the proxy reaches the calling script as an exception it can catch.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'removeOverlay' method implementation
	public void removeOverlay(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "removeOverlay()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("removeOverlay: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			HashMap overlayDict = (HashMap) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj);
			
			_javaProxy.removeOverlay(overlayDict);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'zoom' method implementation
	public void zoom(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "zoom()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("zoom: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// jsObjectToJavaInt turns the script number into an int; sign and range of the amount
			// are left to MapViewProxy.zoom.
			int amount = TypeConverter
					.jsObjectToJavaInt(args[0], thisObj);
			
			_javaProxy.zoom(amount);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'removeAllAnnotations' method implementation
	public void removeAllAnnotations(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "removeAllAnnotations()");
		}

		try {
			// This wrapper reads no arguments, so any that are passed are ignored.
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			
			_javaProxy.removeAllAnnotations();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'removeAnnotation' method implementation
	public void removeAnnotation(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "removeAnnotation()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("removeAnnotation: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// Forwarded as a plain Object, so whatever the conversion yields reaches
			// MapViewProxy.removeAnnotation unchanged.
			Object annotation = TypeConverter
					.jsObjectToJavaObject(args[0], thisObj);
			
			_javaProxy.removeAnnotation(annotation);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'addRoute' method implementation
	public void addRoute(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "addRoute()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("addRoute: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// A null argument skips conversion and passes null on; otherwise the converted map is
			// wrapped in a KrollDict, the type the proxy method takes.
			KrollDict routeDict = args[0] == null ? null : new KrollDict((HashMap) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj));
			
			_javaProxy.addRoute(routeDict);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'addPolyline' method implementation
	public void addPolyline(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "addPolyline()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("addPolyline: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			HashMap polylineDict = (HashMap) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj);
			
			_javaProxy.addPolyline(polylineDict);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'setLocation' method implementation
	public void setLocation(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "setLocation()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("setLocation: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// Null stays null here as well, so setLocation(null) still reaches MapViewProxy.
			KrollDict locationDict = args[0] == null ? null : new KrollDict((HashMap) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj));
			
			_javaProxy.setLocation(locationDict);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'addOverlay' method implementation
	public void addOverlay(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "addOverlay()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("addOverlay: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			HashMap overlayDict = (HashMap) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj);
			
			_javaProxy.addOverlay(overlayDict);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'deselectAnnotation' method implementation
	public void deselectAnnotation(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "deselectAnnotation()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			Object[] annotations = null;
			// Collects every argument, not just the first: a call with three annotations builds a
			// three-element array, and a call with none builds an empty array that is still passed
			// on.
			int lengthAnnotations = args.length + 0;
			// args.length is never negative, so this clamp leaves the count unchanged.
			lengthAnnotations = lengthAnnotations < 0 ? 0 : lengthAnnotations;
			annotations = new Object[lengthAnnotations];
			for (int i = 0; i < lengthAnnotations; i++) {
				// Each element is converted with this prototype as the scope, whereas the
				// single-argument wrappers pass thisObj.
				annotations[i] = TypeConverter
						.jsObjectToJavaObject(args[0 + i], this);
			}
			
			_javaProxy.deselectAnnotation(annotations);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'selectAnnotation' method implementation
	public void selectAnnotation(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "selectAnnotation()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			Object[] annotations = null;
			int lengthAnnotations = args.length + 0;
			lengthAnnotations = lengthAnnotations < 0 ? 0 : lengthAnnotations;
			annotations = new Object[lengthAnnotations];
			for (int i = 0; i < lengthAnnotations; i++) {
				// Same collection as deselectAnnotation, so selectAnnotation(a, b) hands
				// MapViewProxy a two-element array.
				annotations[i] = TypeConverter
						.jsObjectToJavaObject(args[0 + i], this);
			}
			
			_javaProxy.selectAnnotation(annotations);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'addAnnotations' method implementation
	public void addAnnotations(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "addAnnotations()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("addAnnotations: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// The value is forwarded in whatever shape conversion gives it;
			// MapViewProxy.addAnnotations decides how to read it.
			Object annotations = TypeConverter
					.jsObjectToJavaObject(args[0], thisObj);
			
			_javaProxy.addAnnotations(annotations);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'removeRoute' method implementation
	public void removeRoute(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "removeRoute()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("removeRoute: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			KrollDict routeDict = args[0] == null ? null : new KrollDict((HashMap) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj));
			
			_javaProxy.removeRoute(routeDict);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'addAnnotation' method implementation
	public void addAnnotation(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "addAnnotation()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("addAnnotation: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// Only a Proxy or null gets past this check; a plain script object is logged and
			// rejected before conversion, so the caller must pass an annotation proxy such as one
			// returned by createAnnotation.
			if (!(args[0] instanceof Proxy) && args[0] != null) {
				String errorMsg = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, errorMsg);
				throw new IllegalArgumentException(errorMsg);
			}
			
			// The cast still throws if the proxy wraps some other kind of object, and that failure
			// is also rethrown as a script error by the catch.
			AnnotationProxy annotationObject = (AnnotationProxy) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj);
			
			_javaProxy.addAnnotation(annotationObject);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// 'createAnnotation' method implementation
	public Object createAnnotation(Context cx, Scriptable thisObj, Object[] args) {
		if (DBG) {
			Log.d(TAG, "createAnnotation()");
		}

		try {
			MapViewProxy _javaProxy = (MapViewProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("createAnnotation: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			HashMap annotationOptions = (HashMap) TypeConverter
					.jsObjectToJavaObject(args[0], thisObj);
			
			// The options map goes to MapViewProxy, and the AnnotationProxy it returns is
			// converted back to its script object, which addAnnotation will then accept.
			AnnotationProxy __result = _javaProxy.createAnnotation(annotationOptions);
			return (Proxy) TypeConverter
					.javaObjectToJsObject(__result, this);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
		// Reached only in form, since the catch always throws; it gives the method a return value
		// on every path.
		return Undefined.instance;
	}

	// Instance variables and their accessor methods.
	public static final int MAX_INSTANCE_ID = 6;
	/**
	 * Instance ids 1 to 6 name the six properties; each property also has a getter and setter in
	 * the separate prototype id space, so Id_annotations and Id_getAnimate sharing the value 2
	 * never meet in one lookup.
	 */
	private static final int Id_animate = 1;
	private static final int Id_getAnimate = 2;
	private static final int Id_setAnimate = 3;
	private static final int Id_annotations = 2;
	private static final int Id_getAnnotations = 4;
	private static final int Id_setAnnotations = 5;
	private static final int Id_mapType = 3;
	private static final int Id_getMapType = 6;
	private static final int Id_setMapType = 7;
	private static final int Id_region = 4;
	private static final int Id_getRegion = 8;
	private static final int Id_setRegion = 9;
	private static final int Id_regionFit = 5;
	private static final int Id_getRegionFit = 10;
	private static final int Id_setRegionFit = 11;
	private static final int Id_userLocation = 6;
	private static final int Id_getUserLocation = 12;
	private static final int Id_setUserLocation = 13;

	// Prototype methods.
	public static final int MAX_PROTOTYPE_ID = 28;
	/**
	 * Prototype ids: 1 is the constructor, 2 to 13 are the accessor pairs, 14 to 28 are the
	 * methods, and MAX_PROTOTYPE_ID equals the highest of them.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_removePolyline = 14;
	private static final int Id_removeOverlay = 15;
	private static final int Id_zoom = 16;
	private static final int Id_removeAllAnnotations = 17;
	private static final int Id_removeAnnotation = 18;
	private static final int Id_addRoute = 19;
	private static final int Id_addPolyline = 20;
	private static final int Id_setLocation = 21;
	private static final int Id_addOverlay = 22;
	private static final int Id_deselectAnnotation = 23;
	private static final int Id_selectAnnotation = 24;
	private static final int Id_addAnnotations = 25;
	private static final int Id_removeRoute = 26;
	private static final int Id_addAnnotation = 27;
	private static final int Id_createAnnotation = 28;

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Picks one candidate name from the length and a distinguishing character, then confirms it
	 * with a full comparison. For "zoom" the length 4 gives Id_zoom, 16; for "zooo" the candidate
	 * "zoom" does not match, so 0 is returned, meaning no member of this class.
	 */
	protected int findPrototypeId(String s) {
		int id = 0;
		String X = null;
		switch (s.length()) {
		case 4:
			X = "zoom";
			id = Id_zoom;
			break;
		case 8:
			X = "addRoute";
			id = Id_addRoute;
			break;
		case 9:
			switch (s.charAt(0)) {
			case 'g':
				X = "getRegion";
				id = Id_getRegion;
				break;
			case 's':
				X = "setRegion";
				id = Id_setRegion;
				break;
			}
			break;
		case 10:
			switch (s.charAt(0)) {
			case 'a':
				X = "addOverlay";
				id = Id_addOverlay;
				break;
			case 'g':
				// Index 3 is the first letter after "get" or "set", which separates the Animate
				// and MapType accessors of equal length.
				switch (s.charAt(3)) {
				case 'A':
					X = "getAnimate";
					id = Id_getAnimate;
					break;
				case 'M':
					X = "getMapType";
					id = Id_getMapType;
					break;
				}
				break;
			case 's':
				switch (s.charAt(3)) {
				case 'A':
					X = "setAnimate";
					id = Id_setAnimate;
					break;
				case 'M':
					X = "setMapType";
					id = Id_setMapType;
					break;
				}
			}
			break;
		case 11:
			switch (s.charAt(0)) {
			case 'a':
				X = "addPolyline";
				id = Id_addPolyline;
				break;
			case 'r':
				X = "removeRoute";
				id = Id_removeRoute;
				break;
			case 's':
				X = "setLocation";
				id = Id_setLocation;
				break;
			case 'c':
				X = "constructor";
				id = Id_constructor;
				break;
			}
			break;
		case 12:
			switch (s.charAt(0)) {
			case 'g':
				X = "getRegionFit";
				id = Id_getRegionFit;
				break;
			case 's':
				X = "setRegionFit";
				id = Id_setRegionFit;
				break;
			}
			break;
		case 13:
			switch (s.charAt(0)) {
			case 'a':
				X = "addAnnotation";
				id = Id_addAnnotation;
				break;
			case 'r':
				X = "removeOverlay";
				id = Id_removeOverlay;
				break;
			}
			break;
		case 14:
			switch (s.charAt(0)) {
			case 'g':
				X = "getAnnotations";
				id = Id_getAnnotations;
				break;
			case 'a':
				X = "addAnnotations";
				id = Id_addAnnotations;
				break;
			case 'r':
				X = "removePolyline";
				id = Id_removePolyline;
				break;
			case 's':
				X = "setAnnotations";
				id = Id_setAnnotations;
				break;
			}
			break;
		case 15:
			switch (s.charAt(0)) {
			case 'g':
				X = "getUserLocation";
				id = Id_getUserLocation;
				break;
			case 's':
				X = "setUserLocation";
				id = Id_setUserLocation;
				break;
			}
			break;
		case 16:
			switch (s.charAt(0)) {
			case 's':
				X = "selectAnnotation";
				id = Id_selectAnnotation;
				break;
			case 'c':
				X = "createAnnotation";
				id = Id_createAnnotation;
				break;
			case 'r':
				X = "removeAnnotation";
				id = Id_removeAnnotation;
				break;
			}
			break;
		case 18:
			X = "deselectAnnotation";
			id = Id_deselectAnnotation;
			break;
		case 20:
			X = "removeAllAnnotations";
			id = Id_removeAllAnnotations;
			break;
		}
		// X != s is a quick identity check and equals settles the rest; a name that matched no
		// candidate leaves X null and keeps id 0.
		if (X != null && X != s && !X.equals(s))
			id = 0;
		return id;
	}

	/**
	 * Names and arities registered here are tagged with CLASS_TAG so execIdCall can recognise them
	 * later. Getters take 0 arguments; setters and all methods except removeAllAnnotations take 1.
	 */
	protected void initPrototypeId(int id) {
		String s;
		int arity;
		switch (id) {
		case Id_constructor:
			arity = 0;
			s = "constructor";
			break;
		case Id_getAnimate:
			arity = 0;
			s = "getAnimate";
			break;
		case Id_setAnimate:
			arity = 1;
			s = "setAnimate";
			break;
		case Id_getAnnotations:
			arity = 0;
			s = "getAnnotations";
			break;
		case Id_setAnnotations:
			arity = 1;
			s = "setAnnotations";
			break;
		case Id_getMapType:
			arity = 0;
			s = "getMapType";
			break;
		case Id_setMapType:
			arity = 1;
			s = "setMapType";
			break;
		case Id_getRegion:
			arity = 0;
			s = "getRegion";
			break;
		case Id_setRegion:
			arity = 1;
			s = "setRegion";
			break;
		case Id_getRegionFit:
			arity = 0;
			s = "getRegionFit";
			break;
		case Id_setRegionFit:
			arity = 1;
			s = "setRegionFit";
			break;
		case Id_getUserLocation:
			arity = 0;
			s = "getUserLocation";
			break;
		case Id_setUserLocation:
			arity = 1;
			s = "setUserLocation";
			break;
		case Id_removePolyline:
			arity = 1;
			s = "removePolyline";
			break;
		case Id_removeOverlay:
			arity = 1;
			s = "removeOverlay";
			break;
		case Id_zoom:
			arity = 1;
			s = "zoom";
			break;
		case Id_removeAllAnnotations:
			arity = 0;
			s = "removeAllAnnotations";
			break;
		case Id_removeAnnotation:
			arity = 1;
			s = "removeAnnotation";
			break;
		case Id_addRoute:
			arity = 1;
			s = "addRoute";
			break;
		case Id_addPolyline:
			arity = 1;
			s = "addPolyline";
			break;
		case Id_setLocation:
			arity = 1;
			s = "setLocation";
			break;
		case Id_addOverlay:
			arity = 1;
			s = "addOverlay";
			break;
		case Id_deselectAnnotation:
			arity = 1;
			s = "deselectAnnotation";
			break;
		case Id_selectAnnotation:
			arity = 1;
			s = "selectAnnotation";
			break;
		case Id_addAnnotations:
			arity = 1;
			s = "addAnnotations";
			break;
		case Id_removeRoute:
			arity = 1;
			s = "removeRoute";
			break;
		case Id_addAnnotation:
			arity = 1;
			s = "addAnnotation";
			break;
		case Id_createAnnotation:
			arity = 1;
			s = "createAnnotation";
			break;
		default:
			// Ids outside this class's table belong to the parent prototype and are registered
			// there.
			super.initPrototypeId(id);
			return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Functions registered by a parent carry another tag and are dispatched by the parent.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Climbs from the receiver to the nearest object of this class; both the accessor cases
		// and the method wrappers below act on that object, since thisObj is passed on after the
		// climb.
		while (thisObj != null && !(thisObj instanceof MapViewProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}

		MapViewProxyPrototype instance = (MapViewProxyPrototype) thisObj;

		int methodId = f.methodId();
		switch (methodId) {
		case Id_constructor:
			return jsConstructor(scope, args);

		case Id_getAnimate:
			return instance.getProperty("animate");

		case Id_setAnimate:
			// Each setter stores the value first and then notifies, so the change handler runs
			// with the new value already stored.
			instance.setProperty("animate", args[0]);
			instance.onPropertyChanged("animate", args[0]);
			return Undefined.instance;

		case Id_getAnnotations:
			return instance.getProperty("annotations");

		case Id_setAnnotations:
			instance.setProperty("annotations", args[0]);
			instance.onPropertyChanged("annotations", args[0]);
			return Undefined.instance;

		case Id_getMapType:
			return instance.getProperty("mapType");

		case Id_setMapType:
			instance.setProperty("mapType", args[0]);
			instance.onPropertyChanged("mapType", args[0]);
			return Undefined.instance;

		case Id_getRegion:
			return instance.getProperty("region");

		case Id_setRegion:
			instance.setProperty("region", args[0]);
			instance.onPropertyChanged("region", args[0]);
			return Undefined.instance;

		case Id_getRegionFit:
			return instance.getProperty("regionFit");

		case Id_setRegionFit:
			instance.setProperty("regionFit", args[0]);
			instance.onPropertyChanged("regionFit", args[0]);
			return Undefined.instance;

		case Id_getUserLocation:
			return instance.getProperty("userLocation");

		case Id_setUserLocation:
			instance.setProperty("userLocation", args[0]);
			instance.onPropertyChanged("userLocation", args[0]);
			return Undefined.instance;

		case Id_removePolyline:
			removePolyline(cx, thisObj, args);
			return Undefined.instance;

		case Id_removeOverlay:
			removeOverlay(cx, thisObj, args);
			return Undefined.instance;

		case Id_zoom:
			zoom(cx, thisObj, args);
			return Undefined.instance;

		case Id_removeAllAnnotations:
			removeAllAnnotations(cx, thisObj, args);
			return Undefined.instance;

		case Id_removeAnnotation:
			removeAnnotation(cx, thisObj, args);
			return Undefined.instance;

		case Id_addRoute:
			addRoute(cx, thisObj, args);
			return Undefined.instance;

		case Id_addPolyline:
			addPolyline(cx, thisObj, args);
			return Undefined.instance;

		case Id_setLocation:
			setLocation(cx, thisObj, args);
			return Undefined.instance;

		case Id_addOverlay:
			addOverlay(cx, thisObj, args);
			return Undefined.instance;

		case Id_deselectAnnotation:
			deselectAnnotation(cx, thisObj, args);
			return Undefined.instance;

		case Id_selectAnnotation:
			selectAnnotation(cx, thisObj, args);
			return Undefined.instance;

		case Id_addAnnotations:
			addAnnotations(cx, thisObj, args);
			return Undefined.instance;

		case Id_removeRoute:
			removeRoute(cx, thisObj, args);
			return Undefined.instance;

		case Id_addAnnotation:
			addAnnotation(cx, thisObj, args);
			return Undefined.instance;

		case Id_createAnnotation:
			// createAnnotation is the only method whose result is returned to the script; every
			// other method case returns undefined.
			return createAnnotation(cx, thisObj, args);
		}
		// A tagged id missing from the switch is reported by its number.
		throw new IllegalArgumentException(String.valueOf(methodId));
	}

	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}

	/**
	 * Same length-then-compare lookup as findPrototypeId over the six property names. Length 7
	 * picks animate or mapType by first letter and then falls through into case 8's break, which
	 * leaves that choice in place. "region" yields Id_region packed with the attribute value 4 by
	 * instanceIdInfo, while "regions" (length 7, first letter 'r') finds no candidate and returns
	 * 0.
	 */
	protected int findInstanceIdInfo(String s) {
		int id = 0;
		String X = null;
		switch (s.length()) {
		case 6:
			X = "region";
			id = Id_region;
			break;
		case 7:
			switch (s.charAt(0)) {
			case 'a':
				X = "animate";
				id = Id_animate;
				break;
			case 'm':
				X = "mapType";
				id = Id_mapType;
				break;
			}
		case 8:
			break;
		case 9:
			X = "regionFit";
			id = Id_regionFit;
			break;
		case 10:
			break;
		case 11:
			X = "annotations";
			id = Id_annotations;
			break;
		case 12:
			X = "userLocation";
			id = Id_userLocation;
			break;
		}
		if (X != null && X != s && !X.equals(s))
			id = 0;
		if (0 != id)
			id = instanceIdInfo(4, id);
		return id;
	}

	/**
	 * Reverse of findInstanceIdInfo for ids 1 to 6; any other id throws with the id as its
	 * message.
	 */
	protected String getInstanceIdName(int id) {
		switch (id) {
		case Id_animate:
			return "animate";

		case Id_annotations:
			return "annotations";

		case Id_mapType:
			return "mapType";

		case Id_region:
			return "region";

		case Id_regionFit:
			return "regionFit";

		case Id_userLocation:
			return "userLocation";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected Object getInstanceIdValue(int id, Scriptable start) {
		MapViewProxyPrototype instance = null;
		// Locates the owning object on the chain as execIdCall does, but falls back to this
		// prototype when none is found, so a read always has a receiver.
		while (start != null && !(start instanceof MapViewProxyPrototype)) {
			start = start.getPrototype();
		}

		if (start instanceof MapViewProxyPrototype) {
			instance = (MapViewProxyPrototype) start;
		} else {
			instance = this;
		}

		switch (id) {
		case Id_animate:
			return instance.getProperty("animate");

		case Id_annotations:
			return instance.getProperty("annotations");

		case Id_mapType:
			return instance.getProperty("mapType");

		case Id_region:
			return instance.getProperty("region");

		case Id_regionFit:
			return instance.getProperty("regionFit");

		case Id_userLocation:
			return instance.getProperty("userLocation");
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		MapViewProxyPrototype instance = null;
		// Assigning a property, such as mapType, stores it and then fires onPropertyChanged, the
		// same steps the setMapType function takes in execIdCall.
		while (start != null && !(start instanceof MapViewProxyPrototype)) {
			start = start.getPrototype();
		}

		if (start instanceof MapViewProxyPrototype) {
			instance = (MapViewProxyPrototype) start;
		} else {
			instance = this;
		}

		switch (id) {
		case Id_animate:
			instance.setProperty("animate", value);
			instance.onPropertyChanged("animate", value);
			return;

		case Id_annotations:
			instance.setProperty("annotations", value);
			instance.onPropertyChanged("annotations", value);
			return;

		case Id_mapType:
			instance.setProperty("mapType", value);
			instance.onPropertyChanged("mapType", value);
			return;

		case Id_region:
			instance.setProperty("region", value);
			instance.onPropertyChanged("region", value);
			return;

		case Id_regionFit:
			instance.setProperty("regionFit", value);
			instance.onPropertyChanged("regionFit", value);
			return;

		case Id_userLocation:
			instance.setProperty("userLocation", value);
			instance.onPropertyChanged("userLocation", value);
			return;
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	/**
	 * Returns the same string used as the function tag, so the script class name and the tag stay
	 * tied together.
	 */
	public String getClassName() {
		return CLASS_TAG;
	}
}
