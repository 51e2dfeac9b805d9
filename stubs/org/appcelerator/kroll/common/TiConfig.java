package org.appcelerator.kroll.common;

/**
 * Stand-in for the host runtime's TiConfig: whether debug logging is on (off, as in a release).
 */
public class TiConfig
{
	public static boolean LOGD = false;
}
