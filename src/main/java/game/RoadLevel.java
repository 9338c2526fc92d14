/*
 * Runs one endless-road level: it advances the Box2D world's game objects, reacts to collisions,
 * keeps score and ends the run on a crash or when the time-attack clock runs out. Box2D calls
 * beginContact and endContact during a world step; they only set spawn flags, queue bodies and
 * change velocities. The next step() call then destroys the queued bodies, spawns replacements
 * ahead of the car, recycles road segments and drives moving signals and bridges. update() handles
 * per-frame bookkeeping: high score, dust particles, the start of the run and the countdown. The
 * score is sent to an LED controller on the MainGame and, in time attack, submitted through
 * ScoreBoardLoader.
 */
package game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import game.GameStrings.ObjectType;

import java.util.Random;
import java.util.Vector;

/**
 * Registered as the world's contact listener. Object roles come from the BodyData type and variant
 * stored as each body's user data.
 */
public class RoadLevel implements ContactListener {
	/**
	 * Rises by one per scoring event through addScore; never lowered here.
	 */
	private int score;

	private Random random;
	/**
	 * Gaps in world units added after the last signal when a new one is placed; one is picked
	 * uniformly.
	 */
	private float[] spacingChoices = {3f,5f,6f,7f,8f,9f,10f};

	// world objects
	private ObjectType bridgeTypes[] = {
			ObjectType.BRIDGE,
			ObjectType.BRIDGE_2,
	};
	/**
	 * Reused for every bridge spawn instead of allocating a new vector each time.
	 */
	private Vector2 spawnPosition;
	/**
	 * Flags from here to bridgePending are raised inside contact callbacks and cleared by the
	 * matching spawn method in the next step().
	 */
	private boolean spawnPlatform;
	private boolean spawnSignal;
	private boolean spawnSignalPair;
	private boolean spawnTree;
	private boolean spawnFence;
	private boolean spawnFan;
	private boolean bridgePending;
	/**
	 * Bodies to destroy in step(); filled by beginContact, which cannot destroy them while the
	 * world is stepping.
	 */
	private Array<Body> queuedBodies;

	/**
	 * Dust particles; each owns a body that is destroyed when the sprite reports finished.
	 */
	public Vector<BodySprite> sprites;
	/**
	 * Filled only in time attack; nothing here removes entries.
	 */
	public Vector<ScorePopup> scorePopups;
	/**
	 * Set when a variant 1 tree reaches an activator; dustOrigin holds the tree position until
	 * spawnDust reads it.
	 */
	private boolean dustPending;
	private Vector2 dustOrigin = new Vector2();
	private Vector2 dustVelocity = new Vector2();

	public WorldState worldState;
	public GameState runState;
	private GameMode mode;
	/**
	 * Null unless the mode is TIME_ATTACK, so any access must be guarded by a mode check.
	 */
	private CountdownTimer timeAttackTimer;

	/**
	 * Cast to MainGame wherever the LED controller is needed.
	 */
	private Game game;

	/**
	 * Starts in LOADING; the run begins only once update() sees the car lined up with the camera.
	 */
	public RoadLevel(GameMode mode, Game game) {
		this.mode = mode;
		this.game = game;
		if (mode == GameMode.TIME_ATTACK) {
			this.timeAttackTimer = new CountdownTimer();
		}
		this.random = new Random();
		this.spawnPosition = new Vector2();
		this.worldState = new WorldState();
		this.queuedBodies = new Array<Body>();
		this.runState = GameState.LOADING;
		this.sprites = new Vector<BodySprite>();
		this.scorePopups = new Vector<ScorePopup>();
	}

	/**
	 * Returns null outside time attack.
	 */
	public CountdownTimer getTimeAttackTimer() {
		return timeAttackTimer;
	}

	/**
	 * Called once per frame, separate from step(). Once the timer is expired, onTimeUp runs on
	 * every later call.
	 */
	public void update() {
		saveHighscore();
		updateParticles();
		if (runState == GameState.LOADING) {
			startRunningIfReady();
		}
		if (mode == GameMode.TIME_ATTACK) {
			timeAttackTimer.update();
			if (timeAttackTimer.isExpired()) {
				onTimeUp();
			}
		}
	}

