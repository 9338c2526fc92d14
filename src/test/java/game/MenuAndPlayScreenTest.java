/*
 * Drives the main menu and the play screen with taps on the started activity, and checks what
 * changes: sprite motion, the settings, share and score groups, the mobile ranking, mode selection
 * and the round's pause, crash, retry and home flows. Each test starts from cleared "toycar"
 * preferences with MainGame.loginChecked set and waits for MainMenuScreen through GameHost. Taps
 * take view coordinates centred with y up, and every tap is followed by a given number of 50 ms
 * frames so animations can finish before the assertions. Private fields are read and replaced by
 * reflection, which lets the crash test spy on the round's font and shape renderer.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.flurry.android.FlurryAgent;
import com.millennialmedia.android.MMInterstitial;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Issue 4: the main menu and the play screen, driven by taps on the started activity. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndPlayScreenTest {
	/**
	 * Tap points as GameHost.tap takes them: the three icons along the bottom, the play button,
	 * and a spot that hits no button.
	 */
	private static final float[] SETTING = {-350, -200}, SHARE = {0, -200}, SCORE = {350, -200},
			PLAY = {190, -25}, EMPTY = {-150, 50};

	private GameHost host;
	private MainMenuScreen menu;

	@Before
	public void setUp() throws Exception {
		FlurryAgent.reset();
		// The flag is static, so it is set before each start; clearing the "toycar" preferences
		// brings soundState, musicMode and the high scores back to their defaults.
		MainGame.loginChecked = true;
		RuntimeEnvironment.getApplication().getSharedPreferences("toycar", 0).edit().clear().commit();
		host = GameHost.startFromPlayStore();
		menu = host.until(MainMenuScreen.class);
	}

	@Test
	public void menuCloudsDriftTheFanTurnsAndTheTitleShakes() throws Exception {
		List<MovingSprite> clouds = field(menu, "floatingSprites");
		Sprite fan = field(menu, "fanWheel"), title = field(menu, "titleText");
		float cloudX = clouds.get(0).position.x, cloudY = clouds.get(0).position.y, turn = fan.getRotation();
		// Each 50 ms frame moves the first cloud by (1.1, 0.6) and turns the fan by 3 degrees, so
		// 19 frames give 20.9, 11.4 and 57.
		host.frames(19); // one second of shaking: the top edge is fully out
		assertEquals(cloudX + 19 * 1.1f, clouds.get(0).position.x, 0.01f);
		assertEquals(cloudY + 19 * 0.6f, clouds.get(0).position.y, 0.01f);
		assertEquals(clouds.get(0).position.x, clouds.get(0).getSprite().getX(), 0);
		assertEquals(turn + 19 * 3, fan.getRotation(), 0.01f);
		float[] top = title.getVertices();
		// Sprite vertices hold five floats each, so index 5 is the x of the top-left corner and
		// index 10 the x of the top-right corner; both are shifted left by 0.02 * 90 = 1.8 from
		// the sprite's rest position.
		assertEquals(-0.02f * 90, top[5] - title.getX(), 0.2f);
		assertEquals(-0.02f * 90, top[10] - title.getX() - title.getWidth(), 0.2f);
		host.frames(20); // and back to rest before the next pass
		assertEquals(0, top[5] - title.getX(), 0.2f);
	}

	@Test
	public void playRevealsTheTwoModesAndEachDrivesTheCarIntoItsRound() throws Exception {
		// The first mode ends inside a round, so the loop starts the app again before it tries the
		// second mode.
		for (GameMode mode : new GameMode[] {GameMode.TIME_ATTACK, GameMode.SIMPLE}) {
			Sprite play = field(menu, "modeButton"), acc = field(menu, "modeAccButton"),
					free = field(menu, "practiceModeButton"), car = field(menu, "car");
			float accY = acc.getY(), freeY = free.getY(), carX = car.getX();
			// Pressing play fades the play button to alpha 0 and slides the two mode buttons 45 up
			// and 45 down, to (190, 20) for time attack and (190, -70) for simple.
			tap(PLAY, 6);
			assertEquals(0, play.getColor().a, 0);
			assertEquals(accY + 45, acc.getY(), 0.01f);
			assertEquals(freeY - 45, free.getY(), 0.01f);
			host.tap(190, mode == GameMode.TIME_ATTACK ? 20 : -70);
			host.frames(20);
			assertTrue(car.getX() > carX + 300);
			PlayScreen round = host.until(PlayScreen.class);
			assertEquals(mode, field(round, "mode"));
			assertEquals(mode.name(), FlurryAgent.getParams("play_screen_show").get("game_mode"));
			if (mode == GameMode.TIME_ATTACK) { // the other mode from a second start of the app
				host = GameHost.startFromPlayStore();
				menu = host.until(MainMenuScreen.class);
			}
		}
	}

	@Test
	public void aSecondModeTapDuringThePressStartsNoSecondRound() throws Exception {
		// The first mode tapped, time attack, wins: the second tap must neither replace the round
		// nor change its mode.
		tap(PLAY, 6);
		host.tap(190, 20);
		host.tap(190, -70);
		PlayScreen round = host.until(PlayScreen.class);
		host.frames(2);
		assertSame(round, host.game.getScreen());
		assertEquals(GameMode.TIME_ATTACK, field(round, "mode"));
	}

	@Test
	public void settingsFanOutToToggleSoundAndMusic() throws Exception {
		Music music = field(AudioManager.getInstance(), "mainMusic");
		assertTrue(music.isPlaying());
		ShadowMediaPlayer player = shadowOf((MediaPlayer) field(music, "player"));
		assertEquals("centred at full volume", 1, player.getLeftVolume(), 0);
		assertEquals(1, player.getRightVolume(), 0);
		// Opening settings fans the sound button 100 to the right of the icon and the music button
		// 100 above it; each tap on either button flips its preference.
		tap(SETTING, 10);
		assertTrue((Boolean) field(menu, "settingsExpanded"));
		assertTrue("the icon covers its buttons", Prefs.getBoolean("soundState", true));
		tap(-250, -200, 6); // sound: 100 to the right
		assertFalse(Prefs.getBoolean("soundState", true));
		tap(-250, -200, 6);
		assertTrue(Prefs.getBoolean("soundState", false));
		tap(-350, -100, 6); // music: 100 up
		assertFalse(Prefs.getBoolean("musicMode", true));
		// Turning music off also stops the main music, and turning it back on starts it again.
		assertFalse(music.isPlaying());
		tap(-350, -100, 6);
		assertTrue(Prefs.getBoolean("musicMode", false));
		assertTrue(music.isPlaying());
	}

	@Test
	public void onlyOneGroupOpensAtATimeAndAnEmptyTapClosesThem() throws Exception {
		Sprite sound = field(menu, "soundButton");
		float soundX = sound.getX();
		tap(PLAY, 6);
		tap(SETTING, 10);
		assertTrue((Boolean) field(menu, "settingsExpanded"));
		assertFalse("the mode buttons fold back", (Boolean) field(menu, "modesCollapsed"));
		// The sound button sits 100 to the right while settings is open and returns when another
		// group takes over.
		assertEquals(soundX + 100, sound.getX(), 0.01f);
		tap(SHARE, 10);
		assertTrue((Boolean) field(menu, "shareExpanded"));
		assertFalse((Boolean) field(menu, "settingsExpanded"));
		assertEquals(soundX, sound.getX(), 0.01f);
		tap(SCORE, 10);
		assertTrue(menu.rankingExpanded);
		assertFalse((Boolean) field(menu, "shareExpanded"));
		tap(EMPTY, 10);
		assertFalse(menu.rankingExpanded);
		tap(SETTING, 10);
		tap(EMPTY, 10);
		assertFalse((Boolean) field(menu, "settingsExpanded"));
		assertEquals(soundX, sound.getX(), 0.01f);
	}

	@Test
	public void mobileRankingListsTheLocalRoundsBestFirst() throws Exception {
		// Deleting the local scoreboard file makes the two submissions below the only records.
		Gdx.files.local("scoreboard.txt").delete();
		new ScoreBoardLoader().submit(12);
		new ScoreBoardLoader().submit(40);
		tap(SCORE, 10);
		tap(250, -200, 6); // mobile ranking: 100 left of the score icon
		assertEquals(MenuOption.SCOREBOARD, menu.screenState);
		String today = new SimpleDateFormat("dd MMM, yy").format(new Date());
		// Rows are listed best first, so 40 comes before 12. Each text starts with a newline and
		// puts a blank line between rows, and the dates use "dd MMM, yy" of today.
		assertEquals("\n1.\n\n2.\n\n", field(menu, "rankText"));
		assertEquals("\n40\n\n12\n\n", field(menu, "scoreText"));
		assertEquals("\n" + today + "\n\n" + today + "\n\n", field(menu, "dateText"));
		tap(0, 0, 2);
		tap(SCORE, 2);
		assertEquals("other taps keep it open", MenuOption.SCOREBOARD, menu.screenState);
		// A tap at the centre or on the score icon keeps the ranking open; only the tap at (233,
		// 149) returns the menu to NONE.
		tap(233, 149, 2);
		assertEquals(MenuOption.NONE, menu.screenState);
	}

	@Test
	public void roundStartsOnATapPausesResumesAndGoesHomeWithAnInterstitial() throws Exception {
		PlayScreen round = enterRound(GameMode.SIMPLE);
		View banner = field(host.activity, "bannerAd");
		assertEquals(View.VISIBLE, banner.getVisibility());
		RoadLevel level = running(round);
		// The pause button sits at (0, 200). Pausing sets PAUSED, does not make the player active
		// and keeps the banner visible.
		tap(0, 200, 8); // the pause button
		assertEquals(GameState.PAUSED, level.runState);
		assertFalse("pausing does not start the round", (Boolean) field(round, "playerActive"));
		assertEquals(View.VISIBLE, banner.getVisibility());
		tap(0, 50, 5); // resume
		// Resume does not take effect at once: the state stays PAUSED until the frames after the
		// tap have run.
		assertEquals(GameState.PAUSED, level.runState);
		host.frames(2);
		assertEquals(GameState.RUNNING, level.runState);
		tap(0, 0, 1);
		assertTrue("tap to play", (Boolean) field(round, "playerActive"));
		tap(0, 200, 8);
		MMInterstitial interstitial = field(host.activity, "interstitialAd");
		// Home from the pause popup returns to the menu, hides the banner and shows the
		// interstitial exactly once.
		tap(0, -50, 4); // home
		assertTrue(host.game.getScreen() instanceof MainMenuScreen);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(1, interstitial.getDisplayCount());
	}

	@Test
	public void aCrashShowsTheScoreWhoseRetryRestartsTheModeAndHomeLeaves() throws Exception {
		PlayScreen round = enterRound(GameMode.SIMPLE);
		RoadLevel level = running(round);
		// The spies are written back into the round, so its draw and dispose calls are recorded on
		// them.
		BitmapFont scoreFont = spy((BitmapFont) field(round, "scoreFont"));
		setField(round, "scoreFont", scoreFont);
		ShapeRenderer shapes = spy((ShapeRenderer) field(round, "shapeRenderer"));
		setField(round, "shapeRenderer", shapes);
		// The touch is held down while up to 400 frames, 20 s of game time, run until the state
		// leaves RUNNING.
		Gdx.input.getInputProcessor().touchDown(400, 240, 0, 0); // hold: full speed into the signal
		for (int i = 0; i < 400 && level.runState == GameState.RUNNING; i++) {
			host.frames(1);
		}
		Gdx.input.getInputProcessor().touchUp(400, 240, 0, 0);
		assertEquals(GameState.CRASHED, level.runState);
		host.frames(15);
		Sprite popup = field(round, "crashedBackground");
		OrthographicCamera ui = field(round, "uiCamera");
		// The crash popup's centre, its position plus its origin, sits at the UI camera's x and at
		// y 0.
		assertEquals(ui.position.x, popup.getX() + popup.getOriginX(), 0.5f);
		assertEquals(0, popup.getY() + popup.getOriginY(), 0.5f);
		verify(scoreFont, atLeastOnce()).draw(any(Batch.class), eq("" + level.getScore()), anyFloat(), anyFloat());
		assertEquals(1, Collections.frequency(FlurryAgent.getLoggedEvents(), "game_over_on_crahsed"));

		// Retry at (100, -120) disposes the old round's font and shape renderer and builds a new
		// PlayScreen in the same mode.
		tap(100, -120, 4); // retry
		verify(scoreFont).dispose();
		verify(shapes).dispose();
		PlayScreen again = (PlayScreen) host.game.getScreen();
		assertNotSame(round, again);
		assertEquals(GameMode.SIMPLE, field(again, "mode"));
		((RoadLevel) field(again, "session")).runState = GameState.CRASHED;
		host.frames(15);
		tap(-100, -120, 4); // home
		assertTrue(host.game.getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void backKeyClosesTheScoreboardOffersToExitAndPausesARound() throws Exception {
		menu.screenState = MenuOption.SCOREBOARD;
		host.activity.onBackPressed();
		assertEquals(MenuOption.NONE, menu.screenState);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(exit).getTitle());
		// The round is entered from the menu while the exit dialog is still open; a back press in
		// a running round pauses it.
		RoadLevel level = running(enterRound(GameMode.TIME_ATTACK));
		host.activity.onBackPressed();
		assertEquals(GameState.PAUSED, level.runState);
	}

	@Test
	public void tapsWhileTheRoundLoadsAreIgnored() throws Exception {
		PlayScreen round = enterRound(GameMode.TIME_ATTACK);
		RoadLevel level = field(round, "session");
		// Right after the screen appears the round is still loading: taps on the pause button or
		// the road change neither its state nor playerActive.
		tap(0, 200, 1);
		tap(0, 0, 1);
		assertEquals(GameState.LOADING, level.runState);
		assertFalse((Boolean) field(round, "playerActive"));
	}

	@Test
	public void lifecyclePauseStopsARunningRoundAndHidesTheBanner() throws Exception {
		RoadLevel level = running(enterRound(GameMode.TIME_ATTACK));
		View banner = field(host.activity, "bannerAd");
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Pausing the game itself, as the lifecycle does, pauses the round and hides the banner.
		host.game.pause();
		assertEquals(GameState.PAUSED, level.runState);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	private PlayScreen enterRound(GameMode mode) throws Exception {
		tap(PLAY, 6);
		// Taps play and then the chosen mode's button, with the frames in between that let the
		// mode buttons slide out.
		tap(190, mode == GameMode.TIME_ATTACK ? 20 : -70, 1);
		return host.until(PlayScreen.class);
	}

	/** Runs frames until the car has driven in and the round runs. */
	private RoadLevel running(PlayScreen round) throws Exception {
		RoadLevel level = field(round, "session");
		// At most 300 frames, 15 s of game time, while the car drives in.
		for (int i = 0; i < 300 && level.runState == GameState.LOADING; i++) {
			host.frames(1);
		}
		assertEquals(GameState.RUNNING, level.runState);
		return level;
	}

	private void tap(float[] point, int frames) throws Exception {
		tap(point[0], point[1], frames);
	}

	private void tap(float x, float y, int frames) throws Exception {
		host.tap(x, y);
		host.frames(frames);
	}

	/**
	 * getDeclaredField looks only at the object's runtime class, so a field declared in a
	 * superclass is not found and the call throws NoSuchFieldException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	private static void setField(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
