/*
 * Builds Box2D bodies for the game's object kinds in a given World and tags each with a BodyData
 * holding its ObjectType and, for some kinds, a variant. Each method follows the same order: fill
 * a FixtureDef with a box shape, fill a BodyDef, create the body and its fixture, attach user
 * data, then dispose the shape. Disposing comes after createFixture because the fixture copies the
 * shape's geometry when it is created, while the shape holds native memory that must be freed by
 * hand. Houses, trees, fences, fans, edges and birds are zero-gravity dynamic sensors, platforms
 * are static, and bridges are kinematic.
 */
package game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import game.GameStrings.ObjectType;

import java.util.Random;

public class WorldObjectFactory {

	/**
	 * One generator feeds every random variant, so all creation methods draw from the same
	 * sequence.
	 */
	public static Random random = new Random();

	/**
	 * setAsBox takes half-extents, so this is a 0.4 by 0.7 unit box. Unlike the scenery bodies it
	 * is solid, not a sensor, and it stores the caller's variant instead of a random one.
	 */
	public static Body createTrafficSignal(float x, float y, int variant, World world) {
		FixtureDef fdef = new FixtureDef();
		fdef.restitution = 0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.2f, 0.35f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.active = true;
		bd.gravityScale = 0f;
		bd.type = BodyType.DynamicBody;
		bd.position.x = x;
		bd.position.y = y;
		// Bullet mode turns on continuous collision so a fast body does not pass through others
		// between steps. With allowSleep false the body keeps being simulated even while at rest.
		bd.bullet = true;
		bd.allowSleep = false;
		Body bdy = world.createBody(bd);
		bdy.createFixture(fdef);

		// set user data variant
		BodyData ud = new BodyData(ObjectType.TRAFFIC_SIGNAL);
		ud.variant = variant;
		bdy.setUserData(ud);

		// release
		shape.dispose();

		return bdy;
	}

	/**
	 * Builds a 0.8 by 0.8 unit square tagged HOUSE, with no variant set.
	 */
	public static Body createHouse(float x, float y, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.restitution = 0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.4f, 0.4f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.active = true;
		bd.type = BodyType.DynamicBody;
		bd.position.x = x;
		bd.position.y = y;
		bd.bullet = true;
		bd.allowSleep = false;
		bd.gravityScale = 0;
		Body bdy = world.createBody(bd);
		Fixture fix = bdy.createFixture(fdef);
		// A sensor fixture reports contacts but produces no collision response, so the house never
		// pushes or blocks other bodies.
		fix.setSensor(true);
		bdy.setUserData(new BodyData(ObjectType.HOUSE));

		// release
		shape.dispose();

		return bdy;
	}

	/**
	 * Builds a 0.02-unit sensor box, effectively a point marker at (x, y).
	 */
	public static Body createTree(float x, float y, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.restitution = 0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.01f, 0.01f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.active = true;
		bd.gravityScale = 0f;
		bd.type = BodyType.DynamicBody;
		bd.position.x = x;
		bd.position.y = y;
		bd.allowSleep = false;
		Body bdy = world.createBody(bd);
		Fixture f = bdy.createFixture(fdef);
		f.setSensor(true);

		// set user data & random variant
		BodyData ud = new BodyData(ObjectType.TREE);
		// nextInt(3) yields 0, 1 or 2, which gives three tree variants.
		ud.variant = random.nextInt(3);
		bdy.setUserData(ud);

		// release
		shape.dispose();

		return bdy;
	}

	/**
	 * Identical to createTree except for the FENCE tag and the narrower variant range.
	 */
	public static Body createFence(float x, float y, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.restitution = 0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.01f, 0.01f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.active = true;
		bd.gravityScale = 0f;
		bd.type = BodyType.DynamicBody;
		bd.position.x = x;
		bd.position.y = y;
		bd.allowSleep = false;
		Body bdy = world.createBody(bd);
		Fixture f = bdy.createFixture(fdef);
		f.setSensor(true);

		// set user data & random variant
		BodyData ud = new BodyData(ObjectType.FENCE);
		// nextInt(2) yields 0 or 1.
		ud.variant = random.nextInt(2);
		bdy.setUserData(ud);

		shape.dispose();

		return bdy;
	}

	/**
	 * Same body as createFence, tagged FAN, with variant 0 or 1.
	 */
	public static Body createFan(float x, float y, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.restitution = 0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.01f, 0.01f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.active = true;
		bd.gravityScale = 0f;
		bd.type = BodyType.DynamicBody;
		bd.position.x = x;
		bd.position.y = y;
		bd.allowSleep = false;
		Body bdy = world.createBody(bd);
		Fixture f = bdy.createFixture(fdef);
		f.setSensor(true);

		// set user data & random variant
		BodyData ud = new BodyData(ObjectType.FAN);
		ud.variant = random.nextInt(2);
		bdy.setUserData(ud);

		shape.dispose();

		return bdy;
	}

