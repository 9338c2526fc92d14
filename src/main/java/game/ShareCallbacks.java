package game;

/**
 * The share, store and purchase actions of the menu's share group.
 */
public interface ShareCallbacks {
	/**
	 * The score arrives as text, not as a number.
	 */
	void shareScore(String score);
	void openMoreApps();
	void removeAds();
	void openReview();
	void inviteFriends();
}
