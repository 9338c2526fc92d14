/** Stand-in for the Millennial Media ads SDK (not served by any registry): keeps whether it was initialized; conversions go nowhere. */
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {

	private static final int DEFAULT_AD_ID = 0x1a2b3c;

	private static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}

	public static void trackConversion(Context context, String goalId) {
	}

	/** The view id given to the banner view. */
	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}

	// Test hooks

	public static boolean isInitialized() {
		return initialized;
	}

	public static void reset() {
		initialized = false;
	}
}
