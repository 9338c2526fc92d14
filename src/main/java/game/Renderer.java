package game;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

/**
 * Draws the bodies of the physics world each frame.
 */
public abstract class Renderer {
	/**
	 * Receives the world's bodies once per frame; each subclass decides how to draw them.
	 */
	public abstract void renderBodies(Array<Body> bodies);
}