	private void startRunningIfReady() {
		// Exact float equality: the car starts only on a frame where its x matches the camera x
		// precisely.
		if (worldState.car.getPosition().x == worldState.camera.position.x) {
			worldState.car.start();
			runState = GameState.RUNNING;
		}
	}

	/**
	 * Walks the list by index so elements can be removed during the loop.
	 */
	private void updateParticles() {
		for (int i = 0; i < sprites.size(); i++) {
			if (sprites.get(i).finished) {
				// After the removal the next sprite shifts into slot i, so i-- makes it the next
				// one checked rather than skipped.
				getWorld().destroyBody(sprites.remove(i--).body);
			} else {
				sprites.get(i).update();
			}
		}
	}

	/**
	 * Each mode has its own stored best; it is overwritten whenever the current score beats it, so
	 * the stored value follows the live score during a run.
	 */
	private void saveHighscore() {
		if (mode == GameMode.TIME_ATTACK) {
			if (score > Prefs.getInt("highscoreTA")) {
				Prefs.putInt("highscoreTA", score);
			}
		} else {
			if (score > Prefs.getInt("highscore")) {
				Prefs.putInt("highscore", score);
			}
		}
	}

	public void render(OrthographicCamera camera) {
		worldState.syncCamera(camera);
		worldState.render();
	}

	/**
	 * Bodies queued by the previous step's callbacks are destroyed first, before the spawn methods
	 * read lastObject, lastPlatform and the first bridge.
	 */
	public void step() {
		destroyQueuedBodies();
		spawnObjects();
		recycleRoadSegment();
		stopFallingBodies();
		updateMovingBodies();
	}

	/**
	 * A signal becomes settled and active once it touches an activator. It is then kept moving up
	 * at 1.5 while its BodyData reports rising.
	 */
	private void updateMovingBodies() {
		for (int i = 0; i < worldState.objects.size(); i++) {
			BodyData data = (BodyData)worldState.objects.get(i).getUserData();
			if (data.settled && data.active) {
				data.update();
				if (data.rising) {
					worldState.objects.get(i).setLinearVelocity(0, 1.5f);
				}
			}
		}
	}

	/**
	 * A BRIDGE rises at 0.7 from a spawn height of -3 and is frozen once y reaches -0.97. A
	 * BRIDGE_2 turns with negative angular velocity and is frozen once its angle drops to zero
	 * degrees.
	 */
	private void stopFallingBodies() {
		for (int i = 0; i < worldState.bridges.size(); i++) {
			Body body = worldState.bridges.get(i);
			BodyData bodyData = (BodyData)body.getUserData();
			if (bodyData.type == ObjectType.BRIDGE) {
				if (!bodyData.settled && body.getPosition().y >= -0.97f) {
					bodyData.settled = true;
					body.setLinearVelocity(0, 0);
				}
			} else {
				// The cast truncates toward zero, so an angle of 0.9° already counts as 0 and
				// stops the rotation.
				if (!bodyData.settled && (int)Math.toDegrees(body.getAngle()) <= 0) {
					bodyData.settled = true;
					body.setAngularVelocity(0);
				}
			}
		}
	}

	// moves the rearmost road segment in front once the camera has passed the middle one
	private void recycleRoadSegment() {
		// The three segments sit 8 apart. Example: rear 0, mid 8, front 16 and camera at 16 gives
		// 16 - 8 = 8, so the rear moves to 24 and the order becomes 8, 16, 24.
		if ((worldState.camera.position.x - worldState.roadMid.getPosition().x) >= 8) {
			Body front = worldState.roadRear;
			worldState.roadRear = worldState.roadMid;
			worldState.roadMid = worldState.roadFront;
			// Keeps the front segment's height and resets the angle to zero.
			front.setTransform(worldState.roadFront.getPosition().x + 8, worldState.roadFront.getPosition().y,0);
			worldState.roadFront = front;
		}
	}

