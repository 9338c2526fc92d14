package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

/**
 * One dust particle: a small sensor body that flies off for a second and is then destroyed.
 */
public class BodySprite {
	public Body body;
	public boolean finished;

	private final World world;
	private final Sprite sprite;
	private int life = 60;

	public BodySprite(Vector2 origin, Vector2 velocity, World world) {
		this.world = world;
		body = WorldObjectFactory.createBird(origin, velocity, world);
		sprite = Renderer2.getAssetManager().get("graphics/playscreen_atlas.atlas", TextureAtlas.class).createSprite("dust");
	}

	/**
	 * Called once per frame, outside the physics step, so the body can be destroyed here.
	 */
	public void update() {
		life--;
		if (life <= 0) {
			world.destroyBody(body);
			finished = true;
		}
	}

	public Sprite getSprite() {
		return sprite;
	}
}
