/** Stand-in for the Simple Facebook library (not served by any registry): told how an invite ended. */
package com.sromku.simple.fb.listeners;

import java.util.List;

public interface OnInviteListener {

	void onFail(String reason);

	void onException(Throwable throwable);

	void onComplete(List<String> invitedFriends, String requestId);

	void onCancel();
}
