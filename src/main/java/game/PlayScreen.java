/*
 * Runs one play session. The constructor builds the fonts, two cameras, the sprites and a
 * GameController, and takes over touch input. Each frame, render picks a drawing path from the
 * level's runState: RUNNING draws the world and turns the held touch into accelerate or brake,
 * while PAUSED, CRASHED and TIME_UP draw the world dimmed under a popup that slides in through the
 * TweenManager. The transitioning flag makes each popup's slide-in start only once per entry into
 * its state. Touches are mapped into UI-camera coordinates and hit-tested against whichever
 * buttons the current state shows.
 */
package game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Screen and sole input processor for a level. The world is drawn through worldCamera and the HUD
 * and popups through uiCamera; followCar keeps the x positions of the two cameras equal while the
 * car is tracked.
 */
public class PlayScreen implements InputProcessor, Screen {
    private Game game;
    private BitmapFont largeFont, smallFont, bestFont, scoreFont;
    private GameMode mode;
    private SpriteBatch batch;

    private Vector3 touchPoint;
    private OrthographicCamera worldCamera;
    private OrthographicCamera uiCamera;

    private Sprite titleSprite, scoreSprite, bgTile1, bgTile2, bgTile3, bgTile4, pauseButton, alertSprite, tapToPlaySprite, timerSprite, crashedBackground, timeUpBackground, resumeButton, retryButton, homeButton, pauseBackground, pauseHomeButton;
    /**
     * True once a popup slide-in has started for the current non-running state; render clears it
     * on the first RUNNING frame, so the next pause or game-over animates again.
     */
    private boolean transitioning;
    private ShapeRenderer shapeRenderer;
    private TweenManager tweenManager;
    private Color skyColor;


    private RoadLevel session;
    private GameController controller;

    /**
     * playerActive turns true on the first tap outside the pause button and is never cleared here,
     * so the tap-to-play overlay shows only until then; touchHeld follows whether a finger is down
     * and picks accelerate or brake.
     */
    private boolean playerActive, touchHeld;

    /**
     * The order matters: the Sprite accessor must be registered before any Tween.to call on a
     * Sprite, and initRendering must run before loadSprites because many sprite positions read
     * uiCamera.position. The screen also makes itself the input processor, so every touch on the
     * device goes to touchDown.
     */
    public PlayScreen(Game game, GameMode mode) {
        this.game = game;
        this.mode = mode;
        skyColor = Color.valueOf("5DB5FF");
        tweenManager = new TweenManager();
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Gdx.input.setInputProcessor(this);
        initRendering();
        loadSprites();
        initController();
    }

    private void initRendering() {
        largeFont = RenderUtils.createFont(30);
        smallFont = RenderUtils.createFont(25);
        bestFont = RenderUtils.createFont(15);
        scoreFont = RenderUtils.createFont(70);
        touchPoint = new Vector3();
        worldCamera = new OrthographicCamera(800, 480);
        // Rotates the world view by 10 degrees around the camera's view direction, so the road and
        // background are drawn at a tilt while the HUD camera stays level.
        worldCamera.rotate(10);
        worldCamera.update();

        uiCamera = RenderUtils.getCamera();
        batch = RenderUtils.getSpriteBatch();
        shapeRenderer = new ShapeRenderer();
    }

    private void initController() {
        controller = GameController.create(mode, game);
        session = controller.getLevel();
        controller.setRenderer(new WorldRenderer(session));
        controller.started = true;
    }


