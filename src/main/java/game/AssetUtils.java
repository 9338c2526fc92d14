/*
 * Loads a Drawable from the app's assets by joining an optional directory and a file name. It
 * closes the asset stream afterwards without letting close errors escape.
 */
package game;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class AssetUtils {

	public static final String vendorUrl = "http://appworld.blackberry.com/webstore/vendor/";
	public static final String contentUrl = "http://appworld.blackberry.com/webstore/content/";
	public static final String contentUrlAlt = "http://appworld.blackberry.com/webstore/content/";
	public static final String marketSearchUrl = "market://search?q=";
	public static final String marketDetailsUrl = "market://details?id=";
	public static final String marketDetailsUrlAlt = "market://details?id=";
	
	public static boolean isEnabled = true;

	private static Random random = new Random();
	private static StringBuilder sharedBuilder = new StringBuilder();

	
	public static Drawable loadDrawable(Resources res, String dir, String filename) {
		InputStream resourceStream = null;
		Drawable img = null;
		
		// A null directory becomes empty, so the path still begins with the separator. For
		// example, file tile.png gives "/tile.png".
		if (dir == null) {
			dir = "";
		}
		
		AssetManager am = res.getAssets();
		try {
			resourceStream = am.open(dir + File.separator + filename);
			
			img = Drawable.createFromResourceStream(res, null, resourceStream, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// If am.open threw, resourceStream is still null here, which closeQuietly accepts.
			closeQuietly(resourceStream);
		}
		
		return img;
	}
	
	/**
	 * Does nothing for null and swallows any IOException thrown by close.
	 */
	public static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {}
		}
	}
	
}
