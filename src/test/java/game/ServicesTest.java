/*
 * Drives the game in Robolectric through GameHost to check Play Games sign-in, leaderboards and
 * achievements, analytics events, Facebook sharing and invites, and store links. The first tests
 * reach each job by tapping menu buttons. The later ones call the service and action objects
 * directly to cover the branches those jobs rest on. The service libraries keep static state that
 * every test sets and reads: sign-in and login switches, logged events, published feeds, invites,
 * best scores and unlocked achievements. resetServices clears that state around each test.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.sromku.simple.fb.actions.InviteAction;
import com.sromku.simple.fb.actions.LoginAction;
import com.sromku.simple.fb.actions.PublishAction;
import com.sromku.simple.fb.entities.Feed;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Play Games sign-in, leaderboards and achievements, analytics, Facebook sharing and store links. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Diagonal offset used for buttons that fan out at 45 degrees: 100 × cos 45° ≈ 70.71, so
	 * adding it to both axes lands 100 units from the group's centre along a diagonal.
	 */
	private static final float D45 = 70.71f;

	/**
	 * Runs both before and after each test, so static state left by one test cannot reach the next
	 * test or another test class.
	 */
	@Before
	@After
	public void resetServices() throws Exception {
		FlurryAgent.reset();
		LoginAction.setLoginAllowed(false);
		PublishAction.reset();
		InviteAction.reset();
		GoogleApiClient.setSignInAllowed(false);
		Games.Leaderboards.reset();
		Games.Achievements.reset();
		// Cleared so the first menu shown in the next test tries to sign in again; otherwise only
		// the first test would see that attempt.
		MainGame.loginChecked = false;
		// A fresh FacebookManager (and so a logged-out session) is built by the next onResume.
		Field instance = FacebookManager.class.getDeclaredField("instance");
		// The field is private and static, so it must be made accessible, and the set call takes a
		// null receiver.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	// Jobs, through the menu

	@Test
	public void googleButtonSignsInAndOutAndTheFirstMenuShowSignsInOnce() throws Exception {
		// Sign-in succeeds only when allowed. Without this the host stays signed out, as the
		// not-signed-in test relies on.
		GoogleApiClient.setSignInAllowed(true);
		GameHost host = GameHost.startFromPlayStore();
		MainMenuScreen menu = host.until(MainMenuScreen.class);
		// One frame lets the menu's first show run its sign-in attempt.
		host.frames(1);
		assertTrue("the first menu show signs in", host.activity.isPlayServicesSignedIn());
		// While signed in, the Google button shows the logout sprite. The same sprite object is
		// checked, not an equal one.
		assertSame(field(menu, "googleLogoutSprite"), field(menu, "googleButton"));

		// Twelve frames let the fan-out animation finish before the next tap. Six frames are
		// enough for a single button's action.
		tapAndRun(host, -350, -200, 12); // settings fan out
		tapAndRun(host, -350 + D45, -200 + D45, 6);
		assertFalse(host.activity.isPlayServicesSignedIn());
		assertSame(field(menu, "googleLoginSprite"), field(menu, "googleButton"));
		assertTrue(FlurryAgent.getLoggedEvents().contains("google_logout"));

		// Back to the menu (as the play screen's home button does): no second sign-in attempt.
		host.game.setScreen(new MainMenuScreen(host.game));
		MainMenuScreen again = host.until(MainMenuScreen.class);
		host.frames(1);
		assertFalse(host.activity.isPlayServicesSignedIn());

		// Signed out now and sign-in still allowed, so the same button signs back in.
		tapAndRun(host, -350, -200, 12);
		tapAndRun(host, -350 + D45, -200 + D45, 6);
		assertTrue(host.activity.isPlayServicesSignedIn());
		assertSame(field(again, "googleLogoutSprite"), field(again, "googleButton"));
		assertTrue(FlurryAgent.getLoggedEvents().contains("google_login"));
	}

	@Test
	public void rankButtonsOpenThePlayGamesLeaderboardsAndAchievements() throws Exception {
		GoogleApiClient.setSignInAllowed(true);
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		ShadowActivity shadow = shadowOf(host.activity);
		// The rank group sits at (350, -200). Leaderboards is straight above it at (350, -100),
		// and achievements is diagonally up-left at (350 - D45, -200 + D45).
		tapAndRun(host, 350, -200, 12); // rank group fans out
		tapAndRun(host, 350, -100, 6);
		ShadowActivity.IntentForResult leaderboards = shadow.getNextStartedActivityForResult();
		// The two request codes differ, which keeps the two result intents apart.
		assertEquals(111, leaderboards.requestCode);
		assertEquals(Games.ACTION_SHOW_LEADERBOARDS, leaderboards.intent.getAction());
		tapAndRun(host, 350 - D45, -200 + D45, 6);
		ShadowActivity.IntentForResult achievements = shadow.getNextStartedActivityForResult();
		assertEquals(222, achievements.requestCode);
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
	}

	@Test
	public void signedInScoresGoToTheModeLeaderboardAndRanksUnlockTheirAchievements() throws Exception {
		GoogleApiClient.setSignInAllowed(true);
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		PlayServicesCallbacks led = host.game.ledController;
		// Scores are keyed by the mode's leaderboard string resource. The lower 30 after 50 must
		// not replace the best score.
		led.showLedScore(LedMode.LED_ID_FREE_FLOW, 50);
		led.showLedScore(LedMode.LED_ID_FREE_FLOW, 30);
		led.showLedScore(LedMode.LED_ID_TIME_ATTACK, 70);
		assertEquals(Long.valueOf(50), Games.Leaderboards.getBestScore(string(host, com.pelrezo.toycar.R.string.led_free_flow)));
		assertEquals(Long.valueOf(70), Games.Leaderboards.getBestScore(string(host, com.pelrezo.toycar.R.string.led_time_attack)));
		for (RiderRank rank : RiderRank.values()) {
			// Showing every rank in turn unlocks exactly the five achievements asserted below, no
			// more.
			led.showRank(rank);
		}
		assertEquals(new HashSet<>(Arrays.asList("achievement_ta1_speed_devil", "achievement_ta2_furious_rider",
				"achievement_ff1_learner", "achievement_ff2_amateur_rider", "achievement_ff3_mature_driver")),
				Games.Achievements.getUnlocked());
	}

	@Test
	public void analyticsSessionFollowsStartAndStopAndGameEventsAreLogged() throws Exception {
		GameHost host = GameHost.startFromPlayStore();
		// The analytics session is already open after start-up, before the menu appears.
		assertTrue(FlurryAgent.isSessionActive());
		assertEquals("flurry_key_placeholder", FlurryAgent.getApiKey());
		host.until(MainMenuScreen.class);
		assertTrue(FlurryAgent.getLoggedEvents().contains("main_scree_show"));
		// The play button at (190, -25) slides out the mode buttons, and time attack is at (190,
		// 20).
		tapAndRun(host, 190, -25, 6); // play: the mode buttons slide out
		host.tap(190, 20); // time attack
		host.until(PlayScreen.class);
		// getParams gives the params of the last play_screen_show event, so this checks the mode
		// chosen by the tap.
		assertEquals("TIME_ATTACK", FlurryAgent.getParams("play_screen_show").get("game_mode"));
		// What Robolectric's ActivityController.stop() runs (its of() would attach the activity again).
		ReflectionHelpers.callInstanceMethod(Activity.class, host.activity, "performStop",
				ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "stop()"));
		// Stopping the activity ends the session and logs GAME_EXIT as the very last event.
		assertFalse(FlurryAgent.isSessionActive());
		assertEquals("GAME_EXIT", FlurryAgent.getLoggedEvents().get(FlurryAgent.getLoggedEvents().size() - 1));
	}

	@Test
	public void shareLogsInToFacebookThenPostsAndInviteSendsOnceLoggedIn() throws Exception {
		// Lets the share tap's Facebook login succeed, so it can go on to publish.
		LoginAction.setLoginAllowed(true);
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		tapAndRun(host, 0, -200, 12); // share group fans out
		// Share is left of the share group's centre at (-100, -200).
		tapAndRun(host, -100, -200, 6);
		assertTrue(host.activity.getFacebookManager().isLoggedIn());
		// Exactly one feed is published: the login step does not cause a second post.
		assertEquals(1, PublishAction.getPublished().size());
		assertEquals("Toy Car Climb", ((Feed) PublishAction.getPublished().get(0)).getName());
		assertEquals("posted", ShadowToast.getTextOfLatestToast());

		tapAndRun(host, 100, -200, 6); // like: invite, already logged in
		assertEquals(1, InviteAction.getInviteMessages().size());
		assertEquals("Invte Success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsAndRateOpenTheirStoreLinks() throws Exception {
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		tapAndRun(host, 0, -200, 12);
		// More apps is straight above the share group. Rate is diagonally up-right at (D45, -200 +
		// D45).
		tapAndRun(host, 0, -100, 6);
		assertView(host, "market://search?q=pub:Pelrezo");
		tapAndRun(host, D45, -200 + D45, 6);
		assertView(host, "market://details?id=com.pelrezo.toycar");
	}

	// Branches the jobs rest on

	@Test
	public void notSignedInScoresAndRanksAreDroppedAndTheScreensToastNotSignIn() throws Exception {
		// Sign-in stays disallowed from the reset, so the services are signed out.
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		PlayServicesCallbacks services = host.game.services;
		services.showLedScore(LedMode.LED_ID_TIME_ATTACK, 70);
		services.showRank(RiderRank.FF_1_LEARNER);
		assertNull(Games.Leaderboards.getBestScore("leaderboard_time_attack"));
		assertTrue(Games.Achievements.getUnlocked().isEmpty());
		services.showLeaderboards();
		assertEquals("Not SignIn", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts proves the next toast comes from showAchievements itself.
		ShadowToast.reset();
		services.showAchievements();
		assertEquals("Not SignIn", ShadowToast.getTextOfLatestToast());
		// Neither call started the Play Games screens.
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
	}

	@Test
	public void loggedInSharePostsAtOnceAndLoggedOutInviteLogsInFirst() throws Exception {
		LoginAction.setLoginAllowed(true);
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		// Logged out at first, so inviteFriends logs in and then sends the invite.
		host.game.actions.inviteFriends();
		assertTrue(host.activity.getFacebookManager().isLoggedIn());
		assertEquals("I invite you to play Toy Car Climb and beat my score", InviteAction.getInviteMessages().get(0));
		assertEquals("Invte Success", ShadowToast.getTextOfLatestToast());
		LoginAction.setLoginAllowed(false); // no login needed any more
		host.game.actions.shareScore("mailbody");
		assertEquals(1, PublishAction.getPublished().size());
		assertEquals("posted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedFacebookLoginPublishesAndInvitesNothingSilently() throws Exception {
		// Login stays disallowed from the reset, so both actions stop at login and publish, invite
		// and toast nothing.
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		host.game.actions.shareScore("mailbody");
		host.game.actions.inviteFriends();
		assertFalse(host.activity.getFacebookManager().isLoggedIn());
		assertTrue(PublishAction.getPublished().isEmpty());
		assertTrue(InviteAction.getInviteMessages().isEmpty());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineStoreLinksToastAndOpenNothing() throws Exception {
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports the mobile network as disconnected, so both store actions see no connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		host.game.actions.openMoreApps();
		host.game.actions.openReview();
		assertEquals("Not Connected To Internet", ShadowToast.getTextOfLatestToast());
		// Neither store link started an activity.
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	// Helpers

	private static void tapAndRun(GameHost host, float x, float y, int frames) throws Exception {
		// Taps, then runs the given number of frames so the animation or action the tap starts can
		// finish.
		host.tap(x, y);
		host.frames(frames);
	}

	private static void assertView(GameHost host, String url) {
		// Takes the next started activity off Robolectric's queue, so successive calls check
		// intents in the order they were started.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static String string(GameHost host, int id) {
		return host.activity.getString(id);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, so the field must be declared
		// there and not in a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
