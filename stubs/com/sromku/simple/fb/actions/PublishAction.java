/** Stand-in for the Simple Facebook library (not served by any registry): posts to a target's feed by keeping what was posted. */
package com.sromku.simple.fb.actions;

import com.sromku.simple.fb.entities.Publishable;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;

import game.FacebookSession;

public class PublishAction {

	private static final List<Publishable> published = new ArrayList<Publishable>();
	private static int lastPostId;

	private final FacebookSession session;
	private Publishable publishable;
	private String target;
	private OnPublishListener listener;

	public PublishAction(FacebookSession session) {
		this.session = session;
	}

	public void setPublishable(Publishable publishable) {
		this.publishable = publishable;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setOnPublishListener(OnPublishListener listener) {
		this.listener = listener;
	}

	/**
	 * Nothing is sent to Facebook: the post is kept in a static list, the target is ignored, and
	 * the post id is a running count.
	 */
	public void execute() {
		if (!session.isLoggedIn(false)) {
			listener.onFail("You are not logged in");
			return;
		}
		published.add(publishable);
		lastPostId++;
		listener.onComplete(String.valueOf(lastPostId));
	}

	// Test hooks

	public static List<Publishable> getPublished() {
		return published;
	}

	public static void reset() {
		published.clear();
	}
}
