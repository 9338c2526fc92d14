package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void fromPlayStoreTheGameRunsItsIntroThenTheMenu() throws Exception {
		GameHost host = GameHost.startFromPlayStore();
		assertFalse(host.activity.isFinishing());
		assertNull(host.game.getScreen());
		host.frames(2);
		assertNull("the intro plays first", host.game.getScreen());
		MainMenuScreen menu = host.until(MainMenuScreen.class);
		System.out.println("Screen reached: " + host.game.getScreen().getClass().getSimpleName());
		assertEquals(MenuOption.NONE, menu.screenState);
		assertNotNull(host.activity.getTracker());
	}

	@Test
	public void fromAnywhereElseTheActivityFinishesAfterSetup() throws Exception {
		GameHost host = GameHost.start(null);
		assertTrue(host.activity.isFinishing());
	}
}
