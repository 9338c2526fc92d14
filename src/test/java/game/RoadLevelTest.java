/*
 * Runs rounds the way PlayScreen does and checks RoadLevel's world: the camera follows the car,
 * road pieces and objects recycle, input makes the car accelerate and brake, and signals, bridges
 * and trees react to their contacts. The scoring, bonus, crash and time-up rules are checked too.
 * startRound waits for the menu, swaps in mock AudioManager and PlayServicesCallbacks so sounds
 * and reported scores can be verified, and then runs frames until loading ends. Contacts are built
 * as mocks from each body's first fixture and passed straight to beginContact or endContact, often
 * in both fixture orders to show that an effect happens only once. moveCarBy teleports the car's
 * body and wheels so a test can reach a given x at rest.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;

import game.GameStrings.ObjectType;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A round as PlayScreen runs it: the world, the car and the rules of RoadLevel's contacts. */
@RunWith(RobolectricTestRunner.class)
public class RoadLevelTest {
	private GameHost host;
	private PlayScreen screen;
	private RoadLevel level;
	/**
	 * Installed as the static AudioManager singleton after the menu appears, so only the round's
	 * sounds reach this mock.
	 */
	private final AudioManager audio = mock(AudioManager.class);
	private final PlayServicesCallbacks services = mock(PlayServicesCallbacks.class);

	/**
	 * The menu has to appear first so the game is ready; the PlayScreen is then built and set
	 * directly, skipping the menu taps.
	 */
	private void startRound(GameMode mode) throws Exception {
		host = GameHost.startFromPlayStore();
		host.until(MainMenuScreen.class);
		setStatic(AudioManager.class, "instance", audio);
		host.game.setPlayServicesCallbacks(services);
		screen = new PlayScreen(host.game, mode);
		host.game.setScreen(screen);
		level = (RoadLevel) get(screen, "session");
		for (int i = 0; i < 300 && level.runState == GameState.LOADING; i++) {
			host.frames(1);
		}
		assertEquals(GameState.RUNNING, level.runState);
	}

	@After
	public void realAudioAgain() throws Exception {
		// Clears the static so the mock does not carry over into other tests.
		setStatic(AudioManager.class, "instance", null);
	}

	@Test
	public void roundLoadsUntilTheCarIsLevelWithTheCameraThenTheCameraFollowsAndTheRoadRecycles() throws Exception {
		startRound(GameMode.SIMPLE);
		// Loading ends exactly when the car's x equals the camera's x.
		assertEquals(level.worldState.camera.position.x, level.worldState.car.getPosition().x, 0f);
		Body rear = level.worldState.roadRear;
		Sprite firstTile = (Sprite) get(screen, "bgTile1");
		// After the car jumps 10 ahead, the world camera follows at car x * 100 within 1; the
		// road's rear body becomes the front, and the first background tile is replaced.
		moveCarBy(10);
		host.frames(3);
		OrthographicCamera worldCamera = (OrthographicCamera) get(screen, "worldCamera");
		assertEquals(level.worldState.car.getPosition().x * 100, worldCamera.position.x, 1f);
		assertSame(rear, level.worldState.roadFront);
		assertNotSame(firstTile, get(screen, "bgTile1"));
		// renderBodies must cope with a body list that holds no car.
		new WorldRenderer(level).renderBodies(new Array<Body>()); // a world with no car
	}

	@Test
	public void holdingAcceleratesAndReleasingBrakes() throws Exception {
		startRound(GameMode.SIMPLE);
		// Holding for 30 frames gets the speed above 1; after release, 40 frames bring it back to
		// about 0.
		Gdx.input.getInputProcessor().touchDown(400, 300, 0, 0);
		host.frames(30);
		assertTrue(level.worldState.car.getSpeed() > 1);
		Gdx.input.getInputProcessor().touchUp(400, 300, 0, 0);
		host.frames(40);
		assertEquals(0, level.worldState.car.getSpeed(), 0.1f);
	}

