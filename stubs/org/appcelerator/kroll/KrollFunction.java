package org.appcelerator.kroll;

/**
 * Stand-in for the host runtime's KrollFunction: a script function that Java code can call.
 */
public interface KrollFunction
{
	/**
	 * Runs the function in the runtime with the given Java values as its arguments.
	 */
	Object call(Object... args);
}
