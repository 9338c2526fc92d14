/** Stand-in for the Millennial Media ads SDK (not served by any registry): told when an ad request completes. */
package com.millennialmedia.android;

public interface RequestListener {

	void requestCompleted(MMAd ad);

	/** Does nothing; subclass it to handle only the calls you need. */
	class RequestListenerImpl implements RequestListener {

		@Override
		public void requestCompleted(MMAd ad) {
		}
	}
}