	@Test
	public void aSignalTurnsGreenRisesAndScoresWithABonusOncePassed() throws Exception {
		startRound(GameMode.TIME_ATTACK);
		Body signal = bodyAt(ObjectType.TRAFFIC_SIGNAL, 5);
		BodyData data = (BodyData) signal.getUserData();
		// Putting the car at x 3.9 brings the signal at x 5 into reach: the siren sound plays and
		// the signal settles, still neither yellow nor green.
		moveCarBy(3.9f - level.worldState.car.getPosition().x);
		host.frames(3);
		verify(audio).playPopo();
		assertTrue(data.settled && !data.isYellow && !data.isGreen);
		// The signal's colour changes follow wall-clock time, so the test sleeps for real: yellow
		// after 600 ms, then green and raised above y 0.4 after another 500 ms and 60 frames.
		Thread.sleep(600);
		host.frames(1);
		assertTrue(data.isYellow);
		Thread.sleep(500);
		host.frames(60);
		assertTrue(data.isGreen);
		assertTrue(signal.getPosition().y > 0.4f);
		// Passing the signal at x 5.8 scores 1 and shows a 5-second bonus popup. With the timer
		// not yet started, 35 here and 40 in the bridge test both work out to 30 plus the bonus.
		moveCarBy(5.8f - level.worldState.car.getPosition().x);
		host.frames(3);
		assertEquals(1, level.getScore());
		assertEquals(35, level.getTimeAttackTimer().remainingSeconds);
		assertEquals(5, level.scorePopups.get(0).value);
		verify(audio).playFivePlus();
		// Once passed, the signal sinks back down.
		assertTrue(signal.getLinearVelocity().y < 0);
	}

	@Test
	public void theBridgeRisesAsTheCarNearsAndScoresTenSecondsOncePassed() throws Exception {
		startRound(GameMode.TIME_ATTACK);
		Body bridge = level.worldState.bridges.get(0);
		// At x 19.2 the bridge starts to rise; 200 frames, 10 s, let it settle at y about -0.97.
		moveCarBy(19.2f - level.worldState.car.getPosition().x);
		host.frames(200);
		verify(audio).playBridge();
		assertTrue(((BodyData) bridge.getUserData()).settled);
		assertEquals(-0.97f, bridge.getPosition().y, 0.02f);
		// Moving past the bridge in two steps, with frames between them, lets its contacts happen
		// before the score and the 10-second bonus are checked.
		moveCarBy(23f - level.worldState.car.getPosition().x);
		host.frames(3);
		moveCarBy(25f - level.worldState.car.getPosition().x);
		host.frames(3);
		assertEquals(1, level.getScore());
		assertEquals(40, level.getTimeAttackTimer().remainingSeconds);
		assertEquals(GameState.RUNNING, level.runState);
	}

	@Test
	public void drivingIntoARedSignalCrashesAndHandsOnTheScore() throws Exception {
		startRound(GameMode.TIME_ATTACK);
		// Held acceleration drives the car into the first signal while it is still red.
		Gdx.input.getInputProcessor().touchDown(400, 300, 0, 0);
		for (int i = 0; i < 300 && level.runState == GameState.RUNNING; i++) {
			host.frames(1);
		}
		assertEquals(GameState.CRASHED, level.runState);
		verify(audio, atLeastOnce()).playCarCrash();
		// Nothing was passed, so the reported time-attack score is 0; variant 1 marks the car body
		// after this crash, and one record is saved to the scoreboard.
		verify(services, atLeastOnce()).showLedScore(LedMode.LED_ID_TIME_ATTACK, 0);
		assertEquals(1, ((BodyData) level.worldState.car.body.getUserData()).variant);
		assertEquals(1, new ScoreBoardLoader().load().getRecords().length);
		float x = level.worldState.car.getPosition().x;
		host.frames(10);
		assertEquals("the world stands still after the crash", x, level.worldState.car.getPosition().x, 0f);
	}

	@Test
	public void timeAttackCountsDownFromTheFirstTapToTimeUp() throws Exception {
		startRound(GameMode.TIME_ATTACK);
		CountdownTimer timer = level.getTimeAttackTimer();
		host.frames(5);
		assertFalse(timer.hasStarted());
		host.tap(0, 0);
		host.frames(1);
		assertTrue(timer.hasStarted());
		// With one second left and 1.1 s of real sleep, a single frame reaches TIME_UP and reports
		// the score.
		timer.remainingSeconds = 1;
		Thread.sleep(1100);
		host.frames(1);
		assertEquals(GameState.TIME_UP, level.runState);
		verify(services).showLedScore(LedMode.LED_ID_TIME_ATTACK, 0);
	}