	/**
	 * Builds an 8 by 0.2 unit static slab with friction 1 for strong grip. The type argument lets
	 * callers tag it with any ObjectType.
	 */
	public static Body createPlatform(Vector2 position, ObjectType type, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.friction = 1f;
		fdef.restitution = 0.0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(4.0f, 0.1f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.bullet = true;
		// Static bodies never move, so the platform is fixed at position.
		bd.type = BodyType.StaticBody;
		// set copies the components, so later changes to the caller's Vector2 do not move the
		// body.
		bd.position.set(position);
		bd.active = true;
		Body bdy = world.createBody(bd);
		bdy.createFixture(fdef);
		bdy.setUserData(new BodyData(type));

		shape.dispose();

		return bdy;
	}

	/**
	 * Builds a 2 by 2 unit static block tagged PLATEFORM_DOWN. createPlatformDownAt builds the
	 * same body from separate coordinates.
	 */
	public static Body createPlatformDown(Vector2 position, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.friction = 1f;
		fdef.restitution = 0.0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(1.0f, 1.0f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.bullet = true;
		bd.type = BodyType.StaticBody;
		bd.position.set(position);
		bd.active = true;
		Body bdy = world.createBody(bd);
		bdy.createFixture(fdef);
		bdy.setUserData(new BodyData(ObjectType.PLATEFORM_DOWN));

		shape.dispose();

		return bdy;
	}
	
	public static Body createPlatformDownAt(float x, float y, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.friction = 1f;
		fdef.restitution = 0.0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(1.0f, 1.0f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.bullet = true;
		bd.type = BodyType.StaticBody;
		bd.position.set(x, y);
		bd.active = true;
		Body bdy = world.createBody(bd);
		bdy.createFixture(fdef);
		bdy.setUserData(new BodyData(ObjectType.PLATEFORM_DOWN));

		shape.dispose();

		return bdy;
	}

	/**
	 * Builds a 2 by 0.16 unit plank tagged BRIDGE, with variant 0 or 1.
	 */
	public static Body createBridge(Vector2 position, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.friction = 1f;
		fdef.restitution = 0.0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(1.0f, 0.08f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.bullet = true;
		// A kinematic body ignores gravity and forces and moves only by velocity set in code, yet
		// it still collides with dynamic bodies.
		bd.type = BodyType.KinematicBody;
		bd.position.set(position);
		bd.active = true;

		Body bdy = world.createBody(bd);
		bdy.createFixture(fdef);
		BodyData ud = new BodyData(ObjectType.BRIDGE);
		ud.variant = random.nextInt(2);
		bdy.setUserData(ud);

		shape.dispose();

		return bdy;
	}

	public static Body createRotatedBridge(Vector2 position, World world) {
		// define body
		FixtureDef fdef = new FixtureDef();
		fdef.friction = 1f;
		fdef.restitution = 0.0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(1.0f, 0.08f);
		fdef.shape = shape;

		// create body
		BodyDef bd = new BodyDef();
		bd.bullet = true;
		bd.type = BodyType.KinematicBody;
		bd.position.set(position);
		bd.active = true;
		// A 90-degree turn stands the plank upright, so it is 0.16 wide and 2 tall. The BRIDGE_2
		// tag keeps it apart from the flat bridge.
		bd.angle = (float) Math.toRadians(90.0f);

		Body bdy = world.createBody(bd);
		bdy.createFixture(fdef);
		BodyData ud = new BodyData(ObjectType.BRIDGE_2);
		ud.variant = random.nextInt(2);
		bdy.setUserData(ud);

		shape.dispose();

		return bdy;
	}

	/**
	 * Builds a tall thin sensor, 0.2 by 10 units. Friction and restitution are left at FixtureDef
	 * defaults.
	 */
	public static Body createEdge(float x, float y, World world) {
		FixtureDef fd = new FixtureDef();
		PolygonShape edge = new PolygonShape();
		edge.setAsBox(0.1f, 5f);

		BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
		bd.gravityScale = 0f;
		bd.bullet = true;
		bd.allowSleep = false;
		bd.position.set(x, y);

		fd.shape = edge;
		Body bdy = world.createBody(bd);
		Fixture f = bdy.createFixture(fd);
		f.setSensor(true);
		bdy.setUserData(new BodyData(ObjectType.EDGE));
		
		edge.dispose();

		return bdy;
	}

	/**
	 * Same as createEdge, but only 0.02 wide and tagged with the caller's type, so one shape can
	 * serve several kinds of boundary.
	 */
	public static Body createTypedEdge(float x, float y, ObjectType type, World world) {
		FixtureDef fd = new FixtureDef();
		PolygonShape edge = new PolygonShape();
		edge.setAsBox(0.01f, 5f);

		BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
		bd.gravityScale = 0f;
		bd.bullet = true;
		bd.allowSleep = false;
		bd.position.set(x, y);

		fd.shape = edge;
		Body bdy = world.createBody(bd);
		Fixture f = bdy.createFixture(fd);
		f.setSensor(true);
		bdy.setUserData(new BodyData(type));

		edge.dispose();

		return bdy;
	}

	/**
	 * Builds a 0.2-unit sensor square that starts moving at the given velocity. With zero gravity
	 * scale and no damping set, it keeps that velocity until code changes it.
	 */
	public static Body createBird(Vector2 birdPos, Vector2 velocity, World world) {
		FixtureDef fdef = new FixtureDef();
		fdef.restitution = 0f;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.1f, 0.1f);
		fdef.shape = shape;

		BodyDef bd = new BodyDef();
		bd.active = true;
		bd.gravityScale = 0f;
		bd.type = BodyType.DynamicBody;
		bd.position.set(birdPos);
		bd.bullet = true;
		bd.allowSleep = false;

		Body bdy = world.createBody(bd);
		Fixture f = bdy.createFixture(fdef);
		f.setSensor(true);
		bdy.setUserData(new BodyData(ObjectType.BIRD));
		// The velocity is applied to the created body, since the BodyDef's own velocity is left
		// unset.
		bdy.setLinearVelocity(velocity);

		shape.dispose();

		return bdy;
	}
	
}
