/*
 * Builds and runs the physics side of the game: it loads a Box2D world from a scene file, creates
 * the player controller on that scene, then adds ground, sensor edges, platforms and scenery
 * bodies. Each frame, update pans the camera and drags the sensor edges along with the car, step
 * advances physics, and render draws debug outlines. The physics camera works in world units, and
 * syncCamera maps a pixel camera onto it at 100 pixels per unit. Trees, fans, fences and the house
 * are kept in no field, so they live only in the world.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.RubeSceneLoader;
import game.GameStrings.ObjectType;

import java.util.Vector;

public class WorldState {
	private final float			speedLimit	= 10;
	/**
	 * This camera works in world units, 8 wide and 4.8 high, and initViews tilts it by 10 degrees.
	 */
	public OrthographicCamera	camera;
	public PlayerController		car;
	private World				world;
	private RubeScene			scene;

	public Body					lastObject;
	public Body					lastPlatform;
	public Body					roadMid;
	public Body					roadRear;
	public Body					roadFront;
	public Body					activator;
	private Body				bActivator;
	private Body				deactivator;
	public Body					resetBarrier;
	
	private Box2DDebugRenderer debugRenderer;
	public Vector<Body>			bridges;
	public Vector<Body>			objects;
	/**
	 * Reused by getBodies, so each call fills the same array instead of allocating a new one.
	 */
	private Array<Body>			bodyBuffer	= new Array<Body>();
	public Body					goalSensor;

	public WorldState() {
		initAll();
	}

	private void initAll() {
		initViews();
		setup();
	}

	private void initViews() {
		bridges = new Vector<Body>();
		objects = new Vector<Body>();
		debugRenderer = new Box2DDebugRenderer();

		camera = new OrthographicCamera(8, 4.8f);
		camera.rotate(10);
		camera.update();
	}

	/**
	 * Order matters: loadScene sets scene and world, which the controller and every body factory
	 * need. Running either earlier would pass null.
	 */
	private void setup() {
		loadScene();
		createController();
		createBodies();
	}

	private void createBodies() {
		createGround();
		createActivators();
		createPlatforms();
		createResetBarrier();
		createTrees();
		createFans();
		createFences();
		createTrafficSignals();
		createHouse();
	}

	private void createHouse() {
		WorldObjectFactory.createHouse(-4, -.5f, getWorld());
	}

	private void loadScene() {
		scene = new RubeSceneLoader().loadScene(Gdx.files.internal("data/world.json"));
		world = scene.getWorld();
	}

	private void createResetBarrier() {
		// Placed at x -20, the same offset that followPlayer keeps from the car.
		resetBarrier = WorldObjectFactory.createEdge(-20, 0, world);
	}

	private void createPlatforms() {
		roadRear = WorldObjectFactory.createPlatform(new Vector2(-8, 1.25f), ObjectType.PLATEFORM_UP, world);
		roadMid = WorldObjectFactory.createPlatform(new Vector2(0, 1.25f), ObjectType.PLATEFORM_UP, world);
		roadFront = WorldObjectFactory.createPlatform(new Vector2(8, 1.25f), ObjectType.PLATEFORM_UP, world);
	}

	private void createActivators() {
		// Created at x 1, 2 and -0.75, the same offsets from the car that followPlayer applies
		// each frame.
		activator = WorldObjectFactory.createTypedEdge(1, 0, ObjectType.ACTIVATER, getWorld());
		bActivator = WorldObjectFactory.createTypedEdge(2, 0, ObjectType.BACTIVATER, getWorld());
		deactivator = WorldObjectFactory.createTypedEdge(-.75f, 0, ObjectType.ODEACTIVATER, getWorld());
	}

	private void createTrees() {
		WorldObjectFactory.createTree(0, -.57f, getWorld());
		WorldObjectFactory.createTree(4, -.57f, getWorld());
		WorldObjectFactory.createTree(8, -.57f, getWorld());
		WorldObjectFactory.createTree(15, -.57f, getWorld());
		WorldObjectFactory.createTree(18, -.57f, getWorld());
	}

	private void createFences() {
		WorldObjectFactory.createFence(-5, -.8f, getWorld());
		WorldObjectFactory.createFence(15, -.8f, getWorld());

	}

	private void createFans() {
		WorldObjectFactory.createFan(4, -.4f, getWorld());
		WorldObjectFactory.createFan(16, -.4f, getWorld());
	}

	private void createTrafficSignals() {
		objects.add(WorldObjectFactory.createTrafficSignal(-12, -.55f, 1, world));
		objects.add(WorldObjectFactory.createTrafficSignal(-10, -.55f, 0, world));
		objects.add(WorldObjectFactory.createTrafficSignal(-8, -.55f, 0, world));
		objects.add(WorldObjectFactory.createTrafficSignal(5, -.55f, 0, world));
		// lastObject is also in objects, so it is one of the five signals.
		objects.add(lastObject = WorldObjectFactory.createTrafficSignal(15, -.55f, 1, world));
	}

	private void createGround() {
		// Runs i from -6 to 16, which gives 23 tiles spaced 1.995 apart, so i = -6 sits at x
		// -11.97. The tile at i = 11 (x 21.945, y -3) is the bridge, which is also stored as
		// goalSensor. Every other tile is a lower platform at y -1.9.
		for (int i = -6; i < 17; i++) {
			if(i==11){
				bridges.add(goalSensor = WorldObjectFactory.createBridge(new Vector2(i * 1.995f, -3), world));
			} else {
				// lastPlatform is overwritten on each pass, so it ends up holding the last tile, at
				// i = 16.
				lastPlatform = WorldObjectFactory.createPlatformDown(new Vector2(i * 1.995f, -1.9f), world);
			}
			
		}
	}

	private void createController() {
		car = new PlayerController(scene);
	}

	public void update() {
		if (needsCameraScroll()) {
			camera.position.x = car.getPosition().x;
			camera.update();
		}
		followPlayer();
	}

	public boolean needsCameraScroll() {
		// True once the car is at least 3.00198 units from its anchor on x. For example, car at 5
		// and anchor at 1 gives 4, so update centres the camera on x 5.
		return Math.abs(car.getPosition().x - car.anchor.x) >= 3.00198f;
	}

	private void followPlayer() {
		// Each sensor keeps a fixed x offset from the car at y 0, and its angle is reset to 0.
		resetBarrier.setTransform(car.getPosition().x + -20, 0, 0);
		activator.setTransform(car.getPosition().x + 1, 0, 0);
		deactivator.setTransform(car.getPosition().x + -.75f, 0, 0);
		bActivator.setTransform(car.getPosition().x + 2, 0, 0);
	}

	public void render() {
		debugRenderer.render(world, camera.combined);
	}

	public void step() {
		// Uses a fixed 1/60 s step with 8 velocity and 3 position iterations, regardless of the
		// real frame time.
		world.step(1 / 60f, 8, 3);
	}

	public World getWorld() {
		return world;
	}

	public void syncCamera(OrthographicCamera pixelCamera) {
		Vector3 pos = pixelCamera.position;
		// Divides by 100 to turn pixels into world units. For example, a pixel camera at (400,
		// 240) with an 800 by 480 viewport maps to (4, 2.4) and 8 by 4.8, which matches the size
		// set in initViews.
		camera.position.set(pos.x / 100f, pos.y / 100f, 0);
		camera.zoom = pixelCamera.zoom;
		camera.viewportHeight = pixelCamera.viewportHeight / 100f;
		camera.viewportWidth = pixelCamera.viewportWidth / 100f;
		camera.update();
	}

	public Array<Body> getBodies() {
		// The libGDX call replaces the buffer's contents, so the returned array is overwritten by
		// the next call and should not be kept.
		world.getBodies(bodyBuffer);
		return bodyBuffer;
	}
}
