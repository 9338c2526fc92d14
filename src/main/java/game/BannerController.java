package game;

import com.millennialmedia.android.MMAdView;

/**
 * Pauses and resumes the network banner with the activity: a banner that was paused asks for a
 * fresh ad when the activity comes back.
 */
public class BannerController {
	private final MMAdView banner;
	private boolean paused;

	public BannerController(MMAdView banner) {
		this.banner = banner;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		// Only a banner paused since the last resume asks for a new ad. A resume with no pause
		// before it does nothing.
		if (paused) {
			paused = false;
			banner.getAd();
		}
	}
}
