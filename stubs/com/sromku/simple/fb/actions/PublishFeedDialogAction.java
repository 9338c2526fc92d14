/** Stand-in for the Simple Facebook library (not served by any registry): publishes a feed through the feed dialog, which the stand-in confirms at once, keeping what was posted. */
package com.sromku.simple.fb.actions;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;

import game.FacebookSession;

public class PublishFeedDialogAction {

	private static final List<Feed> publishedFeeds = new ArrayList<Feed>();
	private static int lastPostId;

	private final FacebookSession session;
	private Feed feed;
	private OnPublishListener listener;

	public PublishFeedDialogAction(FacebookSession session) {
		this.session = session;
	}

	public void setFeed(Feed feed) {
		this.feed = feed;
	}

	public void setOnPublishListener(OnPublishListener listener) {
		this.listener = listener;
	}

	public void execute() {
		if (!session.isLoggedIn(false)) {
			listener.onFail("You are not logged in");
			return;
		}
		publishedFeeds.add(feed);
		lastPostId++;
		listener.onComplete(String.valueOf(lastPostId));
	}

	// Test hooks

	public static List<Feed> getPublishedFeeds() {
		return publishedFeeds;
	}

	public static void reset() {
		publishedFeeds.clear();
	}
}
