package com.gushikustudios.rube;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Stand-in for the RUBE scene runtime (not served by any registry): the Box2D world that
 * RubeSceneLoader built from a RUBE JSON file, with its bodies by name and its joints.
 */
public class RubeScene {
	private final World world;
	private final ObjectMap<String, Body> namedBodies = new ObjectMap<String, Body>();
	private final Array<Joint> joints = new Array<Joint>();

	public RubeScene(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	/** The body the file names so, or null. */
	public Body getBody(String name) {
		return namedBodies.get(name);
	}

	public Array<Joint> getJoints() {
		return joints;
	}

	public void addBody(String name, Body body) {
		namedBodies.put(name, body);
	}

	public void addJoint(Joint joint) {
		joints.add(joint);
	}
}
