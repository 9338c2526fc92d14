package game;

import com.badlogic.gdx.Game;

/**
 * Runs one round: each frame it steps the physics world and the level rules while the round is
 * loading or running, then hands the world's bodies to the renderer.
 */
public class GameController {
	public boolean started;

	private final RoadLevel level;
	private Renderer renderer;

	private GameController(RoadLevel level) {
		this.level = level;
		// The level receives the world's contact callbacks for as long as the world lives.
		level.getWorld().setContactListener(level);
	}

	public static GameController create(GameMode mode, Game game) {
		return new GameController(new RoadLevel(mode, game));
	}

	public RoadLevel getLevel() {
		return level;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public void update() {
		// Nothing steps or renders until started is set. dispose clears it again.
		if (!started) {
			return;
		}
		// Physics and rules advance only while loading or running. In any other state the bodies
		// are still drawn.
		if (level.runState == GameState.LOADING || level.runState == GameState.RUNNING) {
			level.worldState.step();
			level.worldState.update();
			level.step();
			level.update();
		}
		// setRenderer must have been called before the first started update.
		renderer.renderBodies(level.worldState.getBodies());
	}

	/**
	 * Frees the physics world; later updates do nothing.
	 */
	public void dispose() {
		if (started) {
			started = false;
			// The world is disposed only while started, so disposing twice, or before starting,
			// does nothing.
			level.getWorld().dispose();
		}
	}
}