    /**
     * Each sprite is placed so that subtracting its origin puts its centre on the given point.
     * Several of these positions are placed again each frame by the draw methods, so the values
     * here matter mostly for the first frame.
     */
    private void loadSprites() {
        TextureAtlas atlas = RenderUtils.getAssetManager().get("graphics/playscreen_atlas.atlas", TextureAtlas.class);
        loadPopupSprites(atlas);

        timerSprite = atlas.createSprite("timer");
        timerSprite.setPosition(-300 - timerSprite.getOriginX(), 200 - timerSprite.getOriginY());
        scoreSprite = atlas.createSprite("score");
        scoreSprite.setPosition(uiCamera.position.x - timerSprite.getOriginX(), uiCamera.position.y - timerSprite.getOriginY());

        bgTile1 = atlas.createSprite("bgPlay");
        bgTile2 = atlas.createSprite("bgPlay");
        bgTile3 = atlas.createSprite("bgPlay");
        bgTile4 = atlas.createSprite("bgPlay");
        // The four tiles sit edge to edge, with tile2 centred on x 0 and all of them 50 units
        // below centre. If a tile were 800 wide with originX 400, their x values would be -1200,
        // -400, 400 and 1200.
        bgTile1.setPosition(-bgTile1.getWidth() - bgTile2.getOriginX(), -bgTile2.getOriginY() - 50);
        bgTile2.setPosition(-bgTile2.getOriginX(), -bgTile2.getOriginY() - 50);
        bgTile3.setPosition(bgTile1.getWidth() - bgTile2.getOriginX(), -bgTile2.getOriginY() - 50);
        bgTile4.setPosition(bgTile1.getWidth() * 2 - bgTile2.getOriginX(), -bgTile2.getOriginY() - 50);

        pauseButton = atlas.createSprite("pause");
        pauseButton.setPosition(uiCamera.position.x - pauseButton.getOriginX(), -pauseButton.getOriginY());

        titleSprite = atlas.createSprite("toy_car_text");
        titleSprite.setPosition(uiCamera.position.x - 300 - titleSprite.getOriginX(), -200 - titleSprite.getOriginY());

        alertSprite = atlas.createSprite("aleart1");
        alertSprite.setPosition(-alertSprite.getOriginX() + 1300, -alertSprite.getOriginY() - 50);

        tapToPlaySprite = atlas.createSprite("taptoplay");
        tapToPlaySprite.setPosition(-tapToPlaySprite.getOriginX(), -tapToPlaySprite.getOriginY());

    }

    /**
     * Every popup part starts off screen: the backgrounds 400 units above centre, and the buttons
     * 400 below it and 100 to either side. The animate methods later move them from these points.
     */
    private void loadPopupSprites(TextureAtlas atlas) {
        retryButton = atlas.createSprite("popup_retry");
        homeButton = atlas.createSprite("popup_home");
        crashedBackground = atlas.createSprite("bg_crashed");
        crashedBackground.setPosition(uiCamera.position.x - crashedBackground.getOriginX(), -crashedBackground.getOriginY() + 400);
        retryButton.setPosition(uiCamera.position.x - retryButton.getOriginX() + 100, -retryButton.getOriginY() - 400);
        homeButton.setPosition(uiCamera.position.x - homeButton.getOriginX() - 100, -homeButton.getOriginY() - 400);
        timeUpBackground = atlas.createSprite("bg_time_up");
        timeUpBackground.setPosition(uiCamera.position.x - timeUpBackground.getOriginX(), -timeUpBackground.getOriginY() + 400);

        resumeButton = atlas.createSprite("resume");
        pauseHomeButton = atlas.createSprite("pausehome");
        pauseBackground = atlas.createSprite("bgpause");
        pauseBackground.setPosition(uiCamera.position.x - pauseBackground.getOriginX(), -pauseBackground.getOriginY() + 400);
        resumeButton.setPosition(uiCamera.position.x - resumeButton.getOriginX() + 100, -resumeButton.getOriginY() - 400);
        pauseHomeButton.setPosition(uiCamera.position.x - pauseHomeButton.getOriginX() - 100, -pauseHomeButton.getOriginY() - 400);
    }


    /**
     * Advances tweens only in PAUSED, CRASHED and TIME_UP. Tweens started while RUNNING or
     * LOADING, such as the pause-button pulse, wait until the state changes.
     */
    @Override
    public void render(float delta) {
        switch (session.runState) {
            case RUNNING:
                if (transitioning) {
                    // The resume slide-out leaves transitioning true; clearing it here lets the
                    // next pause start a new slide-in.
                    transitioning = false;
                }
                renderRunning();
                break;
            case PAUSED:
                tweenManager.update(delta);
                if (!transitioning) {
                    animatePauseIn();
                }
                renderPaused();
                break;
            case CRASHED:
                tweenManager.update(delta);
                if (!transitioning) {
                    animateCrashIn();
                    // Because this sits under the !transitioning check, the event is logged once
                    // per crash, not once per frame.
                    if (((MainGame) game).analytics != null) ((MainGame) game).analytics.logEvent("game_over_on_crahsed");
                }
                renderGameOver();
                break;
            case LOADING:
                renderLoading();
                break;
            case TIME_UP:
                tweenManager.update(delta);
                if (!transitioning) {
                    animateTimeUp();
                    if (((MainGame) game).analytics != null) ((MainGame) game).analytics.logEvent("game_over_on_time_up");
                }
                renderGameOver();
                break;
        }
    }

