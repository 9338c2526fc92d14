/*
 * Checks how MainActivity starts under Robolectric. Started from the Play Store, it stays open,
 * adds its views, finishes billing setup and creates the Play Games helper. It then plays the
 * intro with no screen set before reaching the main menu. Started with null, it finishes after
 * setup.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.pelrezo.toycar.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void fromPlayStoreTheGameRunsItsIntroThenTheMenu() throws Exception {
		GameHost host = GameHost.startFromPlayStore();
		assertFalse(host.activity.isFinishing());
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		// At least three children: the game's view plus two banners.
		assertTrue("the game's view, the network banner and the fallback banner", content.getChildCount() >= 3);
		Field billing = MainActivity.class.getDeclaredField("billingHelper");
		billing.setAccessible(true);
		assertTrue(((BillingHelper) billing.get(host.activity)).isSetupDone());
		assertNotNull("the Play Games helper", ReflectionHelpers.getField(host.activity, "gameHelper"));
		assertNull(host.game.getScreen());
		host.frames(2);
		assertNull("the intro plays first", host.game.getScreen());
		// getInstance with the same tween manager returns the intro the game keeps, not a new one.
		assertSame("the intro is kept", ReflectionHelpers.getField(host.game, "intro"),
				IntroAnimation.getInstance(ReflectionHelpers.getField(host.game, "tweenManager"), 800, 480));
		MainMenuScreen menu = host.until(MainMenuScreen.class);
		System.out.println("Screen reached: " + host.game.getScreen().getClass().getSimpleName());
		assertEquals(MenuOption.NONE, menu.screenState);
		assertNotNull(host.activity.getFacebookManager());
	}

	@Test
	public void fromAnywhereElseTheActivityFinishesAfterSetup() throws Exception {
		// Any start other than from the Play Store ends the activity.
		GameHost host = GameHost.start(null);
		assertTrue(host.activity.isFinishing());
	}
}
