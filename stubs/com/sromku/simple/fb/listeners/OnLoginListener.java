/** Stand-in for the Simple Facebook library (not served by any registry): told how a login ended. */
package com.sromku.simple.fb.listeners;

import game.FacebookPermission;

public interface OnLoginListener {

	void onThinking();

	void onNotAcceptingPermissions(FacebookPermission.DeniedPermission deniedPermission);

	void onLogin();

	void onFail(String reason);

	void onException(Throwable throwable);
}