	@Test
	public void contactsWithTheEdgeRemoveObjectsAndSpawnTheirReplacementsAhead() throws Exception {
		startRound(GameMode.SIMPLE);
		Body edge = level.worldState.resetBarrier;
		// Signals at x -10 and -12 lie behind the car; the edge is contact fixture A for the first
		// and fixture B for the second.
		Body single = bodyAt(ObjectType.TRAFFIC_SIGNAL, -10), pair = bodyAt(ObjectType.TRAFFIC_SIGNAL, -12);
		float last = level.worldState.lastObject.getPosition().x;
		level.beginContact(contact(edge, single));
		level.beginContact(contact(pair, edge));
		// Removal from the object list happens inside beginContact, while the replacement only
		// appears after step.
		assertFalse(level.worldState.objects.contains(single));
		level.step();
		// Five objects, minus the two removed, plus one spawned beyond the previous last object.
		assertEquals(5 - 2 + 1, level.worldState.objects.size());
		assertTrue(level.worldState.lastObject.getPosition().x > last);

		// Platform tiles lie 1.995 apart, so the tile at -6 * 1.995 is recycled to 1.995 past the
		// previous last platform.
		Body platform = level.worldState.lastPlatform, tile = bodyAt(ObjectType.PLATEFORM_DOWN, -6 * 1.995f);
		level.beginContact(contact(edge, tile));
		level.step();
		assertEquals(platform.getPosition().x + 1.995f, level.worldState.lastPlatform.getPosition().x, 0.001f);

		// Trees, fences and fans are removed and spawned again, so their counts stay the same; the
		// house at -4 is not replaced, so its count drops to 0.
		for (ObjectType type : new ObjectType[] {ObjectType.TREE, ObjectType.FENCE, ObjectType.FAN}) {
			int count = count(type);
			level.beginContact(contact(edge, bodyAt(type, Float.NaN)));
			level.step();
			assertEquals(type.name(), count, count(type));
		}
		level.beginContact(contact(bodyAt(ObjectType.HOUSE, -4), edge));
		level.step();
		assertEquals(0, count(ObjectType.HOUSE));

		float lastX = level.worldState.lastPlatform.getPosition().x;
		// The bridge leaves the bridges list at once; after step a bridge is back as the last
		// platform, 2 past the previous one.
		level.beginContact(contact(edge, level.worldState.bridges.get(0)));
		assertTrue(level.worldState.bridges.isEmpty());
		level.step();
		assertEquals(1, level.worldState.bridges.size());
		assertSame(level.worldState.lastPlatform, level.worldState.bridges.get(0));
		assertEquals(lastX + 2, level.worldState.lastPlatform.getPosition().x, 0.001f);
	}

	@Test
	public void activatorsSwitchOnSignalsBridgesAndTreesOnce() throws Exception {
		startRound(GameMode.SIMPLE);
		WorldStateEdges edges = new WorldStateEdges();
		Body bridge2 = WorldObjectFactory.createRotatedBridge(new Vector2(30, -1), level.getWorld());
		// Both fixture orders of the activator contact the rotated bridge, yet it turns at -0.45
		// and the bridge sound plays only once.
		level.beginContact(contact(edges.bActivator, bridge2));
		level.beginContact(contact(bridge2, edges.bActivator));
		assertEquals(-0.45f, bridge2.getAngularVelocity(), 0.001f);
		verify(audio, times(1)).playBridge();

		Body tree = bodyAt(ObjectType.TREE, 4);
		((BodyData) tree.getUserData()).variant = 1;
		// Two activations of the variant-1 tree add 2 to 4 dust sprites, and every sprite is gone
		// within 70 frames, 3.5 s.
		int before = level.sprites.size(); // the tree at 0 may have given dust as the car drove in
		level.beginContact(contact(level.worldState.activator, tree));
		level.beginContact(contact(level.worldState.activator, tree));
		level.step();
		int dust = level.sprites.size() - before;
		assertTrue(dust >= 2 && dust <= 4);
		host.frames(70);
		assertEquals(0, level.sprites.size());

		Body signal = bodyAt(ObjectType.TRAFFIC_SIGNAL, 15);
		// Both orders activate the signal but the siren plays once; touching roadMid stops its
		// upward motion.
		level.beginContact(contact(signal, level.worldState.activator));
		level.beginContact(contact(level.worldState.activator, signal));
		verify(audio, times(1)).playPopo();
		signal.setLinearVelocity(0, 1.5f);
		level.beginContact(contact(level.worldState.roadMid, signal));
		assertEquals(0, signal.getLinearVelocity().y, 0f);
	}

