package game;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The game: loads the atlases, plays the intro animation and then shows the main menu. The host
 * hands in its listeners through the setters before the game is initialised.
 */
public class MainGame extends Game {
	/** Sign-in is tried at most once per process, on the first menu show. */
	public static boolean loginChecked;

	public ExitDialogListener exitHandler;
	public AdsListener ads;
	public ShareCallbacks actions;
	public PlayServicesCallbacks services;
	public PlayServicesCallbacks ledController;
	public PlayServicesCallbacks analytics;

	private TweenManager tweenManager;
	private IntroAnimation intro;
	private OrthographicCamera camera;

	public void setExitDialogListener(ExitDialogListener listener) {
		exitHandler = listener;
	}

	public void setAdsListener(AdsListener listener) {
		ads = listener;
	}

	public void setShareController(ShareCallbacks controller) {
		actions = controller;
	}

	public void setPlayServicesCallbacks(PlayServicesCallbacks callbacks) {
		// One callbacks object fills all three roles.
		services = callbacks;
		ledController = callbacks;
		analytics = callbacks;
	}

	@Override
	public void create() {
		AssetManager assets = RenderUtils.getAssetManager();
		assets.load("graphics/mainScreen.atlas", TextureAtlas.class);
		// MovingSprite and BodySprite fetch these atlases from the shared manager, so both are
		// loaded here first.
		assets.load("graphics/playscreen_atlas.atlas", TextureAtlas.class);
		// Blocks until loading is done, so the intro and the menu can fetch atlases right away.
		assets.finishLoading();
		camera = RenderUtils.getCamera();
		tweenManager = new TweenManager();
		// Sized to the 800x480 virtual area.
		intro = IntroAnimation.getInstance(tweenManager, 800, 480);
		intro.playAnimation();
	}

	/**
	 * Draws the intro until it has finished, then hands over to the main menu.
	 */
	@Override
	public void render() {
		// Once the intro is gone, rendering passes to the current screen.
		if (intro == null) {
			super.render();
			return;
		}
		tweenManager.update(Gdx.graphics.getDeltaTime());
		RenderUtils.clearBlack();
		SpriteBatch batch = RenderUtils.getSpriteBatch();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		intro.draw(batch);
		batch.end();
		if (intro.isFinished()) {
			// Disposed and set to null before the switch, so it is never drawn or disposed again.
			intro.dispose();
			intro = null;
			setScreen(new MainMenuScreen(this));
		}
	}

	/**
	 * An intro left unfinished is released with the game, so the next game builds its own.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Only an intro still on show is disposed here.
		if (intro != null) {
			intro.dispose();
		}
	}

	/**
	 * The letterboxed viewport is what the screens map touches through.
	 */
	@Override
	public void resize(int width, int height) {
		// The viewport is set before the screen's resize, so the screen sees the new rectangle.
		RenderUtils.applyViewport(width, height);
		super.resize(width, height);
	}
}
