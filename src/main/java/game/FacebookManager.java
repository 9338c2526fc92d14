package game;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.actions.InviteAction;
import com.sromku.simple.fb.actions.PublishAction;
import com.sromku.simple.fb.actions.PublishFeedDialogAction;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Publishable;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class FacebookManager {

	private static Activity currentActivity;
	private static FacebookManager instance = null;
	private static FacebookConfig settings = new FacebookConfig.ConfigBuilder().build();
	private static FacebookSession session = null;

	private FacebookManager() {

	}

	/**
	 * Get instance of the FacebookManager
	 */
	public static FacebookManager getInstance(Activity activity) {
		// The session is built only on the first call, with whatever settings exist at that
		// moment; later calls reuse it.
		if (instance == null) {
			instance = new FacebookManager();

			// set session
			session = new FacebookSession(activity, settings);
		}
		
		// Updated on every call, so the most recent caller's activity is the one the session uses.
		currentActivity = activity;
		FacebookSession.activity = activity;

		return instance;
	}

	/**
	 * Set your own settings
	 * 
	 * @param conf
	 *            configuration
	 */
	public static void setSettings(FacebookConfig conf) {
		// Also pushes the config into FacebookSession's static field, because the existing session
		// is not rebuilt here.
		settings = conf;
		FacebookSession.settings = settings;
	}

	/**
	 * Get the settings
	 * 
	 * @return FacebookConfig configuration
	 */
	public static FacebookConfig getSettings() {
		return settings;
	}

	/**
	 * Log in the user
	 * 
	 * @param listener
	 *            The listener
	 */
	public void login(OnLoginListener listener) {
		// Every instance method uses the static session, so getInstance must have run first or
		// this dereferences null.
		session.login(listener);
	}

	/**
	 * Test if the user is already logged in
	 * 
	 * @return <code>true</code> if already logged in and <code>false</code> if
	 *         not
	 */
	public boolean isLoggedIn() {
		return session.isLoggedIn(true);
	}

	/**
	 * Publishes feed to current user
	 * 
	 * @param feed
	 *            The feed
	 * @param listener
	 *            The listener
	 * @see {@link Feed}
	 */
	public void publishFeed(Feed feed, OnPublishListener listener) {
		// "me" targets the logged-in user's own feed.
		publishToTarget("me", feed, listener);
	}

	/**
	 * Publishes feed to current user, with Web Dialog if requested
	 * 
	 * @param feed
	 *            The feed
	 * @param withDialog
	 *            Whether to publish through the feed dialog
	 * @param listener
	 *            The listener
	 * @see {@link Feed}
	 */
	public void publishFeedWithDialog(Feed feed, boolean withDialog, OnPublishListener listener) {
		// Without the dialog the feed is posted directly through publishToTarget.
		if (!withDialog) {
			publishFeed(feed, listener);
		} else {
			PublishFeedDialogAction action = new PublishFeedDialogAction(session);
			action.setFeed(feed);
			action.setOnPublishListener(listener);

			action.execute();
		}
	}

	/**
	 * Publishes the publishable to the target
	 * 
	 * @param target
	 *            Target to publish to
	 * @param publishable
	 *            The feed
	 * @param listener
	 *            The listener
	 * @see {@link Publishable}
	 */
	public void publishToTarget(String target, Publishable publishable, OnPublishListener listener) {
		// do the publishing
		PublishAction action = new PublishAction(session);
		action.setPublishable(publishable);
		action.setTarget(target);
		action.setOnPublishListener(listener);

		action.execute();
	}

	/**
	 * Invite friends
	 * 
	 * @param message
	 *            The message to present to the user
	 * @param listener
	 *            The listener
	 * @param data
	 *            (optional) Additional data to pass listener in case the
	 *            invitation has accepted
	 */
	public void invite(String message, OnInviteListener listener, String data) {
		// invite to FB
		InviteAction action = new InviteAction(session);
		action.setMessage(message);
		action.setData(data);
		action.setOnInviteListener(listener);
		action.execute();
	}

	/**
	 * Forward the host activity's results here so the session can finish login and dialog flows it
	 * started.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return session.onActivityResult(activity, requestCode, resultCode, data);
	}

}
