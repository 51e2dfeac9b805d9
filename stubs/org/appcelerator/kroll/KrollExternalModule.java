package org.appcelerator.kroll;

/**
 * Stand-in for the host runtime's KrollExternalModule: a module's entry, whose bootstrap()
 * registers its bindings.
 */
public interface KrollExternalModule
{
	void bootstrap();
}