	@Test
	public void passingScoresOnceAndTheThresholdsReachTheRanks() throws Exception {
		startRound(GameMode.SIMPLE);
		WorldStateEdges edges = new WorldStateEdges();
		Body bridge = level.worldState.bridges.get(0);
		// Passing the deactivator in both orders scores the bridge only once.
		level.endContact(contact(edges.deactivator, bridge));
		level.endContact(contact(bridge, edges.deactivator));
		assertEquals(1, level.getScore());
		Body signal = bodyAt(ObjectType.TRAFFIC_SIGNAL, 5);
		level.beginContact(contact(edges.deactivator, signal));
		assertEquals("an unsettled signal does not score", 1, level.getScore());
		// Starting from 29, the next pass reaches 30, which brings the FF_1_LEARNER rank; the pass
		// is given twice but counts once.
		setField(level, "score", 29);
		((BodyData) signal.getUserData()).settled = true;
		level.beginContact(contact(signal, edges.deactivator));
		level.beginContact(contact(signal, edges.deactivator));
		assertEquals(30, level.getScore());
		verify(services).showRank(RiderRank.FF_1_LEARNER);
		// After one frame the high score is stored under "highscore" only, and "highscoreTA" stays
		// 0 outside time attack.
		host.frames(1);
		assertEquals(30, Prefs.getInt("highscore"));
		assertEquals(0, Prefs.getInt("highscoreTA"));
		assertTrue("no bonus outside time attack", level.scorePopups.isEmpty());
	}

	@Test
	public void theCarCrashesIntoTheHouseBackwardsAndFallsOntoABridgeOnlyWithItsBody() throws Exception {
		startRound(GameMode.SIMPLE);
		Body car = level.worldState.car.body, bridge = level.worldState.bridges.get(0);
		Body wheel = bodyAt(ObjectType.WHEEL, Float.NaN);
		// A wheel touching the bridge does not make the car fall; only the car body does.
		level.beginContact(contact(wheel, bridge));
		assertEquals(GameState.RUNNING, level.runState);
		// Moving backwards into the house with a wheel crashes the car and sets body variant 2;
		// the later fall plays its own sound but no second crash.
		car.setLinearVelocity(-1, 0);
		level.beginContact(contact(bodyAt(ObjectType.HOUSE, -4), wheel));
		assertEquals(GameState.CRASHED, level.runState);
		assertEquals(2, ((BodyData) car.getUserData()).variant);
		level.beginContact(contact(car, bridge));
		verify(audio).playCarFall();
		verify(audio, times(1)).playCarCrash();
		// The free-flow score 0 is reported twice and no rank is shown.
		verify(services, times(2)).showLedScore(LedMode.LED_ID_FREE_FLOW, 0);
		verify(services, never()).showRank(RiderRank.FF_1_LEARNER);
	}

	/** The activator edges that WorldState keeps private. */
	private class WorldStateEdges {
		/**
		 * Read after startRound, because the initialiser reads level's world state.
		 */
		final Body bActivator = (Body) get(level.worldState, "bActivator");
		final Body deactivator = (Body) get(level.worldState, "deactivator");
	}

	private void moveCarBy(float dx) {
		// Iterates over a copy of the body list. Each car part is set to angle 0 and stopped, so
		// the car sits at the new x at rest.
		for (Body body : new Array<Body>(level.worldState.getBodies())) {
			ObjectType type = ((BodyData) body.getUserData()).type;
			if (type == ObjectType.CAR_BODY || type == ObjectType.WHEEL) {
				body.setTransform(body.getPosition().x + dx, body.getPosition().y, 0);
				body.setLinearVelocity(0, 0);
				body.setAngularVelocity(0);
			}
		}
	}

	/** The body of that type at x (any x for NaN). */
	private Body bodyAt(ObjectType type, float x) {
		// Returns the first body whose type matches and whose x lies within 0.01 of the given x;
		// it throws when no body qualifies.
		for (Body body : level.worldState.getBodies()) {
			if (((BodyData) body.getUserData()).type == type && (Float.isNaN(x) || Math.abs(body.getPosition().x - x) < 0.01f)) {
				return body;
			}
		}
		throw new AssertionError("no " + type + " at " + x);
	}

	private int count(ObjectType type) {
		int count = 0;
		for (Body body : level.worldState.getBodies()) {
			count += ((BodyData) body.getUserData()).type == type ? 1 : 0;
		}
		return count;
	}

	private static Contact contact(Body a, Body b) {
		// Only fixtures A and B are stubbed, each the first fixture of its body, in the order the
		// bodies are given.
		Contact contact = mock(Contact.class);
		when(contact.getFixtureA()).thenReturn(a.getFixtureList().first());
		when(contact.getFixtureB()).thenReturn(b.getFixtureList().first());
		return contact;
	}

	/**
	 * Wraps reflection errors in an AssertionError, which needs no throws clause, so field
	 * initialisers such as WorldStateEdges can call it.
	 */
	private static Object get(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void setField(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null target sets the static field.
		field.set(null, value);
	}
}
