/*
 * Starts the platform's speech recognizer with an intent built from script options, and when the
 * activity reports back, turns the result code and the recognized phrases into one event for the
 * function held in the proxy's "callback" property. The callback is read when the result arrives,
 * not at launch, so changing or clearing it between voiceRecognition() and the result decides who
 * hears it.
 */
package org.zenlanor.ti.android.speech;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.util.TiActivityResultHandler;
import org.appcelerator.titanium.util.TiActivitySupport;

/**
 * A recognizer: voiceRecognition() starts Android's speech recognition activity, and its result
 * reaches the callback as {success, results} or {success: false, error}.
 */
public class VoiceRecognitionProxy extends KrollProxy implements TiActivityResultHandler
{
	public void setCallback(KrollFunction callback)
	{
		// Stored as an ordinary proxy property, so a script assigning rec.callback and a call to
		// setCallback end in the same place.
		setProperty("callback", callback);
	}

	/**
	 * options may be null; its prompt, language and maxResults become the intent's extras.
	 */
	public void voiceRecognition(KrollDict options)
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		if (options != null) {
			if (options.containsKeyAndNotNull("prompt")) {
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, options.getString("prompt"));
			}
			if (options.containsKeyAndNotNull("language")) {
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, options.getString("language"));
			}
			if (options.containsKeyAndNotNull("maxResults")) {
				// Script numbers arrive as doubles and the cast truncates, so 2.7 asks for 2
				// results.
				intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, (int) options.getDouble("maxResults"));
			}
		}
		// Each launch takes a fresh request code and registers this proxy as the handler for its
		// result.
		TiActivitySupport activity = (TiActivitySupport) getActivity();
		activity.launchActivityForResult(intent, activity.getUniqueResultCode(), this);
	}

	@Override
	public void onResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		KrollFunction callback = (KrollFunction) getProperty("callback");
		// With no callback the result is dropped silently.
		if (callback == null) {
			return;
		}
		KrollDict event = new KrollDict();
		event.put("success", resultCode == Activity.RESULT_OK);
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK reads the extras; any other code, such as RESULT_FIRST_USER (1), gets
			// an error message carrying that number instead.
			event.put("results", data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).toArray());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			event.put("error", "Voice recognition was cancelled");
		} else {
			event.put("error", "Voice recognition failed with result code " + resultCode);
		}
		callback.call(event);
	}
}