	/**
	 * Checks run in a fixed order, and the first matching pair returns, so each contact triggers
	 * at most one reaction. Contacts where either body has no user data are ignored.
	 */
	@Override
	public void beginContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		if (a != null && b != null) {
			Body aBody = a.getBody();
			Body bBody = b.getBody();
			if (aBody != null && bBody != null) {
				BodyData dataA = (BodyData)aBody.getUserData();
				BodyData dataB = (BodyData)bBody.getUserData();
				if (dataA != null && dataB != null) {
					// An EDGE contact means an object has left the active area. It is queued for
					// destruction and usually raises a flag so a replacement appears ahead.
					if ((dataA.type == ObjectType.EDGE && dataB.type == ObjectType.TRAFFIC_SIGNAL) || (dataB.type == ObjectType.EDGE && dataA.type == ObjectType.TRAFFIC_SIGNAL)) {
						// Variant 0 respawns one signal, variant 1 respawns a pair. The second
						// signal of a pair, variant 2, raises no flag, so each pair is replaced
						// once.
						if (dataA.type == ObjectType.TRAFFIC_SIGNAL) {
							if (dataA.variant == 0) {
								spawnSignal = true;		//signal 1 (single)
							} else if (dataA.variant == 1) {
								spawnSignalPair = true;	//signal pair
							}
						} else {
							if (dataB.variant == 0) {
								spawnSignal = true;		//signal 1 (single)
							} else if (dataB.variant == 1) {
								spawnSignalPair = true;	//signal pair
							}
						}
						// Removing the signal from objects stops updateMovingBodies from touching
						// a body that is about to be destroyed.
						if (dataA.type == ObjectType.EDGE) {
							worldState.objects.remove(bBody);
							queuedBodies.add(bBody);
						} else {
							worldState.objects.remove(aBody);
							queuedBodies.add(aBody);
						}
						return;
					}
					// Platforms, houses, trees, fences and fans are queued without being removed
					// from any list kept here.
					if ((dataA.type == ObjectType.EDGE && dataB.type == ObjectType.PLATEFORM_DOWN) || (dataB.type == ObjectType.EDGE && dataA.type == ObjectType.PLATEFORM_DOWN)) {
						spawnPlatform = true;
						if (dataA.type == ObjectType.EDGE) {
							queuedBodies.add(bBody);
						} else {
							queuedBodies.add(aBody);
						}
						return;
					}
					// Houses raise no flag, so none is spawned to replace them.
					if ((dataA.type == ObjectType.EDGE && dataB.type == ObjectType.HOUSE) || (dataB.type == ObjectType.EDGE && dataA.type == ObjectType.HOUSE)) {
						if (dataA.type == ObjectType.HOUSE) {
							queuedBodies.add(aBody);
						} else {
							queuedBodies.add(bBody);
						}
						return;
					}
					if ((dataA.type == ObjectType.EDGE && dataB.type == ObjectType.TREE) || (dataB.type == ObjectType.EDGE && dataA.type == ObjectType.TREE)) {
						spawnTree = true;
						if (dataA.type == ObjectType.EDGE) {
							queuedBodies.add(bBody);
						} else {
							queuedBodies.add(aBody);
						}
						return;
					}
					if ((dataA.type == ObjectType.EDGE && dataB.type == ObjectType.FENCE) || (dataB.type == ObjectType.EDGE && dataA.type == ObjectType.FENCE)) {
						spawnFence = true;
						if (dataA.type == ObjectType.EDGE) {
							queuedBodies.add(bBody);
						} else {
							queuedBodies.add(aBody);
						}
						return;
					}
					if ((dataA.type == ObjectType.EDGE && dataB.type == ObjectType.FAN) || (dataB.type == ObjectType.EDGE && dataA.type == ObjectType.FAN)) {
						spawnFan = true;
						if (dataA.type == ObjectType.EDGE) {
							queuedBodies.add(bBody);
						} else {
							queuedBodies.add(aBody);
						}
						return;
					}
					// The bridge leaves the bridges list right away, so spawn methods calling
					// bridges.get(0) in this step already see the next bridge.
					if ((dataA.type == ObjectType.EDGE && (dataB.type == ObjectType.BRIDGE || dataB.type == ObjectType.BRIDGE_2)) || (dataB.type == ObjectType.EDGE && (dataA.type == ObjectType.BRIDGE || dataA.type == ObjectType.BRIDGE_2))) {
						bridgePending = true;
						if (dataA.type == ObjectType.EDGE) {
							worldState.bridges.remove(bBody);
							queuedBodies.add(bBody);
						} else {
							worldState.bridges.remove(aBody);
							queuedBodies.add(aBody);
						}
						return;
					}
					// An unsettled bridge starts rising when it meets its activator;
					// stopFallingBodies later stops it. soundPlayed limits the sound to once per
					// bridge.
					if ((dataA.type == ObjectType.BACTIVATER && dataB.type == ObjectType.BRIDGE) || (dataB.type == ObjectType.BACTIVATER && dataA.type == ObjectType.BRIDGE)) {
						if (dataA.type == ObjectType.BRIDGE) {
							if (!dataA.settled) {
								if (!dataA.soundPlayed) {
									dataA.soundPlayed = true;
									AudioManager.getInstance().playBridge();
								}
								aBody.setLinearVelocity(0, 0.7f);
							}
						} else {
							if (!dataB.settled) {
								if (!dataB.soundPlayed) {
									dataB.soundPlayed = true;
									AudioManager.getInstance().playBridge();
								}
								bBody.setLinearVelocity(0, 0.7f);
							}
						}
						return;
					}
					// Same as above for the rotating bridge, which turns at -0.45 rad/s until
					// stopFallingBodies finds it level.
					if ((dataA.type == ObjectType.BACTIVATER && dataB.type == ObjectType.BRIDGE_2) || (dataB.type == ObjectType.BACTIVATER && dataA.type == ObjectType.BRIDGE_2)) {
						if (dataA.type == ObjectType.BRIDGE_2 && !dataA.settled) {
							if (!dataA.soundPlayed) {
								dataA.soundPlayed = true;
								AudioManager.getInstance().playBridge();
							}
							aBody.setAngularVelocity(-0.45f);
							return;
						}
						if (!dataB.settled) {
							if (!dataB.soundPlayed) {
								dataB.soundPlayed = true;
								AudioManager.getInstance().playBridge();
							}
							bBody.setAngularVelocity(-0.45f);
						}
						return;
					}
					// Sets the signal in motion. An already settled signal is left unchanged.
					if ((dataA.type == ObjectType.ACTIVATER && dataB.type == ObjectType.TRAFFIC_SIGNAL) || (dataB.type == ObjectType.ACTIVATER && dataA.type == ObjectType.TRAFFIC_SIGNAL)) {
						if (dataA.type == ObjectType.TRAFFIC_SIGNAL && !dataA.settled) {
							AudioManager.getInstance().playPopo();
							dataA.settled = true;
							dataA.active = true;
							dataA.activate();
							return;
						}
						if (dataB.type == ObjectType.TRAFFIC_SIGNAL && !dataB.settled) {
							dataB.settled = true;
							dataB.active = true;
							dataB.activate();
							AudioManager.getInstance().playPopo();
						}
						return;
					}
					// A moving signal that reaches the upper platform is stopped in place.
					if ( (dataA.type == ObjectType.PLATEFORM_UP && dataB.type == ObjectType.TRAFFIC_SIGNAL) || (dataB.type == ObjectType.PLATEFORM_UP && dataA.type == ObjectType.TRAFFIC_SIGNAL)) {
						if (dataA.type == ObjectType.TRAFFIC_SIGNAL && dataA.settled) {
							aBody.setLinearVelocity(0,0);
							return;
						}
						if (dataB.settled) {
							bBody.setLinearVelocity(0,0);
						}
						return;
					}
					// Passing the deactivator drops the signal back down at 1.5, scores one point
					// and gives a 5 bonus in time attack.
					if ((dataA.type == ObjectType.ODEACTIVATER && dataB.type == ObjectType.TRAFFIC_SIGNAL) || (dataB.type == ObjectType.ODEACTIVATER && dataA.type == ObjectType.TRAFFIC_SIGNAL)) {
						if (dataA.type == ObjectType.TRAFFIC_SIGNAL && dataA.settled) {
							dataA.settled = false;
							dataA.rising = false;
							aBody.setLinearVelocity(0, -1.5f);
							addScore();
							registerBonus(5, aBody.getPosition());
							return;
						}
						if (dataB.settled) {
							dataB.settled = false;
							dataB.rising = false;
							bBody.setLinearVelocity(0, -1.5f);
							addScore();
							registerBonus(5, bBody.getPosition());
						}
						return;
					}
					// A signal resting on a platform or bridge is held still.
					if (((dataA.type == ObjectType.PLATEFORM_DOWN) || (dataA.type == ObjectType.BRIDGE) || (dataA.type == ObjectType.BRIDGE_2)) && (dataB.type == ObjectType.TRAFFIC_SIGNAL) || ((dataB.type == ObjectType.PLATEFORM_DOWN) || (dataB.type == ObjectType.BRIDGE) || (dataB.type == ObjectType.BRIDGE_2)) && (dataA.type == ObjectType.TRAFFIC_SIGNAL)) {
						if (dataA.type == ObjectType.TRAFFIC_SIGNAL) {
							aBody.setLinearVelocity(0,0);
						} else {
							bBody.setLinearVelocity(0,0);
						}
						return;
					}
					// Hitting a signal or house crashes the car. markCarFacing runs before onCrash
					// so the car's variant already shows its direction.
					if (((dataA.type == ObjectType.CAR_BODY) || (dataA.type == ObjectType.WHEEL)) && (dataB.type == ObjectType.TRAFFIC_SIGNAL) || ((dataB.type == ObjectType.CAR_BODY) || (dataB.type == ObjectType.WHEEL)) && (dataA.type == ObjectType.TRAFFIC_SIGNAL)) {
						markCarFacing();
						AudioManager.getInstance().playCarCrash();
						onCrash();
						return;
					}
					if (((dataA.type == ObjectType.CAR_BODY) || (dataA.type == ObjectType.WHEEL)) && (dataB.type == ObjectType.HOUSE) || ((dataB.type == ObjectType.CAR_BODY) || (dataB.type == ObjectType.WHEEL)) && (dataA.type == ObjectType.HOUSE)) {
						markCarFacing();
						AudioManager.getInstance().playCarCrash();
						onCrash();
						return;
					}
					// For trees, scored only marks that dust has been emitted; only variant 1
					// trees emit it, once each.
					if ((dataA.type == ObjectType.ACTIVATER && dataB.type == ObjectType.TREE) || (dataB.type == ObjectType.ACTIVATER && dataA.type == ObjectType.TREE)) {
						if (dataA.type == ObjectType.TREE) {
							if (!dataA.scored) {
								if (dataA.variant == 1) {
									dataA.scored = true;
									dustOrigin.set(aBody.getPosition());
									dustPending = true;
								}
							}
						} else {
							if (!dataB.scored) {
								if (dataB.variant == 1) {
									dataB.scored = true;
									dustOrigin.set(bBody.getPosition());
									dustPending = true;
								}
							}
						}
						return;
					}
					// Only the car body, not a wheel, touching a bridge counts as falling.
					if (((dataA.type == ObjectType.CAR_BODY) && ((dataB.type == ObjectType.BRIDGE) || (dataB.type == ObjectType.BRIDGE_2))) || ((dataB.type == ObjectType.CAR_BODY) && ((dataA.type == ObjectType.BRIDGE) || (dataA.type == ObjectType.BRIDGE_2)))) {
						markCarFacing();
						AudioManager.getInstance().playCarFall();
						onCrash();
						return;
					}
				}
			}
		}
	}

	/**
	 * Achievement checks need the LED controller, so without one only the count changes.
	 */
	private void addScore() {
		score++;
		if (((MainGame)game).ledController == null) return;
		checkAchievements();
	}

	/**
	 * Uses exact matches. Because addScore raises the score by one, each threshold is reached once
	 * per run.
	 */
	private void checkAchievements() {
		if (mode == GameMode.TIME_ATTACK) {
			switch (score) {
				case 25:
					((MainGame)game).ledController.showRank(RiderRank.TA_1_SPEED_DEVIL);
					break;
				case 30:
					((MainGame)game).ledController.showRank(RiderRank.TA_2_FURIOUS_RIDER);
					break;
			}
		} else {
			switch (score) {
				case 30:
					((MainGame) game).ledController.showRank(RiderRank.FF_1_LEARNER);
					break;
				case 50:
					((MainGame) game).ledController.showRank(RiderRank.FF_2_AMATEUR_RIDER);
					break;
				case 100:
					((MainGame) game).ledController.showRank(RiderRank.FF_3_MATURE_DRIVER);
					break;
			}
		}
	}

	/**
	 * The crashed flag keeps the state change and score submission to the first crash. The LED
	 * update and music pause still run on every call.
	 */
	private void onCrash() {
		if (!worldState.car.crashed) {
			worldState.car.crashed = true;
			runState = GameState.CRASHED;
			if (mode == GameMode.TIME_ATTACK) {
				new ScoreBoardLoader().submit(getScore());
			}
		}
		sendLedScore();
		AudioManager.getInstance().pausePlayMusic();
	}

	/**
	 * SIMPLE uses the free-flow display id; every other mode uses the time-attack id.
	 */
	private void sendLedScore() {
		if (((MainGame)game).ledController != null) {
			if (mode == GameMode.SIMPLE) {
				((MainGame) game).ledController.showLedScore(LedMode.LED_ID_FREE_FLOW, getScore());
			} else {
				((MainGame) game).ledController.showLedScore(LedMode.LED_ID_TIME_ATTACK, getScore());
			}
		}
	}

	/**
	 * Sets TIME_UP instead of CRASHED; car state is left unchanged.
	 */
	private void onTimeUp() {
		runState = GameState.TIME_UP;
		if (mode == GameMode.TIME_ATTACK) {
			new ScoreBoardLoader().submit(getScore());
		}
		sendLedScore();
		AudioManager.getInstance().pausePlayMusic();
	}

	/**
	 * Variant 1 records a crash while moving forward or standing still, variant 2 while reversing.
	 */
	private void markCarFacing() {
		if (worldState.car.getSpeed() >= 0) {
			((BodyData)worldState.car.body.getUserData()).variant = 1;
		} else {
			((BodyData)worldState.car.body.getUserData()).variant = 2;
		}
	}

	/**
	 * Only bridges leaving the deactivator are handled; each bridge scores one point and a 10
	 * bonus once, guarded by scored.
	 */
	@Override
	public void endContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		if (a != null && b != null) {
			Body aBody = a.getBody();
			Body bBody = b.getBody();
			if (aBody != null && bBody != null) {
				BodyData dataA = (BodyData)aBody.getUserData();
				BodyData dataB = (BodyData)bBody.getUserData();
				if ((dataA.type == ObjectType.ODEACTIVATER && (dataB.type == ObjectType.BRIDGE || dataB.type == ObjectType.BRIDGE_2)) || (dataB.type == ObjectType.ODEACTIVATER && (dataA.type == ObjectType.BRIDGE || dataA.type == ObjectType.BRIDGE_2))) {
					if (dataA.type == ObjectType.BRIDGE || dataA.type == ObjectType.BRIDGE_2) {
						if (!dataA.scored) {
							addScore();
							registerBonus(10,aBody.getPosition());
							dataA.scored = true;
						}
					} else if (!dataB.scored) {
						addScore();
						registerBonus(10,bBody.getPosition());
						dataB.scored = true;
					}
				}
			}
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold manifold) {}

	@Override
	public void postSolve(Contact contact, ContactImpulse contactImpulse) {}

	/**
	 * Each spawn method checks and clears its own flag, so a step with no flags set spawns
	 * nothing.
	 */
	private void spawnObjects() {
		spawnPlatform();
		spawnBridge();
		spawnSignals();
		spawnTree();
		spawnFence();
		spawnFan();
		spawnDust();
	}

	/**
	 * Picks 3, 4 or 2 particles. Each has a fixed x speed and a random upward y speed in [0.3,
	 * 0.8).
	 */
	private void spawnDust() {
		if (dustPending) {
			dustPending = false;
			switch (this.random.nextInt(3)) {
				case 0:
					dustVelocity.set(0.5f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					dustVelocity.set(0.8f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					dustVelocity.set(0.9f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					break;
				case 1:
					dustVelocity.set(0.5f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					dustVelocity.set(0.8f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					dustVelocity.set(0.9f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					dustVelocity.set(0.6f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					break;
				case 2:
					dustVelocity.set(0.5f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					dustVelocity.set(0.8f, (random.nextFloat()/2)+0.3f);
					sprites.add(new BodySprite(dustOrigin, dustVelocity, getWorld()));
					break;
			}
		}
	}

	/**
	 * Places the fan 5 to 13 units ahead of the car in steps of 2. It is pushed 5 further if that
	 * would put it within 2 units of the first bridge.
	 */
	private void spawnFan() {
		if (spawnFan) {
			spawnFan = false;
			Vector2 carPosition = worldState.car.getPosition();
			Body bridge = worldState.bridges.get(0);
			// Example: car at 10 and nextInt gives 3: 10 + 5 + 6 = 21. If the first bridge is at
			// 20, 21 is within 2, so the fan goes to 26.
			carPosition.x = carPosition.x + 5 + random.nextInt(5)*2;
			if (bridge != null && !isClearOfBridge(carPosition)) {
				carPosition.x += 5;
			}
			WorldObjectFactory.createFan(carPosition.x,-0.4f,getWorld());
		}
	}

	/**
	 * Checks only the first bridge in the list. Positions from bridge x - 2 through bridge x + 2
	 * inclusive count as blocked.
	 */
	private boolean isClearOfBridge(Vector2 position) {
		return position.x < worldState.bridges.get(0).getPosition().x-2 || position.x > worldState.bridges.get(0).getPosition().x+2;
	}

	/**
	 * Same placement rule as the fan, at a lower height.
	 */
	private void spawnFence() {
		if (spawnFence) {
			spawnFence = false;
			Vector2 carPosition = worldState.car.getPosition();
			Body bridge = worldState.bridges.get(0);
			carPosition.x = carPosition.x + 5 + random.nextInt(5)*2;
			if (bridge != null && !isClearOfBridge(carPosition)) {
				carPosition.x += 5;
			}
			WorldObjectFactory.createFence(carPosition.x,-0.8f,getWorld());
		}
	}

	/**
	 * Unlike the fan and fence, the tree always goes a fixed 7 units ahead of the car before the
	 * bridge check.
	 */
	private void spawnTree() {
		if (spawnTree) {
			spawnTree = false;
			Vector2 carPosition = worldState.car.getPosition();
			Body bridge = worldState.bridges.get(0);
			carPosition.x += 7;
			if (bridge != null && !isClearOfBridge(carPosition)) {
				carPosition.x += 5;
			}
			WorldObjectFactory.createTree(carPosition.x,-0.57f,getWorld());
		}
	}

	/**
	 * Signals are spaced from the last placed signal, not the car. If both flags are set in the
	 * same step, the single signal is placed and the pair waits for the next step.
	 */
	private void spawnSignals() {
		if (spawnSignal) {
			spawnSignal = false;
			Vector2 position = worldState.lastObject.getPosition();
			Body bridge = worldState.bridges.get(0);
			// Example: last signal at 40 and a pick of index 2 (gap 6) gives 46; if a bridge sits
			// at 45, it moves to 51.
			position.x += spacingChoices[this.random.nextInt(spacingChoices.length)];
			if (bridge != null && !isClearOfBridge(position)) {
				position.x += 5;
			}
			Body signal = WorldObjectFactory.createTrafficSignal(position.x, -0.55f, 0, worldState.getWorld());
			worldState.lastObject = signal;
			worldState.objects.add(signal);
		} else {
			if (spawnSignalPair) {
				spawnSignalPair = false;
				Vector2 position = worldState.lastObject.getPosition();
				Body bridge = worldState.bridges.get(0);
				position.x += spacingChoices[this.random.nextInt(spacingChoices.length)];
				if (bridge != null && !isClearOfBridge(position)) {
					position.x += 5;
				}
				Body signal = WorldObjectFactory.createTrafficSignal(position.x, -0.55f, 1, worldState.getWorld());
				worldState.lastObject = signal;
				worldState.objects.add(signal);
				// The second signal of the pair, variant 2, is placed 1 or 2 units behind the
				// first. It becomes lastObject, so the next gap is measured from it.
				switch (this.random.nextInt(2)) {
					case 0:
						signal = WorldObjectFactory.createTrafficSignal(position.x+1, -0.55f, 2, worldState.getWorld());
						worldState.lastObject = signal;
						worldState.objects.add(signal);
						break;
					case 1:
						signal = WorldObjectFactory.createTrafficSignal(position.x+2, -0.55f, 2, worldState.getWorld());
						worldState.lastObject = signal;
						worldState.objects.add(signal);
						break;
				}
			}
		}
	}

	/**
	 * New bridges go 2 units past the last platform or bridge and become the goal sensor.
	 */
	private void spawnBridge() {
		if (bridgePending) {
			bridgePending = false;
			Vector2 lastPlatformPos = worldState.lastPlatform.getPosition();
			Body bridge;
			int b = this.random.nextInt(bridgeTypes.length);
			if (bridgeTypes[b] == ObjectType.BRIDGE) {
				// A flat bridge starts low at -3 and rises into place after activation.
				spawnPosition.set(lastPlatformPos.x + 2f, -3f);
				bridge = WorldObjectFactory.createBridge(spawnPosition, worldState.getWorld());
			} else {
				// A rotating bridge starts at road height and swings level after activation.
				spawnPosition.set(lastPlatformPos.x + 2f, -1f);
				bridge = WorldObjectFactory.createRotatedBridge(spawnPosition, worldState.getWorld());
			}
			worldState.lastPlatform = bridge;
			worldState.bridges.add(bridge);
			worldState.goalSensor = bridge;
		}
	}

	/**
	 * The 1.995 step places each new platform slightly less than 2 units after the previous
	 * platform.
	 */
	private void spawnPlatform() {
		if (spawnPlatform) {
			spawnPlatform = false;
			Vector2 lastPlatformPos = worldState.lastPlatform.getPosition();
			worldState.lastPlatform = WorldObjectFactory.createPlatformDownAt(lastPlatformPos.x + 1.995f, -1.9f, worldState.getWorld());
		}
	}

	// bodies are destroyed here, outside the contact callbacks
	private void destroyQueuedBodies() {
		// Destroys in queue order, always taking the head, and leaves the queue empty.
		while (queuedBodies.size > 0) {
			worldState.getWorld().destroyBody(queuedBodies.get(0));
			queuedBodies.removeIndex(0);
		}
	}

	public World getWorld() {
		return worldState.getWorld();
	}

	public int getScore() {
		return score;
	}

	/**
	 * Outside time attack this does nothing. In time attack it adds the bonus to the timer, shows
	 * a popup at a copy of the position, and plays the sound for a 5 or 10 bonus.
	 */
	private void registerBonus(int bonus, Vector2 pos) {
		if (mode == GameMode.TIME_ATTACK) {
			timeAttackTimer.addTime(bonus);
			scorePopups.add(new ScorePopup(bonus, new Vector2(pos)));
			if (bonus == 10) {
				AudioManager.getInstance().playTenPlus();
			} else if (bonus == 5) {
				AudioManager.getInstance().playFivePlus();
			}
		}
	}
}
