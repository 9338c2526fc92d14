package game;

import static org.mockito.Mockito.mock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.pelrezo.toycar.MainActivity;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts MainActivity under Robolectric and plays the GL host's part: a mocked GL, a 800x480
 * surface, and frames of a fixed 50 ms.
 */
final class GameHost {
	static final float FRAME_SECONDS = 0.05f;
	/**
	 * One mocked GL10 serves every surface and frame call; drawing goes through the GL20 from
	 * GlMocks.
	 */
	private static final GL10 gl10 = mock(GL10.class);

	final MainActivity activity;
	final MainGame game;

	private GameHost(MainActivity activity) throws Exception {
		this.activity = activity;
		Field field = MainActivity.class.getDeclaredField("game");
		field.setAccessible(true);
		game = (MainGame) field.get(activity);
	}

	/** Installs from the given store (null: no installer), starts the activity and the game. */
	static GameHost start(String installer) throws Exception {
		// Every media source reports a 200 ms clip, so music and sounds can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		if (installer != null) {
			RuntimeEnvironment.getApplication().getPackageManager()
					.setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), installer);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Swap in the mocked GL20 after the activity starts and before the first surface change.
		GlMocks.install();
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged(gl10, 800, 480);
		return new GameHost(activity);
	}

	static GameHost startFromPlayStore() throws Exception {
		return start("com.android.vending");
	}

	void frames(int count) throws Exception {
		Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
		last.setAccessible(true);
		for (int i = 0; i < count; i++) {
			// Backdate the last frame so each one sees a delta of exactly 50 ms; 20 frames make
			// one second.
			last.setLong(Gdx.graphics, System.nanoTime() - (long) (FRAME_SECONDS * 1e9));
			((AndroidGraphics) Gdx.graphics).onDrawFrame(gl10);
		}
	}

	/** Runs frames until the game shows a screen of the given type; fails after 20 s of game time. */
	<T> T until(Class<T> screenType) throws Exception {
		// 400 frames of 50 ms give the 20 s limit.
		for (int i = 0; i < 400 && !screenType.isInstance(game.getScreen()); i++) {
			frames(1);
		}
		if (!screenType.isInstance(game.getScreen())) {
			throw new AssertionError("no " + screenType.getSimpleName() + " but " + game.getScreen());
		}
		return screenType.cast(game.getScreen());
	}

	/** A tap at a point of the centred 800x480 view (y up). */
	void tap(float x, float y) throws Exception {
		// Centred, y-up coordinates to screen pixels: (0, -200) becomes (400, 440).
		int screenX = (int) (x + 400), screenY = (int) (240 - y);
		Gdx.input.getInputProcessor().touchDown(screenX, screenY, 0, 0);
		Gdx.input.getInputProcessor().touchUp(screenX, screenY, 0, 0);
	}
}
