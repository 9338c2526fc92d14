package com.gushikustudios.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.gushikustudios.rube.RubeScene;

/**
 * Stand-in for the RUBE scene loader (not served by any registry): reads the part of the RUBE
 * JSON format that the game's data uses (world gravity; bodies with type, position, angle and
 * circle or polygon fixtures; wheel joints) into a real Box2D world.
 */
public class RubeSceneLoader {

	public RubeScene loadScene(FileHandle file) {
		JsonValue json = new JsonReader().parse(file);
		RubeScene scene = new RubeScene(new World(vector(json.get("gravity")), json.getBoolean("allowSleep", true)));
		Array<Body> bodies = new Array<Body>();
		for (JsonValue bodyJson = json.getChild("body"); bodyJson != null; bodyJson = bodyJson.next) {
			Body body = loadBody(scene.getWorld(), bodyJson);
			bodies.add(body);
			scene.addBody(bodyJson.getString("name", ""), body);
		}
		for (JsonValue jointJson = json.getChild("joint"); jointJson != null; jointJson = jointJson.next) {
			scene.addJoint(scene.getWorld().createJoint(wheelJoint(jointJson, bodies)));
		}
		return scene;
	}

	/** RUBE body types: 0 static, 1 kinematic, 2 dynamic. */
	private Body loadBody(World world, JsonValue json) {
		BodyDef def = new BodyDef();
		int type = json.getInt("type", 0);
		// Only the body type, position and angle are read from the body here; the published RUBE
		// loader also reads damping, velocities, fixed rotation and the bullet flag, and this stub
		// leaves those at the BodyDef defaults.
		def.type = type == 2 ? BodyDef.BodyType.DynamicBody : type == 1 ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.StaticBody;
		def.position.set(vector(json.get("position")));
		def.angle = json.getFloat("angle", 0);
		Body body = world.createBody(def);
		for (JsonValue fixtureJson = json.getChild("fixture"); fixtureJson != null; fixtureJson = fixtureJson.next) {
			FixtureDef fixture = new FixtureDef();
			fixture.density = fixtureJson.getFloat("density", 0);
			fixture.friction = fixtureJson.getFloat("friction", 0.2f);
			fixture.restitution = fixtureJson.getFloat("restitution", 0);
			fixture.isSensor = fixtureJson.getBoolean("sensor", false);
			fixture.shape = shape(fixtureJson);
			body.createFixture(fixture);
			fixture.shape.dispose();
		}
		return body;
	}

	private Shape shape(JsonValue fixture) {
		JsonValue circle = fixture.get("circle");
		if (circle != null) {
			CircleShape shape = new CircleShape();
			shape.setPosition(vector(circle.get("center")));
			shape.setRadius(circle.getFloat("radius"));
			return shape;
		}
		JsonValue polygon = fixture.get("polygon");
		if (polygon == null) {
			// Chain and edge fixtures reach this line and throw, while the published RUBE loader
			// builds chain shapes for them.
			throw new GdxRuntimeException("Fixture has neither a circle nor a polygon: " + fixture);
		}
		float[] xs = polygon.get("vertices").get("x").asFloatArray();
		float[] ys = polygon.get("vertices").get("y").asFloatArray();
		float[] vertices = new float[xs.length * 2];
		for (int i = 0; i < xs.length; i++) {
			vertices[i * 2] = xs[i];
			vertices[i * 2 + 1] = ys[i];
		}
		PolygonShape shape = new PolygonShape();
		shape.set(vertices);
		return shape;
	}

	/** bodyA and bodyB are indices into the file's body list. */
	private WheelJointDef wheelJoint(JsonValue json, Array<Body> bodies) {
		// Every joint type but wheel throws here; the published RUBE loader also builds revolute,
		// prismatic, weld and other joint types.
		if (!"wheel".equals(json.getString("type"))) {
			throw new GdxRuntimeException("Unsupported joint type: " + json.getString("type"));
		}
		WheelJointDef def = new WheelJointDef();
		def.bodyA = bodies.get(json.getInt("bodyA"));
		def.bodyB = bodies.get(json.getInt("bodyB"));
		def.collideConnected = json.getBoolean("collideConnected", false);
		def.localAnchorA.set(vector(json.get("anchorA")));
		def.localAnchorB.set(vector(json.get("anchorB")));
		def.localAxisA.set(vector(json.get("localAxisA"))).nor();
		def.enableMotor = json.getBoolean("enableMotor", false);
		def.motorSpeed = json.getFloat("motorSpeed", 0);
		def.maxMotorTorque = json.getFloat("maxMotorTorque", 0);
		def.frequencyHz = json.getFloat("springFrequency", 0);
		def.dampingRatio = json.getFloat("springDampingRatio", 0);
		return def;
	}

	/** RUBE writes a zero vector as the number 0. */
	private Vector2 vector(JsonValue json) {
		if (json == null || !json.isObject()) {
			return new Vector2();
		}
		return new Vector2(json.getFloat("x"), json.getFloat("y"));
	}
}
