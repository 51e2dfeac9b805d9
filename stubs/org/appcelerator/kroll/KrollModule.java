package org.appcelerator.kroll;

/**
 * Stand-in for the host runtime's KrollModule: the Java proxy of a module that require() gives.
 */
public class KrollModule extends KrollProxy
{
}
