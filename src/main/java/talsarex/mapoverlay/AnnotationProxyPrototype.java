/*
 * Gives the script type "AnnotationProxy" its prototype object. The first instance of exactly this
 * class becomes a static singleton that later instances chain to. Its one own id is the
 * constructor, which builds an AnnotationProxy on the Java side. Every other id falls through to
 * the base prototype, so an annotation's fields live on its Java proxy. dispose() clears the
 * singleton so the next runtime registers a fresh one.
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

/**
 * Script binding for the type "AnnotationProxy"; the only method it defines is the constructor,
 * and an annotation's properties are its Java proxy's.
 */
public class AnnotationProxyPrototype
	extends KrollProxyPrototype
{
	private static final String TAG = "AnnotationProxyPrototype";
	private static final String CLASS_TAG = "AnnotationProxy";
	private static final boolean DBG = TiConfig.LOGD;

	/**
	 * Shared across instances; null until the first construction, and null again after dispose().
	 */
	private static AnnotationProxyPrototype annotationProxyPrototype = null;

	public static AnnotationProxyPrototype getProxyPrototype()
	{
		return annotationProxyPrototype;
	}

	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}

		annotationProxyPrototype = null;
	}

	public AnnotationProxyPrototype()
	{
		super();

		// The exact-class check keeps subclass prototypes from taking the slot, and registration
		// happens once per singleton.
		if (annotationProxyPrototype == null
			&& getClass().equals(AnnotationProxyPrototype.class))
		{
			annotationProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The singleton chains to the generic proxy prototype, and any other instance chains to
		// the singleton.
		return (this != annotationProxyPrototype) ? annotationProxyPrototype : KrollProxyPrototype.getProxyPrototype();
	}

	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createDeprecatedProxy(AnnotationProxy.class, getRhinoObject(), args, creationUrl);
	}

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		// Any other name gives 0, meaning it is not an own id, so the lookup continues in the base
		// class.
		return "constructor".equals(s) ? Id_constructor : 0;
	}

	protected void initPrototypeId(int id)
	{
		if (id != Id_constructor) {
			super.initPrototypeId(id);
			return;
		}
		// The constructor is declared with arity 0.
		initPrototypeMethod(CLASS_TAG, id, "constructor", 0);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Under this tag only the constructor id exists, so any other id is rejected with the id
		// as the message.
		if (f.methodId() != Id_constructor) {
			throw new IllegalArgumentException(String.valueOf(f.methodId()));
		}
		return jsConstructor(scope, args);
	}

	private static final int
	    Id_constructor                  = 1;

	public static final int
	    MAX_PROTOTYPE_ID                = 1,
	    MAX_INSTANCE_ID                 = -1;

	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
