package com.pelrezo.toycar.googleutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Owns the Play Games API client and reports sign-in outcomes to a listener. Sign-in only happens
 * when the user asks for it; nothing connects automatically.
 */
public class GameHelper {

	/** Told how a sign-in attempt ended. */
	public interface GameHelperListener {
		/** Sign-in failed. */
		void onSignInFailed();

		/** Sign-in succeeded. */
		void onSignInSucceeded();
	}

	private static final String TAG = "GameHelper";

	private Activity activity;
	/**
	 * Used only in the debug message for a user-initiated sign-in.
	 */
	private final int requestedClients;
	private GameHelperListener listener;
	private GoogleApiClient apiClient;
	private boolean debugLog;

	public GameHelper(Activity activity, int clients) {
		this.activity = activity;
		this.requestedClients = clients;
	}

	/** Builds the API client; call once, before any sign-in. */
	public void setup(GameHelperListener listener) {
		this.listener = listener;
		// Each outcome is logged first and then passed to the listener given here.
		apiClient = new GoogleApiClient(activity, new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected() {
				debugLog("Signed in");
				GameHelper.this.listener.onSignInSucceeded();
			}

			@Override
			public void onConnectionFailed() {
				debugLog("Sign-in failed");
				GameHelper.this.listener.onSignInFailed();
			}
		});
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		// False before setup, while there is no client yet.
		return apiClient != null && apiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("User-initiated sign-in, clients " + requestedClients);
		// Needs setup to have run, since apiClient is null until then.
		apiClient.connect();
	}

	public void signOut() {
		debugLog("Signing out");
		// Needs setup to have run, like sign-in.
		apiClient.disconnect();
	}

	public void onStart(Activity activity) {
		// Keeps the newest activity. The client built in setup is not rebuilt with it.
		this.activity = activity;
	}

	/** The connection is kept across stop and start, so there is nothing to release here. */
	public void onStop() {
	}

	/** Sign-in never launches a resolution activity, so no result is waited for. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void debugLog(String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
	}
}
