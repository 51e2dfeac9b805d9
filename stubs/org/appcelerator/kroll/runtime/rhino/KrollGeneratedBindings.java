package org.appcelerator.kroll.runtime.rhino;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the host runtime's KrollGeneratedBindings: records each shared prototype's class so
 * that disposing the runtime clears them all.
 */
public class KrollGeneratedBindings
{
	private static final Set<Class<?>> usedPrototypeClasses = new LinkedHashSet<>();

	public static void registerUsedPrototypeClass(Class<?> type)
	{
		usedPrototypeClasses.add(type);
	}

	/**
	 * Calls each recorded class's static dispose(), so the next runtime builds new prototypes.
	 */
	static void dispose()
	{
		for (Class<?> type : usedPrototypeClasses) {
			try {
				type.getMethod("dispose").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot dispose " + type.getName(), e);
			}
		}
		usedPrototypeClasses.clear();
	}
}
