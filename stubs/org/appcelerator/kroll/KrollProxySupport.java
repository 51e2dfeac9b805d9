package org.appcelerator.kroll;

/**
 * Stand-in for the host runtime's KrollProxySupport: what a script object asks of the Java proxy
 * behind it.
 */
public interface KrollProxySupport
{
	boolean hasProperty(String name);

	Object getProperty(String name);

	void setProperty(String name, Object value);

	void onPropertyChanged(String name, Object value);
}
