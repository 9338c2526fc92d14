/** Stand-in for the Millennial Media ads SDK (not served by any registry): an ad placement, as passed to request listeners. */
package com.millennialmedia.android;

public interface MMAd {

	String getApid();
}
