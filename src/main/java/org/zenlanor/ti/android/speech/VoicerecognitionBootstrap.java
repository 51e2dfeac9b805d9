/*
 * A Kroll external-module entry point whose bootstrap only calls a native method, so that method's
 * library must already be loaded.
 */
package org.zenlanor.ti.android.speech;

import org.appcelerator.kroll.KrollExternalModule;

public class VoicerecognitionBootstrap
	implements KrollExternalModule
{
	private native void nativeBootstrap();

	public void bootstrap()
	{
		nativeBootstrap();
	}
}
