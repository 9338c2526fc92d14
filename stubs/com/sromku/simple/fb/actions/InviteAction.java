/** Stand-in for the Simple Facebook library (not served by any registry): sends an app invite by keeping its message; no friends are picked. */
package com.sromku.simple.fb.actions;

import com.sromku.simple.fb.listeners.OnInviteListener;

import java.util.ArrayList;
import java.util.List;

import game.FacebookSession;

public class InviteAction {

	private static final List<String> inviteMessages = new ArrayList<String>();
	private static int lastRequestId;

	private final FacebookSession session;
	private String message;
	private String data;
	private OnInviteListener listener;

	public InviteAction(FacebookSession session) {
		this.session = session;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setOnInviteListener(OnInviteListener listener) {
		this.listener = listener;
	}

	public void execute() {
		if (!session.isLoggedIn(false)) {
			listener.onFail("You are not logged in");
			return;
		}
		inviteMessages.add(message);
		lastRequestId++;
		listener.onComplete(new ArrayList<String>(), String.valueOf(lastRequestId));
	}

	// Test hooks

	public static List<String> getInviteMessages() {
		return inviteMessages;
	}

	public static void reset() {
		inviteMessages.clear();
	}
}
