/*
 * Runs the main menu: it builds sprites from an already loaded atlas, draws a layered scene each
 * frame in a centred 800x480 camera space, and turns taps into menu animations, preference
 * changes, platform calls and, in the end, a switch to PlayScreen. Every animation runs through
 * one TweenManager that drawScene advances each frame, so tween callbacks, including the one that
 * changes screen, fire inside render. The tap handlers set the animating and transitioning flags
 * and the four menu-state flags, and the tween completion callbacks clear animating. Three button
 * fields each point at one of two interchangeable sprites and are swapped in place, keeping the
 * current position.
 */
package game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Acts as both the Screen and the InputProcessor and registers itself for input in initialize.
 * Only touchDown for pointer 0 does anything; every other input callback returns false.
 */
public class MainMenuScreen implements InputProcessor, Screen {
    /**
     * NONE shows the scene and accepts menu taps. SCOREBOARD adds the dimmed score overlay, and
     * only its close button responds. The field is public, so code outside this class can read or
     * set it.
     */
    public MenuOption screenState;
    private SpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    /**
     * Reused for every tap. setTouchPoint overwrites it in camera space, and all of handleTap's
     * hit tests read it, so it only ever holds the latest tap.
     */
    private Vector3 touchPoint;
    /**
     * The camera is 800x480 and centred on the origin, so the visible area spans -400..400 in x
     * and -240..240 in y. All sprite positions and the dimmer rectangle use this space.
     */
    private OrthographicCamera camera;
    private TweenManager tweenManager;
    private Game game;
    /**
     * Filled once with seven entries. Each frame, drawFloatingSprites updates every entry and
     * draws its sprite after the background and before the house.
     */
    private Vector<MovingSprite> floatingSprites;

    private Sprite background;
    private Sprite house;
    private Sprite car;
    private Sprite leftWheel;
    private Sprite rightWheel;
    private Sprite scoreBackground;
    private Sprite closeScoreButton;
    private Sprite fanWheel;
    private Sprite fanStand;
    private Sprite titleText;

    private Sprite setting;
    private Sprite soundOnSprite;
    private Sprite soundOffSprite;
    private Sprite musicOnSprite;
    private Sprite musicOffSprite;
    private Sprite googleLoginSprite;
    private Sprite googleLogoutSprite;
    /**
     * googleButton, musicButton and soundButton each point at one of a pair of sprites. The
     * handlers copy the old sprite's position onto the new one before swapping, so the menu tweens
     * and hit tests always act on whichever sprite is shown, at the right spot.
     */
    private Sprite googleButton;
    private Sprite musicButton;
    private Sprite soundButton;

    private Sprite modeAccButton;
    private Sprite practiceModeButton;
    private Sprite modeButton;

    private Sprite shareMainSprite;
    private Sprite shareItem;
    private Sprite moreAppSprite;
    private Sprite removeAdsSprite;
    private Sprite rateButton;
    private Sprite likeButton;

    private Sprite scoreSprite;
    private Sprite rankingSprite;
    private BitmapFont rankNumberFont;
    private BitmapFont dateFont;
    private BitmapFont scoreFont;
    /**
     * These start as a single newline, so the first row sits one line below the y at which
     * drawScoreboard draws them. showScoreboard rebuilds all three the same way.
     */
    private String scoreText = "\n";
    private String dateText = "\n";
    private String rankText = "\n";
    private Sprite mobileRankingSprite;
    private Sprite achievementSprite;

    /**
     * settingsExpanded, shareExpanded and rankingExpanded say which fan menu is open.
     * modesCollapsed is set once the Play tap has moved the two mode buttons off their shared
     * spot. animating blocks taps while a menu timeline runs, and every timeline that sets it
     * clears it in its completion callback.
     */
    private boolean settingsExpanded;
    private boolean shareExpanded;
    protected boolean rankingExpanded;
    private boolean animating;
    private boolean modesCollapsed;
    private boolean transitioning;

    /**
     * game must be a MainGame, because nearly every handler casts it, and any other Game makes
     * those casts throw ClassCastException. All setup happens in initialize.
     */
    public MainMenuScreen(Game game) {
        this.game = game;
        initialize();
    }

