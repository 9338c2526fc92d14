/** Stand-in for the Google Play services API client (not served by any registry): connects only when a test allows sign-in. */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	/** Told how a connect() ended. */
	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionFailed();
	}

	private static boolean signInAllowed = false;

	private final ConnectionCallbacks callbacks;
	private boolean connected;

	public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void connect() {
		// This stub answers within connect(); Play services calls back later, asynchronously.
		if (signInAllowed) {
			connected = true;
			callbacks.onConnected();
		} else {
			callbacks.onConnectionFailed();
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	// Test hook

	/** Whether later connect() calls succeed; false until a test says otherwise. */
	public static void setSignInAllowed(boolean allowed) {
		signInAllowed = allowed;
	}
}
