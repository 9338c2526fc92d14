package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

/**
 * One dust particle: a small sensor body that flies off for a second. RoadLevel destroys the body
 * when it drops the finished particle.
 */
public class BodySprite {
	public Body body;
	public boolean finished;

	private final Sprite sprite;
	/**
	 * Frames left. At 60 frames per second this is the one second of the class comment.
	 */
	private int life = 60;

	public BodySprite(Vector2 origin, Vector2 velocity, World world) {
		// createBird makes this particle's body.
		body = WorldObjectFactory.createBird(origin, velocity, world);
		sprite = RenderUtils.getAssetManager().get("graphics/playscreen_atlas.atlas", TextureAtlas.class).createSprite("dust");
	}

	/** Called once per frame; the particle is finished after 60 frames. */
	public void update() {
		life--;
		// Stays finished once life reaches 0, while later calls keep counting down.
		finished = life <= 0;
	}

	public Sprite getSprite() {
		return sprite;
	}
}
