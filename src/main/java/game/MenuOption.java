/*
 * Menu choices: scoreboard, help, or nothing selected.
 */
package game;

public enum MenuOption {
	SCOREBOARD, NONE, HELP
}
