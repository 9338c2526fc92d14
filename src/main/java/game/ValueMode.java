/*
 * Two modes, DEFAULT and STRING; each constant has an empty class body.
 */
package game;

public enum ValueMode {
	DEFAULT {}, STRING {}
}
