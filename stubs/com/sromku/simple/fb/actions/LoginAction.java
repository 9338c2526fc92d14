/** Stand-in for the Simple Facebook library (not served by any registry): logs the session in only when a test allows it. */
package com.sromku.simple.fb.actions;

import com.sromku.simple.fb.listeners.OnLoginListener;

import game.FacebookSession;

public class LoginAction {

	private static boolean loginAllowed = false;

	private final FacebookSession session;
	private OnLoginListener listener;

	public LoginAction(FacebookSession session) {
		this.session = session;
	}

	public void setOnLoginListener(OnLoginListener listener) {
		this.listener = listener;
	}

	public void execute() {
		if (loginAllowed) {
			session.setLoggedIn(true);
			listener.onLogin();
		} else {
			listener.onFail("Login was refused");
		}
	}

	// Test hook

	/** Whether later logins succeed; false until a test says otherwise. */
	public static void setLoginAllowed(boolean allowed) {
		loginAllowed = allowed;
	}
}
