package org.appcelerator.titanium.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the host's TiBaseFile, over a plain file.
 */
public class TiBaseFile
{
	private final File file;

	TiBaseFile(File file)
	{
		this.file = file;
	}

	public InputStream getInputStream() throws IOException
	{
		return new FileInputStream(file);
	}
}
