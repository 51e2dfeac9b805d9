/*
 * Registers seven proxy class names with their prototype classes in the Kroll Rhino bindings, so
 * the runtime can find each binding by the proxy's fully qualified name.
 */
package talsarex.mapoverlay;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

import ti.modules.titanium.map.ViewProxyPrototype;

/**
 * This is a generated class and is not intended for modification.
 */

@SuppressWarnings("all")
public class mapoverlayGeneratedBindings {

	/**
	 * Each key must spell the proxy's package and class exactly; the last two entries bind proxies
	 * from the ti.modules.titanium.map package rather than this module's.
	 */
	public static void init() {
		// bind Proxy's
		KrollBindings.addExternalBinding("talsarex.mapoverlay.CustomAnnotationProxy", CustomAnnotationProxyPrototype.class);
		KrollBindings.addExternalBinding("talsarex.mapoverlay.MapoverlayModule", MapoverlayModulePrototype.class);
		KrollBindings.addExternalBinding("talsarex.mapoverlay.ExampleProxy", ExampleProxyPrototype.class);
		KrollBindings.addExternalBinding("talsarex.mapoverlay.AnnotationProxy", AnnotationProxyPrototype.class);
		KrollBindings.addExternalBinding("talsarex.mapoverlay.MapViewProxy", MapViewProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.modules.titanium.map.ViewProxy", ViewProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.modules.titanium.map.AnnotationProxy", ti.modules.titanium.map.AnnotationProxyPrototype.class);
	}
}
