package game;

/**
 * Asks the host whether to leave the game.
 */
public interface ExitDialogListener {
	void showExitDialog();
}
