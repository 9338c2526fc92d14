/** Stand-in for the Simple Facebook library (not served by any registry): publishes a feed through the feed dialog, which the stand-in confirms at once, so the feed is posted to the user's own feed. */
package com.sromku.simple.fb.actions;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import game.FacebookSession;

public class PublishFeedDialogAction {

	private final PublishAction post;

	public PublishFeedDialogAction(FacebookSession session) {
		post = new PublishAction(session);
		post.setTarget("me");
	}

	public void setFeed(Feed feed) {
		post.setPublishable(feed);
	}

	public void setOnPublishListener(OnPublishListener listener) {
		post.setOnPublishListener(listener);
	}

	public void execute() {
		post.execute();
	}
}
