/*
 * Robolectric tests that start MainActivity through GameHost as if it had been installed from the
 * Play Store, then check the jobs the activity does on the Android side. These are: the two-step
 * back handling with its exit dialog, and the bottom banner, interstitial and fallback banner,
 * including how they react to connectivity and to a pause and resume. They also cover the
 * remove-ads purchase and the inventory query that runs when billing is set up. Private fields are
 * read and replaced through ReflectionHelpers, so a test can wrap one of the activity's billing
 * listeners and record every result that reaches it. The static counters and paid items of
 * FlurryAgent, MMSDK and InAppBillingService are cleared around each test, so no test sees
 * another's ad requests or purchases.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.vending.billing.InAppBillingService;
import com.flurry.android.FlurryAgent;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;
import com.pelrezo.toycar.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's own jobs: exit dialog, ads, fallback banner, remove-ads purchase, inventory. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
	/**
	 * Product id passed to purchaseItem; it matches the productId inside the purchase record that
	 * is handed to InAppBillingService.setPaid.
	 */
	private static final String REMOVE_ADS = "remove_ads";
	/**
	 * The links the fallback banner opens for its first and second image, in that order.
	 */
	private static final String URL1 = "market://details?id=com.pelrezo.toycar";
	private static final String URL2 = "market://search?q=pub:Pelrezo";

	/**
	 * Running the reset before each test as well as after it also clears static state that any
	 * earlier test class left behind.
	 */
	@Before
	@After
	public void resetStandIns() {
		FlurryAgent.reset();
		MMSDK.reset();
		InAppBillingService.reset();
	}

	@Test
	public void backInTheMenuGoesUpThenAsksBeforeExiting() throws Exception {
		GameHost host = GameHost.startFromPlayStore();
		MainMenuScreen menu = host.until(MainMenuScreen.class);
		// The menu is put into a sub-screen directly, so the first back press has a level to go up
		// from and must not offer to exit.
		menu.screenState = MenuOption.HELP;
		host.activity.onBackPressed();
		assertEquals(MenuOption.NONE, menu.screenState);
		assertNull("no dialog below the top level", ShadowAlertDialog.getLatestAlertDialog());

		host.activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// The negative button only dismisses the dialog and the activity keeps running, so the
		// next back press has to build a new dialog.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(host.activity.isFinishing());

		host.activity.onBackPressed();
		// The latest dialog is now the one from this third press, not the one dismissed above.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		click(again, AlertDialog.BUTTON_POSITIVE);
		assertFalse(again.isShowing());
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void adsShowOnlineFallBackOfflineAndFollowTheActivity() throws Exception {
		GameHost host = GameHost.startFromPlayStore();
		MainActivity activity = host.activity;
		MMAdView banner = field(activity, "bannerAd");
		AdBannerView fallback = field(activity, "fallbackBanner");
		MMInterstitial interstitial = field(activity, "interstitialAd");
		// Ads are set up at start only because no remove-ads purchase is stored in the
		// preferences; see removeAdsBoughtBeforeStartCreatesNoAds.
		assertTrue(MMSDK.isInitialized());
		FrameLayout content = activity.findViewById(android.R.id.content);
		assertSame(content, banner.getParent());
		assertSame(content, fallback.getParent());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
		// On Robolectric's default screen the banner uses 320x50, both as its ad size and as its
		// layout size; the 800dp-wide screen in aWideScreenGetsTheLeaderboardBanner gets 728x90
		// instead.
		assertEquals("a narrow screen gets 320x50", Arrays.asList(320, 50, 320, 50),
				Arrays.asList(banner.getAdWidth(), banner.getAdHeight(), params.width, params.height));
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(View.INVISIBLE, fallback.getVisibility());
		// Exactly one ad request has been made during start, before any showBanner call.
		assertEquals(1, banner.getAdRequests());

		activity.showBanner();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.INVISIBLE, fallback.getVisibility());
		activity.showInterstitial();
		assertEquals(1, interstitial.getDisplayCount());
		// refreshAds posts its reload to the main looper, so the request count only rises once the
		// looper is idled.
		activity.refreshAds();
		ShadowLooper.idleMainLooper();
		assertEquals(2, banner.getAdRequests());
		pauseAndResume(activity);
		assertEquals("resuming after a pause asks for a fresh ad", 3, banner.getAdRequests());
		activity.hideBanners();
		assertEquals(View.INVISIBLE, banner.getVisibility());

		// From here every network reports DISCONNECTED: showBanner shows the fallback banner in
		// place of the ad, and refreshAds stops requesting, so the count stays at 3.
		goOffline(activity);
		activity.showBanner();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, fallback.getVisibility());
		activity.refreshAds();
		ShadowLooper.idleMainLooper();
		assertEquals("no reload offline", 3, banner.getAdRequests());
		activity.hideBanners();
		assertEquals(View.INVISIBLE, fallback.getVisibility());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void aWideScreenGetsTheLeaderboardBanner() throws Exception {
		// The w800dp qualifier above gives a screen wide enough for the 728x90 size.
		MMAdView banner = field(GameHost.startFromPlayStore().activity, "bannerAd");
		assertEquals(Arrays.asList(728, 90), Arrays.asList(banner.getAdWidth(), banner.getAdHeight()));
	}

	@Test
	public void removeAdsBoughtBeforeStartCreatesNoAds() throws Exception {
		// Storing "gamepurchase" as true in the "toycar" preferences before the activity is built
		// leaves all three ad fields null and MMSDK uninitialised.
		RuntimeEnvironment.getApplication().getSharedPreferences("toycar", Context.MODE_PRIVATE).edit()
				.putBoolean("gamepurchase", true).commit();
		MainActivity activity = GameHost.startFromPlayStore().activity;
		assertNull(field(activity, "bannerAd"));
		assertNull(field(activity, "fallbackBanner"));
		assertNull(field(activity, "interstitialAd"));
		assertFalse(MMSDK.isInitialized());
		// Every ad call must cope with null ad fields; the test only needs these calls to return
		// without throwing.
		activity.showBanner();
		activity.showInterstitial();
		activity.refreshAds();
		activity.hideBanners();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fallbackBannerPairsImagesWithUrlsAndSwitchesOnFlingTimerAndTap() throws Exception {
		MainActivity activity = GameHost.startFromPlayStore().activity;
		AdBannerView banner = field(activity, "fallbackBanner");
		// Images and links are paired by index: image 0 opens URL1 and image 1 opens URL2.
		assertEquals(2, this.<List<?>>field(banner, "drawables").size());
		assertEquals(Arrays.asList(URL1, URL2), field(banner, "links"));
		ShadowActivity shadow = shadowOf(activity);
		// Discards the activities started during launch, so the getNextStartedActivity call in
		// assertOpens sees only the banner's click.
		drainStarted(shadow);
		banner.onWindowFocusChanged(false); // stops its 6 s timer, which may have fired during a slow start
		ShadowLooper.idleMainLooper();
		// With two images, a single showNext from index 1 wraps back to index 0.
		if (index(banner) != 0) {
			banner.showNext();
		}
		assertOpens(shadow, banner, URL1);

		// A fling from x 200 to x 20 with negative velocity steps back one image, so index 0 wraps
		// to the last image, index 1; onFling returns true because it handled the fling.
		assertTrue(banner.onFling(touch(200), touch(20), -1000, 0));
		assertEquals("right-to-left wraps back to the last image", 1, index(banner));
		assertOpens(shadow, banner, URL2);
		banner.onFling(touch(20), touch(200), 1000, 0);
		assertEquals("left-to-right wraps forward to the first image", 0, index(banner));

		banner.onWindowFocusChanged(false); // a fling restarted the 6 s timer
		// Shortens the delay to 50 ms; regaining focus restarts the timer with the new delay.
		banner.setSwitchingTimeDelay(50);
		banner.onWindowFocusChanged(true);
		// Polls real time for up to 3 s and idles the looper between sleeps so the timer's posted
		// switch can run; the loop ends as soon as the index leaves 0.
		long end = System.currentTimeMillis() + 3000;
		while (index(banner) == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Stops the timer before the assertion, so it cannot move on a second time.
		banner.onWindowFocusChanged(false);
		assertEquals("the timer switched to the next image", 1, index(banner));
	}

	@Test
	public void bannerWithoutImagesStaysEmpty() throws Exception {
		MainActivity activity = GameHost.startFromPlayStore().activity;
		// The name "nothing" yields no images, so flinging and showNext below must leave the index
		// at 0 and add no child view.
		AdBannerView empty = new AdBannerView(activity, "nothing");
		assertTrue(this.<List<?>>field(empty, "drawables").isEmpty());
		empty.onFling(touch(200), touch(20), -1000, 0);
		empty.showNext();
		assertEquals(0, index(empty));
		assertEquals(0, empty.getChildCount());
	}

	@Test
	public void removeAdsButtonStartsAPurchaseThatOnlyAVerifiedAnswerCompletes() throws Exception {
		GameHost host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		host.activity.showBanner();
		List<IabResult> results = new ArrayList<>();
		// The activity's own listener is wrapped, not replaced: each result is recorded and then
		// still passed on, so the real purchase handling runs.
		BillingHelper.OnIabPurchaseFinishedListener original = field(host.activity, "purchaseListener");
		setField(host.activity, "purchaseListener", (BillingHelper.OnIabPurchaseFinishedListener) (result, purchase) -> {
			results.add(result);
			original.onPurchaseFinished(result, purchase);
		});
		// Taps the share icon at (0, -200), then lets 12 frames pass so the group fans out before
		// the remove-ads button at (-70, -130) is tapped.
		host.tap(0, -200);
		host.frames(12);
		host.tap(-70, -130);
		host.frames(8);
		ShadowActivity shadow = shadowOf(host.activity);
		// This first answer comes before any paid item has been registered, and the purchase is
		// not applied.
		answerPurchase(shadow);
		assertAdsStay(host.activity);

		// Registers a paid remove_ads record with a signature; the test expects this answer to
		// fail as well, so the purchase is still not applied.
		InAppBillingService.setPaid("{\"productId\":\"remove_ads\"}", "bm90IHNpZ25lZA==");
		host.activity.purchaseItem(REMOVE_ADS);
		answerPurchase(shadow);
		assertAdsStay(host.activity);
		assertEquals("both answers reached the billing helper through request code 10001", 2, results.size());
		assertTrue(results.get(0).isFailure() && results.get(1).isFailure());
	}

	@Test
	public void aPurchaseBeforeBillingSetupIsDropped() throws Exception {
		MainActivity activity = GameHost.startFromPlayStore().activity;
		// The replacement BillingHelper never ran its setup, so purchaseItem must start no buy
		// screen.
		setField(activity, "billingHelper", new BillingHelper(activity, "key"));
		activity.purchaseItem(REMOVE_ADS);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void billingSetupQueriesTheInventoryAndSkipsUnverifiedPurchases() throws Exception {
		MainActivity activity = GameHost.startFromPlayStore().activity;
		// A paid remove_ads item and a buy intent in the "subs" group are the input for the
		// inventory query that setup runs.
		InAppBillingService.setPaid("{\"productId\":\"remove_ads\"}", "bm90IHNpZ25lZA==");
		InAppBillingService.getBuyIntent(activity.getPackageName(), REMOVE_ADS, "subs", "");
		BillingHelper.QueryInventoryFinishedListener original = field(activity, "inventoryListener");
		List<Object> seen = new ArrayList<>();
		setField(activity, "inventoryListener", (BillingHelper.QueryInventoryFinishedListener) (result, inv) -> {
			seen.add(result);
			seen.add(inv);
			original.onQueryInventoryFinished(result, inv);
		});
		// Runs setup again so that the wrapped listener sees the query. The result is a success,
		// yet "subs" holds no names, because the unverified purchase is skipped.
		ReflectionHelpers.callInstanceMethod(activity, "setupBilling");
		assertTrue(((IabResult) seen.get(0)).isSuccess());
		assertTrue(((ItemRegistry) seen.get(1)).findNamesByGroup("subs").isEmpty());
		assertTrue(this.<BillingHelper>field(activity, "billingHelper").isSetupDone());
	}

	/**
	 * Replaces each network's info with a DISCONNECTED one of the same type, so that every
	 * connectivity check reports offline.
	 */
	private static void goOffline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo n : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/**
	 * Takes the buy screen from the queue, checks its request code 10001 and purchase action, then
	 * feeds back RESULT_OK with that same intent as the data, which routes the answer to the
	 * billing helper.
	 */
	private void answerPurchase(ShadowActivity shadow) {
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertNotNull("the buy screen was started", started);
		assertEquals(10001, started.requestCode);
		assertEquals("com.android.vending.billing.PURCHASE", started.intent.getAction());
		shadow.receiveResult(started.intent, Activity.RESULT_OK, started.intent);
	}

	/**
	 * Purchase not applied: the preference is still false and the real banner is still visible.
	 */
	private void assertAdsStay(MainActivity activity) {
		assertFalse(Prefs.getBoolean("gamepurchase", false));
		assertEquals(View.VISIBLE, this.<View>field(activity, "bannerAd").getVisibility());
	}

	private void assertOpens(ShadowActivity shadow, AdBannerView banner, String url) {
		// A click on the banner must start an ACTION_VIEW intent whose data is the link of the
		// image now shown.
		banner.performClick();
		Intent opened = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(url, opened.getDataString());
	}

	private static void drainStarted(ShadowActivity shadow) {
		// Empties the queue of started activities; the loop body is empty on purpose.
		while (shadow.getNextStartedActivity() != null) {
		}
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the looper lets the dismissal and the button's listener run before the caller
		// checks their effects.
		ShadowLooper.idleMainLooper();
	}

	private static MotionEvent touch(float x) {
		// Only x matters for the flings in these tests; y is fixed at 10, and both the down and
		// event times are now.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0);
	}

	private int index(AdBannerView banner) {
		return this.<Integer>field(banner, "currentIndex");
	}

	/** Pauses and resumes the activity as Android does; libGDX's own GL thread answers its pause. */
	private static void pauseAndResume(Activity activity) {
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
	}

	/**
	 * The type argument is inferred from the caller, so a wrong type fails with a
	 * ClassCastException where the value is used.
	 */
	private <T> T field(Object owner, String name) {
		return ReflectionHelpers.getField(owner, name);
	}

	private static void setField(Object owner, String name, Object value) {
		ReflectionHelpers.setField(owner, name, value);
	}
}
