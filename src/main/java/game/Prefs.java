package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Persisted settings and high scores, in the libGDX preferences of the game. Every write is
 * flushed at once.
 */
public class Prefs {

	private static Preferences preferences() {
		// Looked up on every call. All values share the "toycar" preferences.
		return Gdx.app.getPreferences("toycar");
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return preferences().getBoolean(key, defaultValue);
	}

	public static void setBoolean(String key, boolean value) {
		// Flushing on every write keeps the value even if the app is killed, at the cost of one
		// disk write per call.
		preferences().putBoolean(key, value).flush();
	}

	/**
	 * A missing key reads as 0.
	 */
	public static int getInt(String key) {
		return preferences().getInteger(key, 0);
	}

	public static void putInt(String key, int value) {
		preferences().putInteger(key, value).flush();
	}
}
