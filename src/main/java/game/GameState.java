/*
 * Five named constants for a game's run state, with no behavior.
 */
package game;

public enum GameState{
	RUNNING,
	PAUSED,
	CRASHED,
	LOADING,
	TIME_UP
}
