package game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class IntroAnimation {

	public static IntroAnimation instance;

	private TextureAtlas atlas;

	// 1st playing sprite,
	// extreme left to the middle
	private Sprite firstSprite;

	// 2nd sprite,
	// from below to near the center
	private Sprite secondSprite;

	// 3rd sprite,
	// from above to near the center
	private Sprite thirdSprite;

	// the 4th final frame
	private Sprite finalSprite;

	// set once the 3rd sprite is shown
	private boolean showFinalFrame;

	private boolean finished;

	private static TweenManager tweenManager;

	private static float screenWidth;

	private static float screenHeight;

	/**
	 * The Sprite accessor must be registered before any Sprite tween is started in playAnimation.
	 */
	private IntroAnimation() {
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());

		atlas = new TextureAtlas("graphics/animation.atlas");

		RenderUtils.setLinearFilter(atlas);

		createSprites();

		layoutSprites();
	}

	/**
	 * Screen size must be set, via getInstance, before this runs. Positions are relative to the
	 * screen centre, so each sprite starts off screen.
	 */
	private void layoutSprites() {
		// position left side edge of sprite
		// to extreme left of the screen
		// also take into account its width
		firstSprite.setPosition(-screenWidth - firstSprite.getWidth(),
				-firstSprite.getOriginY());

		// position 2nd frame below the screen
		// add some extra to ensure sprite is out of screen
		secondSprite.setPosition(-20, -screenHeight / 2 - 20);

		// position the 3rd frame at half the
		// screen height above the center
		thirdSprite.setPosition(-20, screenHeight / 2);

		// position the 4th final frame to center of the screen
		finalSprite.setPosition(-finalSprite.getOriginX(), 
				-finalSprite.getOriginY());
	}

	private void createSprites() {
		firstSprite = atlas.createSprite("1");

		secondSprite = atlas.createSprite("2");

		thirdSprite = atlas.createSprite("3");

		finalSprite = atlas.createSprite("4");
	}

	public void draw(SpriteBatch batch) {
		// after third has been shown
		// we only have to show the final sprite
		if (!showFinalFrame) {
			// 3 images that are moved to center
			// of the screen
			firstSprite.draw(batch);

			secondSprite.draw(batch);

			thirdSprite.draw(batch);
		} else {
			finalSprite.draw(batch);
		}
	}

	/**
	 * 
	 * @param manager
	 *            Tween manager that runs the animation
	 * 
	 * @param width
	 *            Width of the screen
	 * 
	 * @param height
	 *            Height of the screen
	 * @return the stored instance, or a new instance if none is stored
	 */
	public static IntroAnimation getInstance(TweenManager manager, float width,
			float height) {
		// The static screen size and manager are overwritten on every call, even when an instance
		// already exists.
		tweenManager = manager;
		screenWidth = width;
		screenHeight = height;

		if (instance == null) {
			instance = new IntroAnimation();
		}
		return instance;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * The steps run one after another. showFinalFrame switches drawing to the last frame, and
	 * finished becomes true only when the final tween completes.
	 */
	public void playAnimation() {
		/*
		 * Animate the three sprites to the origin (0,0)
		 */

		
		Timeline.createSequence()
		// Fly in left of screen
				.push(Tween.to(firstSprite, 5, 0f).target(1, 1).delay(0.5f)
					.setCallback(new TweenCallback() {

						public void onEvent(int type, BaseTween<?> source) {
							AudioManager.getInstance().anim1Sound.play();
						}}))
				.push(Tween.to(firstSprite, 1, .25f)
						.target(-firstSprite.getOriginX(),-firstSprite.getOriginY())
						.ease(TweenEquations.easeOutBack)
						.setCallback(new TweenCallback() {

							public void onEvent(int type, BaseTween<?> source) {
								AudioManager.getInstance().anim2Sound
										.play();
							}}))
				.push(Tween.to(secondSprite, 1, .05f)
						.target(-25 - secondSprite.getOriginX(), -50)
						.delay(0))
				.push(Tween.to(thirdSprite, 1, .05f)
						.target(-25
								- thirdSprite.getOriginX(),
								0)
						.delay(0.5f)
						.setCallback(new TweenCallback() {

							public void onEvent(int type, BaseTween<?> source) {
								AudioManager.getInstance().anim3Sound
										.play();
								//start showing final frame
								showFinalFrame = true;
							}}))
				.push(Tween.to(finalSprite, 5, 1) .target(0, 0)
						.ease(TweenEquations.easeOutQuad)
						.delay(2)
						.setCallback(new TweenCallback() {

							public void onEvent(int type, BaseTween<?> source) {
								finished = true;
							}}))
				.start(tweenManager);
	}

	/**
	 * Clears the stored instance so the next getInstance builds a new one, and frees the atlas
	 * textures.
	 */
	public void dispose() {
		instance = null;
		atlas.dispose();
	}

}
