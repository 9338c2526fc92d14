package game;

/**
 * What a menu button does once its press animation has finished.
 */
public interface ClickAction {
	void run();
}
