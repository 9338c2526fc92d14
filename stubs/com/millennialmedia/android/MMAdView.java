/** Stand-in for the Millennial Media ads SDK (not served by any registry): a banner view that counts its ad requests. */
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View implements MMAd {

	private String apid;
	private int adWidth;
	private int adHeight;
	private int adRequests;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	@Override
	public String getApid() {
		return apid;
	}

	/** Ad size in dp. */
	public void setWidth(int width) {
		this.adWidth = width;
	}

	public void setHeight(int height) {
		this.adHeight = height;
	}

	/** Requests a banner for this placement. */
	public void getAd() {
		// This stub only counts the request; the SDK would fetch and show a banner.
		adRequests++;
	}

	// Test hooks

	public int getAdRequests() {
		return adRequests;
	}

	public int getAdWidth() {
		return adWidth;
	}

	public int getAdHeight() {
		return adHeight;
	}
}
