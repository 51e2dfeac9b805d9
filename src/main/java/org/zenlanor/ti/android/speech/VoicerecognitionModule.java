package org.zenlanor.ti.android.speech;

import org.appcelerator.kroll.KrollModule;

/**
 * The module that require('org.zenlanor.ti.android.speech') gives, with its template members.
 */
public class VoicerecognitionModule extends KrollModule
{
	public String example()
	{
		return "hello world";
	}

	public String getExampleProp()
	{
		return (String) getProperty("exampleProp");
	}

	public void setExampleProp(String value)
	{
		setProperty("exampleProp", value);
	}
}
