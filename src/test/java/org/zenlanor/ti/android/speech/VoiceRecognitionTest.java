/*
 * Drives the speech module from scripts and uses Robolectric's activity shadow to play the
 * recognizer's part. It reads the intent the module started, sends back a result with a chosen
 * code, and checks what the script callback recorded. Globals such as speech, rec and heard carry
 * over between runs within a test.
 */
package org.zenlanor.ti.android.speech;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import host.ScriptCase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceRecognitionTest extends ScriptCase
{
	@Test
	public void exampleAndExampleProp() throws Exception
	{
		assertEquals("hello world", run("var speech = require('org.zenlanor.ti.android.speech'); speech.example()"));
		// The setter takes a String, so the number 42 is stored as text and reads back as a
		// string.
		assertEquals("42 string", run("speech.exampleProp = 42; speech.exampleProp + ' ' + typeof speech.exampleProp"));
	}

	@Test
	public void recognizersAndTheirCallback() throws Exception
	{
		assertTrue(javaOf(run("var speech = require('org.zenlanor.ti.android.speech');",
			"var f = function () {}, g = function () {}; var rec = speech.createVoiceRecognition({}); rec")) instanceof VoiceRecognitionProxy);
		assertTrue(javaOf(run("new speech.VoiceRecognition()")) instanceof VoiceRecognitionProxy);
		// Assigning the property and calling setCallback both change what rec.callback reads.
		assertEquals(true, run("rec.callback = f; var viaProperty = rec.callback === f; rec.setCallback(g); viaProperty && rec.callback === g"));
	}

	@Test
	public void theRecognizersResultsReachTheCallback() throws Exception
	{
		run("var rec = require('org.zenlanor.ti.android.speech').createVoiceRecognition(); var heard = [];",
			"rec.callback = function (e) { heard.push(JSON.stringify(e)); };",
			"rec.voiceRecognition({prompt: 'Say it', language: 'es-CO', maxResults: 2})");
		// The shadow records the launch instead of starting anything, and the recorded intent
		// carries the extras built from the options.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, started.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		assertEquals("Say it", started.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		assertEquals("es-CO", started.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		// maxResults 2 arrives as an int extra.
		assertEquals(2, started.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
		Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("plaza", "playa")));
		// Delivering the result to the activity routes it to the proxy that was registered for
		// that request.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, answer);
		// The callback stringified the event, and the results came through as an array in the
		// recognizer's order.
		assertEquals("{\"success\":true,\"results\":[\"plaza\",\"playa\"]}", run("heard.pop()"));
	}

	@Test
	public void aCancelOrFailureReachesTheCallbackAndNoCallbackHearsNothing() throws Exception
	{
		run("var rec = require('org.zenlanor.ti.android.speech').createVoiceRecognition(); var heard = [];",
			"rec.setCallback(function (e) { heard.push(e.success + ': ' + e.error); }); rec.voiceRecognition(null)");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		run("rec.voiceRecognition({})");
		// RESULT_FIRST_USER is 1, which is neither OK nor cancelled, so the message carries that
		// code.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
		assertEquals("false: Voice recognition was cancelled,false: Voice recognition failed with result code 1", run("heard.join()"));
		// With the callback cleared the next result is dropped, so heard keeps its two entries.
		run("rec.callback = null; rec.voiceRecognition({})");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(2.0, ((Number) run("heard.length")).doubleValue(), 0);
		// null is accepted as options, but leaving the argument out is an arity error that starts
		// nothing, so no launch is left in the shadow.
		assertTrue(scriptError("rec.voiceRecognition()").contains("voiceRecognition: Invalid number of arguments. Expected 1 but got 0"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
