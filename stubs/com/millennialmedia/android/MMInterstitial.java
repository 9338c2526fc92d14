/** Stand-in for the Millennial Media ads SDK (not served by any registry): an interstitial whose fetch completes at once and whose displays are counted. */
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {

	private String apid;
	private RequestListener listener;
	private boolean adAvailable;
	private int displayCount;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	@Override
	public String getApid() {
		return apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/** Loads an ad; it is available straight away and the listener is told. */
	public void fetch() {
		adAvailable = true;
		if (listener != null) {
			listener.requestCompleted(this);
		}
	}

	public boolean isAdAvailable() {
		return adAvailable;
	}

	/** Shows the loaded ad, which uses it up. */
	public void display() {
		if (!adAvailable) {
			return;
		}
		adAvailable = false;
		displayCount++;
	}

	// Test hook

	public int getDisplayCount() {
		return displayCount;
	}
}
