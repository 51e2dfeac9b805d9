package ti.modules.titanium.map;

import org.appcelerator.titanium.proxy.TiViewProxyPrototype;

/**
 * Stand-in for the host's own map module's view prototype, which belongs to the host and is not
 * rebuilt: only registered by this module's bindings.
 */
public class ViewProxyPrototype extends TiViewProxyPrototype
{
}
