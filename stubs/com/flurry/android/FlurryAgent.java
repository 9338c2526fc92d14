/** Stand-in for the Flurry analytics SDK (not served by any registry): keeps the session state and what was logged. */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	private static boolean sessionActive;
	private static String apiKey;
	private static final List<String> loggedEvents = new ArrayList<String>();
	private static final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		sessionActive = true;
	}

	public static void onEndSession(Context context) {
		sessionActive = false;
	}

	public static void logEvent(String event) {
		loggedEvents.add(event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		loggedEvents.add(event);
		lastParams.put(event, new HashMap<String, String>(params));
	}

	// Test hooks

	public static boolean isSessionActive() {
		return sessionActive;
	}

	public static String getApiKey() {
		return apiKey;
	}

	/** Event names in the order they were logged. */
	public static List<String> getLoggedEvents() {
		return loggedEvents;
	}

	/** The params last logged with this event, or null if it was never logged with params. */
	public static Map<String, String> getParams(String event) {
		return lastParams.get(event);
	}

	public static void reset() {
		sessionActive = false;
		apiKey = null;
		loggedEvents.clear();
		lastParams.clear();
	}
}
