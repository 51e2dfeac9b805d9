/*
 * Binds the ExampleProxy type into the Rhino runtime, with a printMessage method next to the
 * constructor. As with the other prototypes, the first instance of exactly this class becomes the
 * shared static prototype that later instances chain to. Rhino maps a name to an id in
 * findPrototypeId, builds the function with its arity in initPrototypeId, and dispatches through
 * execIdCall. For printMessage, that dispatch converts the first argument to a Java string and
 * forwards it to the ExampleProxy behind thisObj. Ids without this class tag go to
 * KrollProxyPrototype.
 */
package talsarex.mapoverlay;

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

public  class ExampleProxyPrototype 
	extends KrollProxyPrototype
{
	private static final String TAG = "ExampleProxyPrototype";
	private static final String CLASS_TAG = "ExampleProxy";
	private static final boolean DBG = TiConfig.LOGD;

	/**
	 * Shared prototype; null until the first exact-class construction and again after dispose.
	 */
	private static ExampleProxyPrototype exampleProxyPrototype = null;

	public static ExampleProxyPrototype getProxyPrototype()
	{
		return exampleProxyPrototype;
	}

	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		
		exampleProxyPrototype = null;
	}

	public ExampleProxyPrototype()
	{
		super();
		
		// Only the first exact-class instance registers; subclasses and later instances leave the
		// shared slot alone.
		if (exampleProxyPrototype == null 
			&& getClass().equals(ExampleProxyPrototype.class)) 
		{
			exampleProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// Ordinary instances resolve through the shared prototype, and the shared one resolves
		// through the base Kroll proxy prototype.
		return (this != exampleProxyPrototype) ? exampleProxyPrototype : KrollProxyPrototype.getProxyPrototype();
	};

	protected Class<? extends Proxy> getParent() 
	{
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args) 
	{
		return KrollProxy.createDeprecatedProxy(ExampleProxy.class, getRhinoObject(), args, creationUrl);
	}

	// FUNCTION PROTOTYPES

	public void printMessage(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "printMessage()");
		}
		
	    try {
	        // thisObj must be a Proxy wrapping an ExampleProxy; any other object makes the cast
	        // throw, and the catch turns that into a script error.
	        ExampleProxy proxy = (ExampleProxy)((Proxy)thisObj).getProxy();
	        int argc = args.length;
	
	        // Extra arguments are ignored, because only args[0] is read.
	        if (argc < 1)
	        	throw new IllegalArgumentException("printMessage: Invalid number of arguments. Expected 1 but got " + argc);
	
	        String message = TypeConverter.jsObjectToJavaString(args[0], thisObj);
	 
	        proxy.printMessage(message);
	    } catch (Throwable t) {
	    	// Every Throwable, including the argument-count error above, reaches JavaScript as a
	    	// Rhino script runtime exception.
	    	Context.throwAsScriptRuntimeEx(t);
	    }
	}
	

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		
		int s_length = s.length();
		
		// Length 11 or 12 only selects a candidate. "printMessage" has 12 characters and maps to 2
		// after the equality check below, while any other 12-character name is reset to 0.
		if (s_length == 11) {
			// constructor: 1
			X = "constructor";
			id = Id_constructor;
		} else if (s_length == 12) {
			// printMessage: 2
			X = "printMessage";
			id = Id_printMessage;
		}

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
	
			case Id_printMessage:
				// In Rhino, the arity becomes the function's declared length in JavaScript, 1
				// here.
				arity = 1;
				name = "printMessage";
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
			while (thisObj != null && !(thisObj instanceof ExampleProxyPrototype)) {
				thisObj = thisObj.getPrototype();
			}

			// printMessage receives this normalized object rather than the original receiver.
			int id = f.methodId();
			switch (id) {
				case Id_constructor: 
					result = jsConstructor(scope, args);
					break;
		
				case Id_printMessage:
					printMessage(cx, thisObj, args);
					// printMessage returns nothing, so the call yields JavaScript undefined.
					result = Undefined.instance;
					break;
		
				default:
					throw new IllegalArgumentException(String.valueOf(id));
			}
		}
		
		return result;
	}

	private static final int
	    Id_constructor                  = 1,
	    Id_printMessage                 = 2;

	/**
	 * MAX_PROTOTYPE_ID matches the highest id, 2, so Rhino prepares ids 1 and 2.
	 */
	public static final int
	    MAX_PROTOTYPE_ID                = 2,
	    MAX_INSTANCE_ID                 = -1;
	
	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
	
}
