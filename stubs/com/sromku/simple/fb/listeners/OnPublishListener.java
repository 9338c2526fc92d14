/** Stand-in for the Simple Facebook library (not served by any registry): told how a publish ended. */
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {

	void onComplete(String postId);

	void onException(Throwable throwable);

	void onFail(String reason);

	void onThinking();
}
