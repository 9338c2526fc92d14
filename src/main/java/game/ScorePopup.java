package game;

import com.badlogic.gdx.math.Vector2;

/**
 * A "+value" bonus that floats up over the play screen for a second.
 */
public class ScorePopup {
	public int value;
	/**
	 * Sixty frames make the one second, at sixty frames a second.
	 */
	public int life = 60;
	public Vector2 position;
	public Vector2 offset = new Vector2(60, 100);

	public ScorePopup(int value, Vector2 position) {
		this.value = value;
		this.position = position;
	}

	/**
	 * Called once per frame: rises one pixel and loses one frame of life.
	 */
	public void update() {
		offset.y++;
		life--;
	}
}
