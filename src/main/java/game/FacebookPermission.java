package game;

/**
 * Facebook permissions the game asks for at login.
 */
public enum FacebookPermission {
	/**
	 * The login permissions. DeniedPermission below holds no data.
	 */
	USER_PHOTOS,
	EMAIL,
	PUBLISH_ACTION;

	/** Reported when the user turns down permissions at login. */
	public static class DeniedPermission {
	}
}
