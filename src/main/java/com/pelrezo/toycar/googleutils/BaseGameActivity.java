package com.pelrezo.toycar.googleutils;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * libGDX activity with Play Games sign-in. Subclasses set the client mask before super.onCreate
 * and receive sign-in outcomes through the GameHelperListener methods.
 */
public abstract class BaseGameActivity extends AndroidApplication implements GameHelper.GameHelperListener {

	protected GameHelper gameHelper;

	/**
	 * Read only once, in onCreate, so a value set after that has no effect. The default is 1.
	 */
	private int requestedClients = 1;

	/** Must be called before super.onCreate, which builds the helper with this mask. */
	protected void setRequestedClients(int clients) {
		requestedClients = clients;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built after super.onCreate, so gameHelper is null until then. Every other method here
		// needs onCreate to have run.
		gameHelper = new GameHelper(this, requestedClients);
		// The activity itself is the listener for sign-in outcomes.
		gameHelper.setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hands the helper the activity now being started.
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		gameHelper.onActivityResult(requestCode, resultCode, data);
	}

	protected GoogleApiClient getApiClient() {
		return gameHelper.getApiClient();
	}

	public boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		gameHelper.beginUserInitiatedSignIn();
	}

	public void signOut() {
		gameHelper.signOut();
	}
}
