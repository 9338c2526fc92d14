package game;

import java.util.Map;

/**
 * Receives named events with string key and value data, and errors identified by event name.
 * The game also reaches Play Games sign-in, leaderboards, achievements and analytics through it.
 */
public interface PlayServicesCallbacks {
	default void onEvent(String event, Map<String, String> data) {}
	default void onError(String event) {}

	boolean isPlayServicesSignedIn();
	void signIn();
	void signOut();
	void showLeaderboards();
	void showAchievements();
	void showLedScore(LedMode ledMode, int score);
	void showRank(RiderRank rank);
	void logEvent(String event);
	void logEvent(String event, Map<String, String> parameters);
}