    /**
     * Restarts itself. Each call starts a one-second tween of type 7 on titleText toward
     * (amplitude, amplitude), played forward and then back once, and that tween's completion
     * callback is this same object. The title therefore keeps moving in two-second cycles for as
     * long as tweenManager is updated. The amplitude scales with the title: a title 150 units high
     * gives -3. Because this is a field initializer, it is set before the constructor body runs,
     * so it already exists when createMainSprites starts the loop.
     */
    private final TweenCallback shakeCallback = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            float amplitude = -0.02f * titleText.getHeight();
            Tween.to(titleText, 7, 1)
                    .target(amplitude, amplitude)
                    .ease(Sine.INOUT)
                    .repeatYoyo(1, 0f)
                    .setCallback(shakeCallback)
                    .start(tweenManager);
        }
    };

    private void startGame(final GameMode mode) {
        // The mode button's tap has already set this, and it is never cleared on this screen. It
        // blocks handleTap and both mode buttons, so a second tap cannot start a second transition
        // or a second PlayScreen.
        transitioning = true;
        // All five tweens run together for 1.3 s. The car and both wheels move 650 units right of
        // where they stand, and each wheel's type-4 tween goes to -960. Attaching the callback
        // after start works because nothing runs until the next tweenManager.update; the callback
        // then fires on completion from inside drawScene.
        Timeline.createParallel()
                .push(Tween.to(car, 1, 1.3f)
                        .target(car.getX() + 650, car.getY()))
                .push(Tween.to(rightWheel, 1, 1.3f)
                        .target(rightWheel.getX() + 650, rightWheel.getY()))
                .push(Tween.to(rightWheel, 4, 1.3f)
                        .target(-960))
                .push(Tween.to(leftWheel, 1, 1.3f)
                        .target(leftWheel.getX() + 650, leftWheel.getY()))
                .push(Tween.to(leftWheel, 4, 1.3f)
                        .target(-960))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // setScreen hides this screen, which stops the music and schedules
                        // dispose. The new PlayScreen receives the mode chosen by the button that
                        // was tapped.
                        game.setScreen(new PlayScreen(game, mode));
                    }
                });
    }

    private void initialize() {
        screenState = MenuOption.NONE;
        shapeRenderer = new ShapeRenderer();
        floatingSprites = new Vector<MovingSprite>();
        touchPoint = new Vector3();
        camera = new OrthographicCamera(800, 480);
        camera.update();
        batch = new SpriteBatch();
        tweenManager = new TweenManager();
        // The accessor is registered for the Sprite class as a whole, so every Tween.to on a
        // sprite in this class goes through SpriteAccessor.
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        // From here on, taps reach touchDown. This screen stays the input processor until
        // something else sets one.
        Gdx.input.setInputProcessor(this);
        // Sprites must exist before createFloatingSprites and before the first render. loadAssets
        // also requires the atlas to be already loaded by the RenderUtils asset manager, because
        // get() does not load it.
        loadAssets();
        createFloatingSprites();
    }

    private void createFloatingSprites() {
        // All seven MovingSprites start at (-400, 0), the left edge of the view at mid-height,
        // each with its own second vector. This class only uses their update, position and sprite.
        floatingSprites.add(new MovingSprite(new Vector2(-400, 0), new Vector2(1.1f, 0.6f)));
        floatingSprites.add(new MovingSprite(new Vector2(-400, 0), new Vector2(1.4f, 0.7f)));
        floatingSprites.add(new MovingSprite(new Vector2(-400, 0), new Vector2(1.3f, 0.5f)));
        floatingSprites.add(new MovingSprite(new Vector2(-400, 0), new Vector2(1.4f, 0.4f)));
        floatingSprites.add(new MovingSprite(new Vector2(-400, 0), new Vector2(1.7f, 0.9f)));
        floatingSprites.add(new MovingSprite(new Vector2(-400, 0), new Vector2(1.1f, 0.4f)));
        floatingSprites.add(new MovingSprite(new Vector2(-400, 0), new Vector2(0.9f, 0.7f)));
    }

    //Dimmer
    private void drawDimmer() {
        // Blending must be on for the 0.3 alpha to take effect; with SRC_ALPHA and
        // ONE_MINUS_SRC_ALPHA, each pass keeps 70% of what is underneath. The rectangle covers the
        // whole camera space. The shape renderer is begun and ended here, so callers must call
        // this outside batch.begin and end, as drawScoreboard does.
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, .3f);
        shapeRenderer.rect(-400, -240, 800, 480);
        shapeRenderer.end();
    }

    //Asset loading
    private void loadAssets() {
        TextureAtlas atlas = RenderUtils.getAssetManager().get("graphics/mainScreen.atlas", TextureAtlas.class);
        createMainSprites(atlas);
        // The order matters. The share and rank sprites are placed using setting's origin, so
        // createSettingSprites must run before them. loadToggleStates picks among sprites that
        // createSettingSprites made.
        createSettingSprites(atlas);
        createShareSprites(atlas);
        createRankSprites(atlas);
        loadToggleStates();
        createModeSprites(atlas);
        // The button starts on the login sprite. updateLoginButton swaps it on the first frame if
        // the services report a signed-in player.
        googleButton = googleLoginSprite;
    }

    private void updateLoginButton() {
        // Called every frame from drawScene, so the button follows the sign-in state the services
        // report without needing any event. The position copy keeps the swapped sprite where the
        // settings animation left the old one. With no services, the login sprite stays.
        if (((MainGame) game).services == null)
            return;
        if (((MainGame) game).services.isPlayServicesSignedIn()) {
            googleLogoutSprite.setPosition(googleButton.getX(), googleButton.getY());
            googleButton = googleLogoutSprite;
        } else {
            googleLoginSprite.setPosition(googleButton.getX(), googleButton.getY());
            googleButton = googleLoginSprite;
        }
    }

    private void createModeSprites(TextureAtlas atlas) {
        // All three mode sprites are placed around (190, -25) and overlap. drawScene draws
        // modeButton last, so it covers the other two until collapseModes moves them 45 units up
        // and down.
        modeButton = atlas.createSprite("mode");
        modeButton.setPosition(190 - modeButton.getOriginX(), -25 - modeButton.getOriginY());
        modeAccButton = atlas.createSprite("mode_acc");
        modeAccButton.setPosition(190 - modeButton.getOriginX(), -25 - modeButton.getOriginY());
        practiceModeButton = atlas.createSprite("mode_practice");
        practiceModeButton.setPosition(190 - practiceModeButton.getOriginX(), -25 - practiceModeButton.getOriginY());
    }

    private void createMainSprites(TextureAtlas atlas) {
        fanStand = atlas.createSprite("fanStand");
        fanWheel = atlas.createSprite("fanWheel");
        background = atlas.createSprite("main_bg");
        house = atlas.createSprite("house");
        titleText = atlas.createSprite("toy_car_text");
        car = atlas.createSprite("car");
        leftWheel = atlas.createSprite("wheel");
        rightWheel = atlas.createSprite("wheel");
        scoreBackground = atlas.createSprite("score_bg");
        closeScoreButton = atlas.createSprite("close_score");

        // Each position is a centre point minus the sprite's origin, which for a sprite made from
        // an atlas region starts at the region's centre. For example, a fanStand 80 wide and 100
        // high has origin (40, 50) and lands at (260, -90), centred on (300, -40).
        fanStand.setPosition(300 - fanStand.getOriginX(), -40 - fanStand.getOriginY());
        fanWheel.setPosition(297 - fanWheel.getOriginX(), 54 - fanWheel.getOriginY());
        background.setPosition(-background.getOriginX(), -background.getOriginY());
        car.setPosition(-100 - car.getOriginX(), -60 - car.getOriginY());
        titleText.setPosition(-titleText.getOriginX() - 10, 140 - titleText.getOriginY() - 10);
        house.setPosition(-280 - house.getOriginX(), -23 - house.getOriginY());
        // The two wheels sit 67 units to either side of the car's centre and 43 units below it,
        // giving centres at (-167, -103) and (-33, -103).
        rightWheel.setPosition(-100 - rightWheel.getOriginX() - 67, -60 - rightWheel.getOriginY() - 43);
        leftWheel.setPosition(-100 - leftWheel.getOriginX() + 67, -60 - leftWheel.getOriginY() - 43);
        scoreBackground.setPosition(-scoreBackground.getOriginX(), -scoreBackground.getOriginY());
        closeScoreButton.setPosition(-leftWheel.getOriginX() + 233, -leftWheel.getOriginY() + 149);
        // Fires shakeCallback once to start the title's endless loop. The loop only advances
        // because drawScene updates tweenManager.
        Tween.call(shakeCallback).start(tweenManager);
    }

    private void createSettingSprites(TextureAtlas atlas) {
        setting = atlas.createSprite("setting");
        // Every settings sprite is stacked on the same spot around (-350, -200) using setting's
        // origin. drawSoundGroup draws setting last, so the others stay hidden under it until
        // expandSettings moves them out.
        setting.setPosition(-350 - setting.getOriginX(), -200 - setting.getOriginY());
        soundOnSprite = atlas.createSprite("sound_on");
        soundOnSprite.setPosition(-350 - setting.getOriginX(), -200 - setting.getOriginY());
        soundOffSprite = atlas.createSprite("sound_off");
        soundOffSprite.setPosition(-350 - setting.getOriginX(), -200 - setting.getOriginY());
        musicOnSprite = atlas.createSprite("music _on");
        musicOnSprite.setPosition(-350 - setting.getOriginX(), -200 - setting.getOriginY());
        musicOffSprite = atlas.createSprite("music_off");
        musicOffSprite.setPosition(-350 - setting.getOriginX(), -200 - setting.getOriginY());
        googleLoginSprite = atlas.createSprite("login");
        googleLoginSprite.setPosition(-350 - setting.getOriginX(), -200 - setting.getOriginY());
        googleLogoutSprite = atlas.createSprite("logout");
        googleLogoutSprite.setPosition(-350 - setting.getOriginX(), -200 - setting.getOriginY());
    }

    private void loadToggleStates() {
        // Both preferences default to true, so on a first run the "on" sprites are shown.
        if (Prefs.getBoolean("soundState", true)) {
            soundButton = soundOnSprite;
        } else {
            soundButton = soundOffSprite;
        }
        if (Prefs.getBoolean("musicMode", true)) {
            musicButton = musicOnSprite;
        } else {
            musicButton = musicOffSprite;
        }
    }

    private void createShareSprites(TextureAtlas atlas) {
        shareMainSprite = atlas.createSprite("share_main");
        // These are stacked around (0, -200) under shareMainSprite, which drawShareGroup draws
        // last. rate and like use their own vertical origin; the rest use setting's.
        shareMainSprite.setPosition(-setting.getOriginX(), -200 - setting.getOriginY());
        shareItem = atlas.createSprite("share");
        shareItem.setPosition(-setting.getOriginX(), -200 - setting.getOriginY());
        moreAppSprite = atlas.createSprite("more_app");
        moreAppSprite.setPosition(-setting.getOriginX(), -200 - setting.getOriginY());
        removeAdsSprite = atlas.createSprite("remove_ads");
        removeAdsSprite.setPosition(-setting.getOriginX(), -200 - setting.getOriginY());
        rateButton = atlas.createSprite("rate");
        rateButton.setPosition(-setting.getOriginX(), -200 - rateButton.getOriginY());
        likeButton = atlas.createSprite("like");
        likeButton.setPosition(-setting.getOriginX(), -200 - likeButton.getOriginY());
    }

    private void createRankSprites(TextureAtlas atlas) {
        scoreSprite = atlas.createSprite("score");
        // These are stacked around (350, -200). drawRankButtons draws scoreSprite last, so it
        // covers the three items that expandRankingMenu fans out.
        scoreSprite.setPosition(350 - setting.getOriginX(), -200 - setting.getOriginY());
        rankingSprite = atlas.createSprite("wRanking");
        rankingSprite.setPosition(350 - setting.getOriginX(), -200 - setting.getOriginY());
        mobileRankingSprite = atlas.createSprite("mobileRanking");
        mobileRankingSprite.setPosition(350 - setting.getOriginX(), -200 - setting.getOriginY());
        achievementSprite = atlas.createSprite("achivement");
        achievementSprite.setPosition(350 - achievementSprite.getOriginX(), -200 - achievementSprite.getOriginY());
    }

    @Override
    public void render(float delta) {
        RenderUtils.clearBlack();
        drawScene();
        // The scene is always drawn and animated, even under the scoreboard. Only SCOREBOARD adds
        // an overlay; any other state passes through the switch with nothing more.
        switch (screenState) {
            case SCOREBOARD:
                // drawScoreboard draws the dimmer again, so the scene behind the board keeps 0.7 ×
                // 0.7 = 49% of its brightness.
                drawDimmer();
                drawScoreboard();
                break;
        }
    }

    private void drawScoreboard() {
        drawDimmer();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        scoreBackground.draw(batch);
        closeScoreButton.draw(batch);
        // The three columns share y = 116, and each text holds one row per record with a blank
        // line between rows, so rank, date and score line up row by row. The fonts are null until
        // showScoreboard has run, and showScoreboard is also what sets SCOREBOARD.
        rankNumberFont.draw(batch, rankText, -160, 116);
        dateFont.draw(batch, dateText, -60, 116);
        scoreFont.draw(batch, scoreText, 150, 116);
        batch.end();
    }

    private void drawScene() {
        // Tweens advance before anything is drawn. Their callbacks, including startGame's screen
        // change, therefore run at the start of this frame, and the rest of this frame still draws
        // this screen's sprites.
        tweenManager.update(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(camera.combined);
        // Sprites are drawn back to front, so later draws cover earlier ones. This is how the
        // stacked menu items stay hidden under their main buttons.
        batch.begin();
        background.draw(batch);
        drawFloatingSprites();
        house.draw(batch);
        drawFan();
        car.draw(batch);
        leftWheel.draw(batch);
        rightWheel.draw(batch);
        titleText.draw(batch);
        modeAccButton.draw(batch);
        practiceModeButton.draw(batch);
        modeButton.draw(batch);
        drawSoundGroup();
        drawShareGroup();
        drawRankButtons();
        // This draws nothing. It only swaps googleButton after drawSoundGroup has drawn it, so a
        // change in sign-in state shows on the next frame.
        updateLoginButton();
        batch.end();
    }

    private void drawRankButtons() {
        rankingSprite.draw(batch);
        mobileRankingSprite.draw(batch);
        achievementSprite.draw(batch);
        scoreSprite.draw(batch);
    }

    private void drawSoundGroup() {
        musicButton.draw(batch);
        googleButton.draw(batch);
        soundButton.draw(batch);
        setting.draw(batch);
    }

    private void drawShareGroup() {
        shareItem.draw(batch);
        moreAppSprite.draw(batch);
        removeAdsSprite.draw(batch);
        likeButton.draw(batch);
        rateButton.draw(batch);
        shareMainSprite.draw(batch);
    }

    private void drawFan() {
        fanStand.draw(batch);
        // Rotates by 3 degrees per frame rather than by elapsed time, so the speed follows the
        // frame rate: at 60 frames per second that is 180 degrees a second.
        fanWheel.rotate(3);
        fanWheel.draw(batch);
    }


    private void drawFloatingSprites() {
        for (int i = 0; i < floatingSprites.size(); i++) {
            MovingSprite movingSprite = floatingSprites.get(i);
            movingSprite.update();
            Sprite sprite = movingSprite.getSprite();
            // The MovingSprite's position is copied onto its sprite after update, so the sprite is
            // drawn where this frame's update put it.
            sprite.setPosition(movingSprite.position.x, movingSprite.position.y);
            sprite.draw(batch);
        }
    }

    /**
     * Nothing to do here. The camera keeps its fixed 800x480 space, and setTouchPoint reads
     * RenderUtils.viewport on every tap.
     */
    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // MainGame.loginChecked is static, so the automatic sign-in attempt happens at most once
        // per run of the game, not each time the menu is shown. It is marked as checked even when
        // the player was already signed in.
        if (((MainGame) game).services != null && !MainGame.loginChecked) {
            if (!((MainGame) game).services.isPlayServicesSignedIn()) {
                ((MainGame) game).services.signIn();
            }
            MainGame.loginChecked = true;
        }
        AudioManager.getInstance().playMainMusic();
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("main_scree_show");


    }

    @Override
    public void hide() {
        // After hide, the posted dispose frees the batch, the shape renderer and the fonts, so
        // this instance must not be shown again; a new MainMenuScreen is needed instead.
        AudioManager.getInstance().stopMusic();
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("main_screen_exit");
        dispose();
    }

    @Override
    public void pause() {
        // Only the music is stopped. Tweens need no pausing because they advance only through
        // render.
        AudioManager.getInstance().stopMusic();
    }

    @Override
    public void resume() {
        AudioManager.getInstance().playMainMusic();
    }

    /**
     * hide runs from the car timeline's callback in the middle of render, which still draws the
     * rest of this frame, so the batch, renderer and fonts are freed before the next frame.
     */
    @Override
    public void dispose() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                batch.dispose();
                shapeRenderer.dispose();
                // The three fonts are always created together in showScoreboard, so checking one
                // of them tells whether all of them exist.
                if (rankNumberFont != null) {
                    rankNumberFont.dispose();
                    dateFont.dispose();
                    scoreFont.dispose();
                }
            }
        });
    }

    /**
     * Keys are not handled, and returning false leaves them unconsumed. The same holds for mouse
     * moves, scrolling, dragging and touch release below.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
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

    //Input handling
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Only the first pointer counts, so touches from other fingers are ignored. The method
        // returns false in every case.
        if (pointer == 0) {
            setTouchPoint(x, y);
            switch (screenState) {
                case NONE:
                    if (!transitioning) handleTap();
                    break;
                // While the scoreboard is open, only its close button reacts, so the menu buttons
                // under the overlay cannot be pressed.
                case SCOREBOARD:
                    if (closeScoreButton.getBoundingRectangle()
                            .contains(touchPoint.x, touchPoint.y)) {
                        screenState = MenuOption.NONE;
                    }
                    break;
            }
        }
        return false;
    }

    private void setTouchPoint(int x, int y) {
        touchPoint.x = x;
        touchPoint.y = y;
        // The screen coordinates are mapped into camera space using the RenderUtils viewport, so
        // hit tests compare against sprite positions in the centred 800x480 space.
        camera.unproject(touchPoint, RenderUtils.viewport.x, RenderUtils.viewport.y, RenderUtils.viewport.width, RenderUtils.viewport.height);
    }

    private void handleTap() {
        // animating blocks every button, not just the menu involved, while any menu timeline is
        // running.
        if (animating)
            return;
        // The first matching rectangle wins. Each main button is tested before the items stacked
        // under it, so a tap on the shared spot of a closed menu hits the main button rather than
        // a hidden item. Once a menu is open, its items sit elsewhere and can be hit.
        if (modeButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onPlayClick();
        } else if (setting.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onSettingClick();
        } else if (shareMainSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onShareToolClick();
        } else if (scoreSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onScoreToolClick();
        } else if (shareItem.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onShareClick();
        } else if (rateButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onRateClick();
        } else if (moreAppSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onMoreGameClick();
        } else if (modeAccButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onTimeAttackClick();
        } else if (practiceModeButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onFreeFlowClick();
        } else if (removeAdsSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onRemoveAdsClick();
        } else if (musicButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onMusicToggle();
        } else if (googleButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onGoogleButtonClick();
        } else if (soundButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onSoundToggle();
        } else if (rankingSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onRankingClick();
        } else if (mobileRankingSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onScoreClick();
        } else if (achievementSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onAchievementClick();
        } else if (likeButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            onLikeClick();
        } else {
            // A tap on empty space closes whichever menu is open and moves the mode buttons back.
            // Each collapse or expand sets animating, so at most one of these four branches runs
            // per tap.
            if(settingsExpanded && !animating){
                collapseSettings();
            }
            if(shareExpanded && !animating){
                collapseShareMenu();
            }
            if(rankingExpanded && !animating){
                collapseRankingMenu();
            }
            if(modesCollapsed && !animating){
                expandModes();
            }
        }
    }

    private void onLikeClick() {
        // Like the other item handlers, this logs at the tap but calls the platform action only
        // after animateButtonClick's 0.2 s press animation. Without actions, the tap only plays
        // the animation.
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("like_click");
        animateButtonClick(likeButton, tweenManager, new ClickAction() {
            @Override
            public void run() {
                if (((MainGame) game).actions != null) ((MainGame) game).actions.inviteFriends();
            }
        });
    }

    private void onAchievementClick() {
        animateButtonClick(achievementSprite, tweenManager, new ClickAction() {
            @Override
            public void run() {
                showAchievements();
            }
        });
    }

    private void onScoreClick() {
        animateButtonClick(mobileRankingSprite, tweenManager, new ClickAction() {
            @Override
            public void run() {
                showScoreboard();
            }
        });
    }

    private void onRankingClick() {
        animateButtonClick(rankingSprite, tweenManager, new ClickAction() {
            @Override
            public void run() {
                showLeaderboard();
            }
        });
    }

    private void onSoundToggle() {
        animateButtonClick(soundButton, tweenManager, new ClickAction() {
            @Override
            public void run() {
                // Only the stored preference and the sprite change here, unlike toggleMusic, which
                // also stops or starts the music. The new sprite takes the old one's position, so
                // it stays where the settings menu put it.
                if (Prefs.getBoolean("soundState", true)) {
                    Prefs.setBoolean("soundState", false);
                    soundOffSprite.setPosition(soundButton.getX(), soundButton.getY());
                    soundButton = soundOffSprite;
                } else {
                    Prefs.setBoolean("soundState", true);
                    soundOnSprite.setPosition(soundButton.getX(), soundButton.getY());
                    soundButton = soundOnSprite;
                }
            }
        });
    }

    private void onGoogleButtonClick() {
        animateButtonClick(googleButton, tweenManager, new ClickAction() {
            @Override
            public void run() {
                toggleGoogleLogin();
            }
        });
    }

    private void onMusicToggle() {
        animateButtonClick(musicButton, tweenManager, new ClickAction() {
            @Override
            public void run() {
                toggleMusic();
            }
        });
    }

    private void onRemoveAdsClick() {
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("remove_ads_click");
        animateButtonClick(removeAdsSprite, tweenManager, new ClickAction() {
            @Override
            public void run() {
                if (((MainGame) game).actions != null) ((MainGame) game).actions.removeAds();
            }
        });
    }

    private void onFreeFlowClick() {
        if (transitioning)
            return;
        // Set at the tap, not when startGame runs after the 0.2 s press animation, so a second
        // quick tap on a mode button cannot start a second round.
        transitioning = true;
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("free_flow_mode");
        animateButtonClick(practiceModeButton, tweenManager, new ClickAction() {
            public void run() {
                // PlayScreen receives SIMPLE after the 0.2 s press animation and the 1.3 s car
                // timeline, about 1.5 s after the tap.
                startGame(GameMode.SIMPLE);
            }
        });
    }

    private void onTimeAttackClick() {
        // Uses the same guard as onFreeFlowClick. This path logs no analytics event and starts
        // TIME_ATTACK.
        if (transitioning)
            return;
        transitioning = true;
        animateButtonClick(modeAccButton, tweenManager, new ClickAction() {
            public void run() {
                startGame(GameMode.TIME_ATTACK);
            }
        });
    }

    private void onMoreGameClick() {
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("more_game_click");
        animateButtonClick(moreAppSprite, tweenManager, new ClickAction() {
            @Override
            public void run() {
                if (((MainGame) game).actions != null) ((MainGame) game).actions.openMoreApps();
            }
        });
    }

    private void onRateClick() {
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("rate_us_click");
        animateButtonClick(rateButton, tweenManager, new ClickAction() {
            @Override
            public void run() {
                if (((MainGame) game).actions != null) ((MainGame) game).actions.openReview();
            }
        });
    }

    private void onShareClick() {
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("share_click");
        animateButtonClick(shareItem, tweenManager, new ClickAction() {
            @Override
            public void run() {
                if (((MainGame) game).actions != null)
                    ((MainGame) game).actions.shareScore("mailbody");
            }
        });
    }

    protected void toggleGoogleLogin() {
        // The button sprite is not swapped here; updateLoginButton picks up the new sign-in state
        // on a later frame. With no services, the tap only plays the animation.
        if (((MainGame) game).services == null)
            return;
        if (((MainGame) game).services.isPlayServicesSignedIn()) {
            ((MainGame) game).services.signOut();
            if (((MainGame) game).analytics != null)
                ((MainGame) game).analytics.logEvent("google_logout");
        } else {
            ((MainGame) game).services.signIn();
            if (((MainGame) game).analytics != null)
                ((MainGame) game).analytics.logEvent("google_login");
        }
    }

    protected void showAchievements() {
        // Without services, nothing is shown and no event is logged. showLeaderboard behaves the
        // same way.
        if (((MainGame) game).services == null)
            return;
        ((MainGame) game).services.showAchievements();
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("achivement_show");

    }

    protected void showScoreboard() {

        // The fonts are made on the first opening of the scoreboard and kept until dispose.
        ScoreBoardLoader loader = new ScoreBoardLoader();
        ScoreBoard board = loader.load();
        if (rankNumberFont == null) {
            rankNumberFont = RenderUtils.createFont(25);
            rankNumberFont.setColor(Color.valueOf("e2ecf2"));

            dateFont = RenderUtils.createFont(25);
            dateFont.setColor(Color.valueOf("509fe2"));

            scoreFont = RenderUtils.createFont(25);
            scoreFont.setColor(Color.valueOf("8dc4e3"));
        }

        ScoreRecord[] records = board.getRecords();
        scoreText = "\n";
        dateText = "\n";
        rankText = "\n";

        // Dates print as a two-digit day, a short month name and a two-digit year, with month
        // names from the default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, yy");
        // For two records, rankText becomes "\n1.\n\n2.\n\n", and the date and score texts get one
        // matching line plus a blank line per record. With no records, all three stay "\n" and the
        // board shows only its background and close button.
        for (int i = 0; i < records.length; i++) {
            ScoreRecord record = records[i];
            rankText += (i + 1) + ".\n\n";
            dateText += format.format(record.date) + "\n\n";
            scoreText += record.score + "\n\n";
        }
        // The state changes only after the fonts and texts are ready, so the first frame drawn as
        // SCOREBOARD already has everything drawScoreboard needs.
        screenState = MenuOption.SCOREBOARD;
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("scoreboard_show");
    }

    private void showLeaderboard() {
        if (((MainGame) game).services == null)
            return;
        ((MainGame) game).services.showLeaderboards();
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("leaderboard_show");
    }

    private void onPlayClick() {
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("accelerate_click");
        // The Play button does not start a game. It only moves the two mode buttons out, and
        // tapping one of those then starts the game.
        collapseModes();
    }

    private void expandModes() {
        // The moves are relative: both mode buttons go back 45 units from where they are, undoing
        // collapseModes. There is no guard here, so it must only run while modesCollapsed is true,
        // and every caller checks that first.
        modesCollapsed = false;
        animating = true;
        Timeline.createParallel()
                .push(Tween.to(modeButton, 5, 0.2f)
                        .target(1, 1))
                .push(Tween.to(modeAccButton, 1, 0.2f)
                        .target(modeAccButton.getX(), modeAccButton.getY() - 45))
                .push(Tween.to(practiceModeButton, 1, 0.2f)
                        .target(practiceModeButton.getX(), practiceModeButton.getY() + 45))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        animating = false;
                    }
                });
    }

    private void onScoreToolClick() {
        if (animating)
            return;
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("score_tool_click");
        // Pulses scoreSprite directly rather than through animateButtonClick, so the menu change
        // starts when the 0.1 s grow ends, while the shrink back is still running.
        Tween.to(scoreSprite, 3, 0.1f)
                .target(1.1f, 1.1f)
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Tween.to(scoreSprite, 3, 0.1f)
                                .target(1, 1)
                                .start(tweenManager);
                        // Toggles the ranking menu, then closes the other menus and moves the mode
                        // buttons back, so only one fan menu is open at a time.
                        if (rankingExpanded) {
                            collapseRankingMenu();
                        } else {
                            expandRankingMenu();
                        }
                        if (shareExpanded) collapseShareMenu();
                        if (settingsExpanded) collapseSettings();
                        if (modesCollapsed) expandModes();
                    }
                });
    }

    private void onShareToolClick() {
        if (animating)
            return;
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("share_tool_click");
        Tween.to(shareMainSprite, 3, 0.1f)
                .target(1.1f, 1.1f)
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Tween.to(shareMainSprite, 3, 0.1f)
                                .target(1, 1)
                                .start(tweenManager);
                        // Follows the same pattern as onScoreToolClick, with the share menu as the
                        // one toggled.
                        if (shareExpanded) {
                            collapseShareMenu();
                        } else {
                            expandShareMenu();
                        }
                        if (settingsExpanded) collapseSettings();
                        if (rankingExpanded) collapseRankingMenu();
                        if (modesCollapsed) expandModes();
                    }
                });
    }

    private void onSettingClick() {
        if (animating)
            return;
        if (((MainGame) game).analytics != null)
            ((MainGame) game).analytics.logEvent("setting_click");
        Tween.to(setting, 3, 0.1f)
                .target(1.1f, 1.1f)
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Tween.to(setting, 3, 0.1f)
                                .target(1, 1)
                                .start(tweenManager);
                        // Follows the same pattern as onScoreToolClick, with the settings menu as
                        // the one toggled.
                        if (settingsExpanded) {
                            collapseSettings();
                        } else {
                            expandSettings();
                        }
                        if (shareExpanded) collapseShareMenu();
                        if (rankingExpanded) collapseRankingMenu();
                        if (modesCollapsed) expandModes();
                    }
                });
    }

    private void collapseModes() {
        // The guard stops a second Play tap from moving the buttons another 45 units.
        if (modesCollapsed)
            return;
        modesCollapsed = true;
        animating = true;
        // Any open fan menu is closed at the same time. This 0.2 s timeline ends first and clears
        // animating while a 0.3 s collapse may still be running.
        if (shareExpanded) collapseShareMenu();
        if (rankingExpanded) collapseRankingMenu();
        if (settingsExpanded) collapseSettings();
        Timeline.createParallel()
                .push(Tween.to(modeButton, 5, 0.2f)
                        .target(0, 0))
                .push(Tween.to(modeAccButton, 1, 0.2f)
                        .target(modeAccButton.getX(), modeAccButton.getY() + 45))
                .push(Tween.to(practiceModeButton, 1, 0.2f)
                        .target(practiceModeButton.getX(), practiceModeButton.getY() - 45))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        animating = false;
                    }
                });
    }

    protected void expandRankingMenu() {
        rankingExpanded = true;
        animating = true;
        // The moves are relative to current positions, so expand and collapse must alternate;
        // callers ensure this by checking rankingExpanded first. With a radius of 100,
        // mobileRanking goes 100 left, achievement goes up-left by cos 45° × 100 ≈ 70.7 on each
        // axis, and ranking goes 100 up. Each item also gets a type-4 tween to 360.
        Timeline.createParallel()
                .push(Tween.to(mobileRankingSprite, 1, 0.3f)
                        .target(mobileRankingSprite.getX() - 100, mobileRankingSprite.getY()))
                .push(Tween.to(mobileRankingSprite, 4, 0.3f)
                        .target(360))
                .push(Tween.to(achievementSprite, 1, 0.3f)
                        .target(achievementSprite.getX() - (float) Math.cos(Math.toRadians(45)) * 100,
                                achievementSprite.getY() + (float) Math.sin(Math.toRadians(45)) * 100))
                .push(Tween.to(achievementSprite, 4, 0.3f)
                        .target(360))
                .push(Tween.to(rankingSprite, 1, 0.3f)
                        .target(rankingSprite.getX(), rankingSprite.getY() + 100))
                .push(Tween.to(rankingSprite, 4, 0.3f)
                        .target(360))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        animating = false;
                    }
                });
    }

    protected void collapseRankingMenu() {
        rankingExpanded = false;
        animating = true;
        // The exact reverse of expandRankingMenu: the same offsets with opposite signs, and a
        // type-4 target of -360.
        Timeline.createParallel()
                .push(Tween.to(mobileRankingSprite, 1, 0.3f)
                        .target(mobileRankingSprite.getX() + 100, mobileRankingSprite.getY()))
                .push(Tween.to(mobileRankingSprite, 4, 0.3f)
                        .target(-360))
                .push(Tween.to(achievementSprite, 1, 0.3f)
                        .target(achievementSprite.getX() + (float) Math.cos(Math.toRadians(45)) * 100,
                                achievementSprite.getY() - (float) Math.sin(Math.toRadians(45)) * 100))
                .push(Tween.to(achievementSprite, 4, 0.3f)
                        .target(-360))
                .push(Tween.to(rankingSprite, 1, 0.3f)
                        .target(rankingSprite.getX(), rankingSprite.getY() - 100))
                .push(Tween.to(rankingSprite, 4, 0.3f)
                        .target(-360))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        animating = false;
                    }
                });
    }


    protected void expandShareMenu() {
        shareExpanded = true;
        animating = true;
        // Fans five items out 100 units from the spot at (0, -200): shareItem goes left, moreApp
        // up, removeAds up-left and rate up-right (about 70.7 on each axis), and like right.
        Timeline.createParallel()
                .push(Tween.to(shareItem, 1, 0.3f)
                        .target(shareItem.getX() - 100, shareItem.getY()))
                .push(Tween.to(shareItem, 4, 0.3f)
                        .target(-360))
                .push(Tween.to(moreAppSprite, 1, 0.3f)
                        .target(moreAppSprite.getX(), moreAppSprite.getY() + 100))
                .push(Tween.to(moreAppSprite, 4, 0.3f)
                        .target(-360))
                .push(Tween.to(removeAdsSprite, 1, 0.3f)
                        .target(removeAdsSprite.getX() - (float) Math.cos(Math.toRadians(45)) * 100,
                                removeAdsSprite.getY() + (float) Math.sin(Math.toRadians(45)) * 100))
                .push(Tween.to(removeAdsSprite, 4, 0.3f)
                        .target(-360))
                .push(Tween.to(rateButton, 1, 0.3f)
                        .target(rateButton.getX() + (float) Math.cos(Math.toRadians(45)) * 100,
                                rateButton.getY() + (float) Math.sin(Math.toRadians(45)) * 100))
                .push(Tween.to(rateButton, 4, 0.3f)
                        .target(-360))
                .push(Tween.to(likeButton, 1, 0.3f)
                        .target(likeButton.getX() + 100, likeButton.getY()))
                .push(Tween.to(likeButton, 4, 0.3f)
                        .target(-360))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        animating = false;
                    }
                });
    }

    protected void collapseShareMenu() {
        shareExpanded = false;
        animating = true;
        // Reverses expandShareMenu with opposite offsets; the type-4 tweens go to 360, the
        // opposite of the expand's -360.
        Timeline.createParallel()
                .push(Tween.to(shareItem, 1, 0.3f)
                        .target(shareItem.getX() + 100, shareItem.getY()))
                .push(Tween.to(shareItem, 4, 0.3f)
                        .target(360))
                .push(Tween.to(moreAppSprite, 1, 0.3f)
                        .target(moreAppSprite.getX(), moreAppSprite.getY() - 100))
                .push(Tween.to(moreAppSprite, 4, 0.3f)
                        .target(360))
                .push(Tween.to(removeAdsSprite, 1, 0.3f)
                        .target(removeAdsSprite.getX() + (float) Math.cos(Math.toRadians(45)) * 100,
                                removeAdsSprite.getY() - (float) Math.sin(Math.toRadians(45)) * 100))
                .push(Tween.to(removeAdsSprite, 4, 0.3f)
                        .target(360))
                .push(Tween.to(rateButton, 1, 0.3f)
                        .target(rateButton.getX() - (float) Math.cos(Math.toRadians(45)) * 100,
                                rateButton.getY() - (float) Math.sin(Math.toRadians(45)) * 100))
                .push(Tween.to(rateButton, 4, 0.3f)
                        .target(360))
                .push(Tween.to(likeButton, 1, 0.3f)
                        .target(likeButton.getX() - 100, likeButton.getY()))
                .push(Tween.to(likeButton, 4, 0.3f)
                        .target(360))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        animating = false;
                    }
                });
    }

    protected void collapseSettings() {
        settingsExpanded = false;
        animating = true;
        // Reverses expandSettings. The sound, music and login fields may have been swapped while
        // the menu was open, so the tweens act on whichever sprite is current, which already holds
        // the copied position.
        Timeline.createParallel()
                .push(Tween.to(soundButton, 1, 0.3f)
                        .target(soundButton.getX() - 100, soundButton.getY()))
                .push(Tween.to(soundButton, 4, 0.3f)
                        .target(360))
                .push(Tween.to(musicButton, 1, 0.3f)
                        .target(musicButton.getX(), musicButton.getY() - 100))
                .push(Tween.to(musicButton, 4, 0.3f)
                        .target(360))
                .push(Tween.to(googleButton, 1, 0.3f)
                        .target(googleButton.getX() - (float) Math.cos(Math.toRadians(45)) * 100,
                                googleButton.getY() - (float) Math.sin(Math.toRadians(45)) * 100))
                .push(Tween.to(googleButton, 4, 0.3f)
                        .target(360))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        animating = false;
                    }
                });
    }

    protected void expandSettings() {
        // Unlike the other expand methods, this one guards itself against running twice.
        if (settingsExpanded)
            return;
        settingsExpanded = true;
        animating = true;
        // From around (-350, -200), the sound button moves 100 right, the music button 100 up, and
        // the login button up-right by about 70.7 on each axis.
        Timeline.createParallel()
                .push(Tween.to(soundButton, 1, 0.3f)
                        .target(soundButton.getX() + 100, soundButton.getY()))
                .push(Tween.to(soundButton, 4, 0.3f)
                        .target(-360))
                .push(Tween.to(musicButton, 1, 0.3f)
                        .target(musicButton.getX(), musicButton.getY() + 100))
                .push(Tween.to(musicButton, 4, 0.3f)
                        .target(-360))
                .push(Tween.to(googleButton, 1, 0.3f)
                        .target(googleButton.getX() + (float) Math.cos(Math.toRadians(45)) * 100,
                                googleButton.getY() + (float) Math.sin(Math.toRadians(45)) * 100))
                .push(Tween.to(googleButton, 4, 0.3f)
                        .target(-360))
                .start(tweenManager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        animating = false;
                    }
                });
    }


    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Not called from this class. It shows MainGame's exit dialog when exitHandler is set and
     * otherwise does nothing.
     */
    public void onExit() {
        if (((MainGame) game).exitHandler != null)
            ((MainGame) game).exitHandler.showExitDialog();
    }

    public void animateButtonClick(final Sprite sprite, final TweenManager manager, final ClickAction action ) {
        // Grows the sprite's type-3 value to 1.1 over 0.1 s, returns it to 1 over another 0.1 s,
        // and runs action only when the second tween completes, so every action starts 0.2 s after
        // the tap. This method does not set animating.
        Tween.to(sprite, 3, 0.1f)
                .target(1.1f, 1.1f)
                .start(manager)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Tween.to(sprite, 3, 0.1f)
                                .target(1, 1)
                                .start(manager).setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                   action.run();
                            }
                        });
                    }
                });
    }

    private void toggleMusic() {
        // Stops the music before storing "off", and stores "on" before starting the music. In both
        // branches the sprite swap keeps the button's current position.
        if (Prefs.getBoolean("musicMode", true)) {
            AudioManager.getInstance().stopMusic();
            Prefs.setBoolean("musicMode", false);
            musicOffSprite.setPosition(musicButton.getX(), musicButton.getY());
            musicButton = musicOffSprite;
        } else {
            musicOnSprite.setPosition(musicButton.getX(), musicButton.getY());
            musicButton = musicOnSprite;
            Prefs.setBoolean("musicMode", true);
            AudioManager.getInstance().playMainMusic();
        }
    }
}