    /**
     * Moves the pause popup back to its start points, then tweens all three parts in parallel over
     * 0.3 s. The background drops 400 units to the centre, resume slides in from 500 units to the
     * left to rest 50 above centre, and home slides in from 500 to the right to rest 50 below.
     */
    private void animatePauseIn() {
        transitioning = true;
        AudioManager.getInstance().playPopupPaused();
        pauseBackground.setPosition(uiCamera.position.x - pauseBackground.getOriginX(), -pauseBackground.getOriginY() + 400);
        resumeButton.setPosition(uiCamera.position.x - resumeButton.getOriginX() - 500, -resumeButton.getOriginY() + 100);
        pauseHomeButton.setPosition(uiCamera.position.x - pauseHomeButton.getOriginX() + 500, -pauseHomeButton.getOriginY() - 100);
        Timeline.createParallel()
                .push(Tween.to(pauseBackground, 1, .3f).target(uiCamera.position.x - pauseBackground.getOriginX(), -pauseBackground.getOriginY()))
                .push(Tween.to(resumeButton, 1, .3f).target(uiCamera.position.x - resumeButton.getOriginX(), -resumeButton.getOriginY() + 50))
                .push(Tween.to(pauseHomeButton, 1, .3f).target(uiCamera.position.x - pauseHomeButton.getOriginX(), -pauseHomeButton.getOriginY() - 50))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {

                    }
                });
    }

    /**
     * Runs the pause slide-in in reverse. The state stays PAUSED until the timeline completes, so
     * render keeps updating tweens and drawing the popup as it leaves. The callback then sets
     * RUNNING and restarts the music.
     */
    private void animateResumeOut() {

        Timeline.createParallel()
                .push(Tween.to(pauseBackground, 1, .3f).target(uiCamera.position.x - pauseBackground.getOriginX(), -pauseBackground.getOriginY() + 400))
                .push(Tween.to(resumeButton, 1, .3f).target(uiCamera.position.x - resumeButton.getOriginX() - 500, -resumeButton.getOriginY() + 100))
                .push(Tween.to(pauseHomeButton, 1, .3f).target(uiCamera.position.x - pauseHomeButton.getOriginX() + 500, -pauseHomeButton.getOriginY() - 100))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        session.runState = GameState.RUNNING;
                        AudioManager.getInstance().playPlayMusic();
                    }
                });
    }

    /**
     * Resets the crash popup to its off-screen points and brings it in over 0.7 s with
     * easeInOutBack. The two buttons end 120 below their origins, 100 units to either side of
     * centre. The sound plays when the parallel timeline completes.
     */
    private void animateCrashIn() {
        transitioning = true;
        crashedBackground.setPosition(uiCamera.position.x - crashedBackground.getOriginX(), -crashedBackground.getOriginY() + 400);
        retryButton.setPosition(uiCamera.position.x - retryButton.getOriginX() + 100, -retryButton.getOriginY() - 400);
        homeButton.setPosition(uiCamera.position.x - homeButton.getOriginX() - 100, -homeButton.getOriginY() - 400);
        Timeline.createParallel()
                .push(Tween.to(crashedBackground, 1, .7f).ease(TweenEquations.easeInOutBack).target(uiCamera.position.x - crashedBackground.getOriginX(), -crashedBackground.getOriginY()))
                .push(Tween.to(retryButton, 1, .7f).ease(TweenEquations.easeInOutBack).target(uiCamera.position.x - retryButton.getOriginX() + 100, -retryButton.getOriginY() - 120))
                .push(Tween.to(homeButton, 1, .7f).ease(TweenEquations.easeInOutBack).target(uiCamera.position.x - homeButton.getOriginX() - 100, -homeButton.getOriginY() - 120))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        AudioManager.getInstance().playPopup();
                    }
                });
    }

    /**
     * Does the same as animateCrashIn, using the time-up background in place of the crash one.
     */
    private void animateTimeUp() {
        transitioning = true;
        timeUpBackground.setPosition(uiCamera.position.x - timeUpBackground.getOriginX(), -timeUpBackground.getOriginY() + 400);
        retryButton.setPosition(uiCamera.position.x - retryButton.getOriginX() + 100, -retryButton.getOriginY() - 400);
        homeButton.setPosition(uiCamera.position.x - homeButton.getOriginX() - 100, -homeButton.getOriginY() - 400);
        Timeline.createParallel()
                .push(Tween.to(timeUpBackground, 1, .7f).ease(TweenEquations.easeInOutBack).target(uiCamera.position.x - timeUpBackground.getOriginX(), -timeUpBackground.getOriginY()))
                .push(Tween.to(retryButton, 1, .7f).ease(TweenEquations.easeInOutBack).target(uiCamera.position.x - retryButton.getOriginX() + 100, -retryButton.getOriginY() - 120))
                .push(Tween.to(homeButton, 1, .7f).ease(TweenEquations.easeInOutBack).target(uiCamera.position.x - homeButton.getOriginX() - 100, -homeButton.getOriginY() - 120))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        AudioManager.getInstance().playPopup();
                    }
                });
    }

    /**
     * Draws like drawGameWorld but without scrollBackground, then dims the whole frame. No tweens
     * advance and no input is handled.
     */
    private void renderLoading() {
        RenderUtils.clearBlack();
        drawSkyBackground();
        drawBackgroundTiles();
        followCar();
        batch.setProjectionMatrix(worldCamera.combined);
        controller.update();
        drawScore();
        drawTimer();
        drawPauseIcon();
        drawDimOverlay();
    }

    private void renderPaused() {

            drawGameWorld();
            drawDimOverlay();
            drawPauseButtons();

    }

    /**
     * Blending must be on for the 0.5 alpha to darken the frame under it. The 800 by 480 rectangle
     * follows uiCamera's x and spans y -240 to 240.
     */
    private void drawDimOverlay() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(uiCamera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, .5f);
        shapeRenderer.rect(uiCamera.position.x - 400, -240, 800, 480);
        shapeRenderer.end();
    }

    private void drawSkyBackground() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(uiCamera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(skyColor.r, skyColor.g, skyColor.b, skyColor.a);
        shapeRenderer.rect(uiCamera.position.x - 400, -240, 800, 480);
        shapeRenderer.end();
    }

    /**
     * Input is applied after drawing, so any accelerate or brake call takes effect on the next
     * controller.update.
     */
    private void renderRunning() {
        drawGameWorld();
        handleGameplayInput();
    }

    private void renderGameOver() {
        drawGameWorld();
        drawDimOverlay();
        drawGameOverPopup();
    }

    private void drawPauseButtons() {
        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        pauseBackground.draw(batch);
        resumeButton.draw(batch);
        pauseHomeButton.draw(batch);
        batch.setProjectionMatrix(uiCamera.combined);
        batch.end();
    }

    private void drawGameOverPopup() {
        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        // BitmapFont.draw places text by its top edge, so the score is measured first. Adding half
        // its height to the popup's centre y and taking half its width from the centre x centres
        // the number on the popup.
        GlyphLayout bounds = new GlyphLayout(scoreFont, "" +session.getScore());
        // The else branch covers TIME_UP, the only other state that reaches renderGameOver.
        if (session.runState == GameState.CRASHED) {
            crashedBackground.draw(batch);
            scoreFont.draw(batch, "" +session.getScore(), crashedBackground.getX() + crashedBackground.getOriginX() - bounds.width/2, crashedBackground.getY() + crashedBackground.getOriginY() + bounds.height/2);
        } else {
            timeUpBackground.draw(batch);
            scoreFont.draw(batch, "" +session.getScore(), timeUpBackground.getX() + timeUpBackground.getOriginX() - bounds.width/2, timeUpBackground.getY() + timeUpBackground.getOriginY() + bounds.height/2);
        }
        retryButton.draw(batch);
        homeButton.draw(batch);
        batch.setProjectionMatrix(uiCamera.combined);
        batch.end();
    }

    /**
     * scrollBackground runs before the tiles are drawn and followCar before the world projection
     * is set, so the tiles and camera match this frame's car position. controller.update runs with
     * the shared batch set to worldCamera.combined.
     */
    private void drawGameWorld() {
        RenderUtils.clearBlack();
        drawSkyBackground();
        scrollBackground();
        drawBackgroundTiles();
        followCar();
        batch.setProjectionMatrix(worldCamera.combined);
        controller.update();
        drawScore();
        drawTimer();
        drawPauseIcon();
    }

    private void drawPauseIcon() {
        // Placed again each frame because uiCamera moves with the car; 200 puts it near the top
        // centre of the view.
        pauseButton.setPosition(uiCamera.position.x - pauseButton.getOriginX(), 200 - pauseButton.getOriginY());
        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        pauseButton.draw(batch);
        batch.end();
    }

    private void drawTimer() {
        if (mode == GameMode.TIME_ATTACK) {
            // The HUD text uses worldCamera.position.x while the batch uses uiCamera. followCar
            // keeps the two x values equal, so the text lines up.
            timerSprite.setPosition(worldCamera.position.x - 300 - timerSprite.getOriginX(), 213 - timerSprite.getOriginY());
            batch.setProjectionMatrix(uiCamera.combined);
            batch.begin();
            timerSprite.draw(batch);
            smallFont.draw(batch, session.getTimeAttackTimer().minutes + ":" + session.getTimeAttackTimer().seconds, worldCamera.position.x - 305, 211);
            // The large countdown appears only for the last values of remainingSeconds, from 5
            // down.
            if (session.getTimeAttackTimer().remainingSeconds < 6) scoreFont.draw(batch, "" +session.getTimeAttackTimer().remainingSeconds, worldCamera.position.x, 50);
            batch.end();
            batch.setProjectionMatrix(worldCamera.combined);
            batch.begin();
            // Score popups are drawn only in TIME_ATTACK mode and only in world coordinates, after
            // the HUD batch has ended.
            drawEffects(batch);
            batch.end();
        } else {
            titleSprite.setPosition(uiCamera.position.x - 300 - titleSprite.getOriginX(), 200 - titleSprite.getOriginY());
            batch.setProjectionMatrix(uiCamera.combined);
            batch.begin();
            titleSprite.draw(batch);
            batch.end();
        }
    }

    /**
     * Each popup is pinned to the camera centre and then updated. A popup whose life reaches zero
     * or below is removed, and i-- keeps the element that shifts into its slot from being skipped.
     */
    private void drawEffects(SpriteBatch batch) {
        Vector<ScorePopup> popups = session.scorePopups;
        for (int i = 0; i < popups.size(); i++) {
            ScorePopup popup = popups.get(i);
            popup.position.x = worldCamera.position.x;
            popup.position.y = worldCamera.position.y;
            popup.update();
            if (popup.life <= 0) {
                popups.remove(i--);
            } else {
                // Only the x coordinate is tied to the camera; y comes from the offset alone.
                largeFont.draw(batch, "+" + popup.value, popup.position.x + popup.offset.x, popup.offset.y);
            }
        }
    }


    /**
     * Recycles at most one tile per frame. With tile2 at x -400 and 800 wide, the test is camera x
     * - 400 + 400 >= 800, so it fires once the camera reaches x 800. The leftmost tile then moves
     * one width past the new third tile and becomes tile4.
     */
    private void scrollBackground() {
        if (worldCamera.position.x - bgTile2.getWidth() / 2 - bgTile2.getX() >= 8 * 100) {
            Sprite temp = bgTile1;
            bgTile1 = bgTile2;
            bgTile2 = bgTile3;
            bgTile3 = bgTile4;
            temp.setX(bgTile3.getX() + temp.getWidth());
            bgTile4 = temp;
        }
    }

    private void drawBackgroundTiles() {
        batch.setProjectionMatrix(worldCamera.combined);
        batch.begin();
        bgTile1.draw(batch);
        bgTile2.draw(batch);
        bgTile3.draw(batch);
        bgTile4.draw(batch);
        alertSprite.draw(batch);
        batch.end();
    }

    private void followCar() {
        // The cameras move only while RUNNING and when the world asks for scrolling, so popups and
        // game-over screens keep a fixed view.
        if (session.runState != GameState.RUNNING || !session.worldState.needsCameraScroll()) return;
        // The car position is multiplied by 100 to get camera units. Both cameras get the same x,
        // which the HUD and popup layouts depend on.
        worldCamera.position.x = session.worldState.car.getPosition().scl(100).x;
        worldCamera.update();
        uiCamera.position.x = session.worldState.car.getPosition().scl(100).x;
        uiCamera.update();
    }

    private void drawScore() {
        // Anchored 290 units right of uiCamera's centre at y 180; the score number and the best
        // value are drawn beside it.
        scoreSprite.setPosition(uiCamera.position.x + 290 - scoreSprite.getOriginX(), 180 - scoreSprite.getOriginY());
        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        scoreSprite.draw(batch);
        largeFont.draw(batch, session.getScore() + "" , worldCamera.position.x + 290,  211);
        if (mode == GameMode.TIME_ATTACK) {
            // TIME_ATTACK and other modes read separate best-score keys.
            bestFont.draw(batch, "Best " +  Prefs.getInt("highscoreTA") , worldCamera.position.x + 280,  163);
        } else {bestFont.draw(batch, "Best " +  Prefs.getInt("highscore") , worldCamera.position.x + 280,  163);
        }
        batch.end();
    }

    /**
     * Until the first tap, only the tap-to-play overlay is drawn and the car gets no commands. In
     * TIME_ATTACK, start is called on every active frame until the timer reports it has expired.
     */
    private void handleGameplayInput() {
        if (playerActive) {
            if (mode == GameMode.TIME_ATTACK && !session.getTimeAttackTimer().isExpired()) {
                session.getTimeAttackTimer().start();
            }
            if (touchHeld) {
                session.worldState.car.accelerate();
            } else {

                session.worldState.car.brake();
            }
        } else {
            drawTapToPlay();
        }
    }

    private void drawTapToPlay() {
        drawDimOverlay();
        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        tapToPlaySprite.draw(batch);
        batch.end();
    }

    /**
     * Handles the size change by calling session.render with the world camera.
     */
    @Override
    public void resize(int width, int height) {
        session.render(worldCamera);
    }

    /**
     * Every MainGame cast here requires game to be a MainGame; any other Game type throws
     * ClassCastException. ads and analytics may be null, and each use is guarded.
     */
    @Override
    public void show() {
        if (((MainGame) game).ads != null) ((MainGame) game).ads.showBanner();
        AudioManager.getInstance().playPlayMusic();
        if (((MainGame) game).analytics != null) {
            Map<String, String> map = new HashMap<>();
            map.put("game_mode", mode.name());
            ((MainGame) game).analytics.logEvent("play_screen_show", map);
        }
    }

    @Override
    public void hide() {
        if (((MainGame) game).ads != null) ((MainGame) game).ads.hideBanners();
        AudioManager.getInstance().pausePlayMusic();
        if (((MainGame) game).analytics != null) ((MainGame) game).analytics.logEvent("play_screen_exit");
    }

    /**
     * pauseGame changes only RUNNING to PAUSED, so a crashed or timed-up session keeps its popup
     * when the app loses focus.
     */
    @Override
    public void pause() {
        pauseGame();
        if (((MainGame) game).analytics != null) ((MainGame) game).analytics.logEvent("game_pause");
        if (((MainGame) game).ads != null) ((MainGame) game).ads.hideBanners();
    }

    @Override
    public void resume() {
    }



    /**
     * The retry and home callbacks call this in the middle of render, which still draws the rest
     * of this frame, so the renderer and fonts are freed before the next frame.
     */
    @Override
    public void dispose() {
        controller.dispose();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                shapeRenderer.dispose();
                largeFont.dispose();
                smallFont.dispose();
                bestFont.dispose();
                scoreFont.dispose();
            }
        });
    }

    /**
     * Reports every key press as handled, while keyUp and keyTyped report none.
     */
    @Override
    public boolean keyDown(int keycode) {
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Only the first pointer is hit-tested. Each state checks only the buttons it shows, and
     * LOADING ignores touches. The method reports the touch as handled even when nothing is hit.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            updateTouchPoint(screenX, screenY);
            switch (session.runState) {
                case RUNNING:
                    if (pauseButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                        onPauseClicked();
                    } else {
                        // The first tap anywhere but the pause button starts play and holds the
                        // throttle until touchUp.
                        playerActive = true;
                        touchHeld = true;
                        AudioManager.getInstance().playTapCar();
                    }
                    break;
                case PAUSED:
                    if (resumeButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                        onResumeClicked();
                    } else if (pauseHomeButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                        onHomeClicked();
                    }
                    break;
                case TIME_UP:
                case CRASHED:
                    if (retryButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                        onRetryClicked();
                    } else if (homeButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                        onHomeClicked();
                    }
                    break;

            }
        }
        return true;
    }

    private void onResumeClicked() {
        if (((MainGame)game).analytics != null) ((MainGame)game).analytics.logEvent("game_resume");
        animateResumeOut();
        if (((MainGame)game).ads != null) ((MainGame)game).ads.showBanner();
    }

    /**
     * The state changes at once, so render starts tweening and animatePauseIn begins on the next
     * frame. The pulse grows the button to 1.1 over 0.1 s, and its callback shrinks it back and
     * pauses the music. The state is already PAUSED by then, so pauseGame changes nothing else.
     */
    private void onPauseClicked() {
        session.runState = GameState.PAUSED;
        Tween.to(pauseButton, 3, .1f).target(1.1f, 1.1f).start(tweenManager).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                Tween.to(pauseButton, 3, .1f).target(1f, 1f).start(tweenManager);
                pauseGame();
            }
        });

    }

    private void pauseGame() {
        if (session.runState == GameState.RUNNING)
            session.runState = GameState.PAUSED;
        AudioManager.getInstance().pausePlayMusic();
    }

    /**
     * This runs for both the pause-menu and game-over home buttons, and both pulse homeButton.
     * After 0.1 s the callback disposes this screen, stops all sounds and switches to the main
     * menu. Any interstitial is requested after the switch.
     */
    private void onHomeClicked() {
        if (((MainGame)game).analytics != null) ((MainGame)game).analytics.logEvent("back_to_home_screen");
        Tween.to(homeButton, 3, .1f).target(1.1f, 1.1f).start(tweenManager).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                Tween.to(homeButton, 3, .1f).target(1f, 1f).start(tweenManager);
                dispose();
                AudioManager.getInstance().stopAllSounds();
                game.setScreen(new MainMenuScreen(game));
                if (((MainGame)game).ads != null) {((MainGame) game).ads.showInterstitial();
                }

            }
        });
    }

    /**
     * After the 0.1 s pulse, the popups are reset off screen, this screen is disposed, and a new
     * PlayScreen with the same mode replaces it. The new screen builds its own controller and sets
     * itself as the input processor.
     */
    private void onRetryClicked() {
        if (((MainGame)game).analytics != null) ((MainGame)game).analytics.logEvent("retry_click");
        Tween.to(retryButton, 3, .1f).target(1.1f, 1.1f).start(tweenManager).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                Tween.to(retryButton, 3, .1f).target(1f, 1f).start(tweenManager);
                crashedBackground.setPosition(uiCamera.position.x - crashedBackground.getOriginX(), -crashedBackground.getOriginY() + 400);
                retryButton.setPosition(uiCamera.position.x - retryButton.getOriginX() + 100, -retryButton.getOriginY() - 400);
                homeButton.setPosition(uiCamera.position.x - homeButton.getOriginX() - 100, -homeButton.getOriginY() - 400);
                dispose();
                game.setScreen(new PlayScreen(game, mode));


            }
        });

    }

    /**
     * Unprojecting with RenderUtils' viewport rectangle turns window pixels, with y pointing down,
     * into uiCamera coordinates. This lets the result be compared with sprite bounding rectangles.
     */
    private void updateTouchPoint(int screenX, int screenY) {
        touchPoint.x = screenX;
        touchPoint.y = screenY;
        uiCamera.unproject(touchPoint, RenderUtils.viewport.x, RenderUtils.viewport.y, RenderUtils.viewport.width, RenderUtils.viewport.height);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Releasing any pointer clears touchHeld, so the car brakes from the next running frame.
        touchHeld = false;
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Public entry to the same pause rule used by the lifecycle pause: it has an effect only while
     * RUNNING and always pauses the music.
     */
    public void requestPause() {
        pauseGame();
    }
}
