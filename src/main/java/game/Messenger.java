/*
 * Opens view links in an external app and reports connectivity, showing a short toast when no
 * network is connected. openUrl first calls isNetworkAvailable, which asks checkNetwork to toast
 * on failure, so an offline request is reported and nothing is launched.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import java.util.Random;

public class Messenger {

	public final static String BLACKBERRY_VENDOR_URL = "http://appworld.blackberry.com/webstore/vendor/";
	public final static String BLACKBERRY_CONTENT_URL = "http://appworld.blackberry.com/webstore/content/";
	public final static String BLACKBERRY_CONTENT_URL_ALT = "http://appworld.blackberry.com/webstore/content/";
	public final static String MARKET_SEARCH_URL = "market://search?q=";
	
	public final static String MARKET_DETAILS_URL = "market://details?id=";
	
	public final static String MARKET_DETAILS_URL_ALT = "market://details?id=";
	public static boolean enabled = true;
	private static Random random = new Random();
	/**
	 * A single builder is shared by every concat call; it is cleared and refilled each time.
	 */
	private static StringBuilder urlBuilder = new StringBuilder();

	public static final void openUrl(Context context, String link) {
		// When offline, this returns after the toast and no intent is sent.
		if (!isNetworkAvailable(context)) return;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(concat(link)));
        context.startActivity(i);
	}
	
	private static String concat(String... strings) {
		urlBuilder.delete(0, urlBuilder.length());
		for (String s: strings) urlBuilder.append(s);
		return urlBuilder.toString();
	}
	
	public static boolean isNetworkAvailable(Context context) {
		return checkNetwork(context, true);		
	}
	
	public static boolean checkNetwork(Context context, boolean show) {
		ConnectivityManager cm = (ConnectivityManager)
			context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// One connected network is enough. With none connected, or an empty array, the loop falls
		// through to false.
		NetworkInfo[] info = cm.getAllNetworkInfo();
		for (NetworkInfo n:info) {
			if (n.isConnected()) return true;
		}
		if (show) showToast(context, "Not Connected To Internet");
		return false;
	}
	
	public static void showToast(final Context context, final String message) {
		try {
			if (isOnMainThread()) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			} else {
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {}
	}
	  
	
	public static boolean isOnMainThread() {
		// Compares threads rather than loopers, so a background thread with its own Looper still
		// counts as off the main thread.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
}
