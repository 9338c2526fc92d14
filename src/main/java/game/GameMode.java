package game;

/**
 * SIMPLE is the free-flow round; TIME_ATTACK runs against a countdown.
 */
public enum GameMode {
	/**
	 * Passed to RoadLevel when a round is created.
	 */
	SIMPLE, TIME_ATTACK
}
