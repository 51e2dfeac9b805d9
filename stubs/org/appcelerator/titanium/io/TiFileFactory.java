package org.appcelerator.titanium.io;

import java.io.File;

/**
 * Stand-in for the host's TiFileFactory: the file at the path made of the given parts.
 */
public class TiFileFactory
{
	public static TiBaseFile createTitaniumFile(String[] parts, boolean stream)
	{
		return new TiBaseFile(new File(String.join(File.separator, parts)));
	}
}
