/*
 * Maps two fully qualified names to their prototype classes; the VoiceRecognitionProxy name
 * matches the one the module prototype uses to create proxies and look up their binding.
 */
package org.zenlanor.ti.android.speech;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

public class voicerecognitionGeneratedBindings
{
	public static void init() {
		KrollBindings.addExternalBinding("org.zenlanor.ti.android.speech.VoiceRecognitionProxy", VoiceRecognitionProxyPrototype.class);
		KrollBindings.addExternalBinding("org.zenlanor.ti.android.speech.VoicerecognitionModule", VoicerecognitionModulePrototype.class);
	}
}
