package ti.modules.titanium.map;

import org.appcelerator.kroll.KrollProxyPrototype;

/**
 * Stand-in for the host's own map module's annotation prototype, which belongs to the host and is
 * not rebuilt: only registered by this module's bindings.
 */
public class AnnotationProxyPrototype extends KrollProxyPrototype
{
}
