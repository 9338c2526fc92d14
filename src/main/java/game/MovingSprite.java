package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

/**
 * A cloud that drifts across the 800x480 menu and comes back in on the other side.
 */
public class MovingSprite {
	public Vector2 position;
	private Vector2 velocity;
	private Sprite sprite;

	public MovingSprite(Vector2 position, Vector2 velocity) {
		this.position = position;
		this.velocity = velocity;
		sprite = RenderUtils.getAssetManager().get("graphics/mainScreen.atlas", TextureAtlas.class).createSprite("cloud");
	}

	public void update() {
		position.add(velocity);
		// Positions are relative to the screen centre, so 400 and 240 are the right and top edges.
		// The sprite comes back fully off the left or bottom edge.
		if (position.x > 400) {
			position.x = -400 - sprite.getWidth();
		}
		if (position.y > 240) {
			position.y = -240 - sprite.getHeight();
		}
	}

	public Sprite getSprite() {
		return sprite;
	}
}
