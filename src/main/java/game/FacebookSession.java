package game;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.actions.LoginAction;
import com.sromku.simple.fb.listeners.OnLoginListener;

/**
 * The Facebook login state. The activity and settings are static so FacebookManager can point an
 * existing session at a newer activity or config without rebuilding it.
 */
public class FacebookSession {

	static Activity activity;
	static FacebookConfig settings;

	private boolean loggedIn;

	public FacebookSession(Activity activity, FacebookConfig settings) {
		// Static fields, so creating a session replaces the activity and settings seen by every
		// existing session.
		FacebookSession.activity = activity;
		FacebookSession.settings = settings;
	}

	public void login(OnLoginListener listener) {
		// The action is given this session, and the listener is attached before execute runs the
		// login.
		LoginAction action = new LoginAction(this);
		action.setOnLoginListener(listener);
		action.execute();
	}

	/**
	 * There is no stored session to reopen, so reopenIfPossible makes no difference: this is the
	 * current login state.
	 */
	public boolean isLoggedIn(boolean reopenIfPossible) {
		// Starts false and changes only through setLoggedIn.
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/** Login and dialogs finish without another activity, so no result is ever pending. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
