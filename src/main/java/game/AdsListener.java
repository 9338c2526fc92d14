package game;

/**
 * The host's ads, as the game shows and hides them.
 */
public interface AdsListener {
	/**
	 * Called by the game. The host decides how each request is carried out.
	 */
	void showBanner();
	void hideBanners();
	void showInterstitial();
	void refreshAds();
}
