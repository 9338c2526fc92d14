package game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;
import com.gushikustudios.rube.RubeScene;

import game.GameStrings.ObjectType;

/**
 * The player's car, taken from the loaded scene: the body named "car" and the wheels its wheel
 * joints hold. The scene's wheel motors drive the car in while the round loads; after start() the
 * player's touch drives it.
 */
public class PlayerController {
	/** Wheel motor speed while accelerating, in radians per second; negative rolls to the right. */
	private static final float DRIVE_SPEED = -15f;

	public Body body;
	/** Where the car starts; the camera waits until the car has come level with it. */
	public Vector2 anchor;
	public boolean crashed;

	private final Array<WheelJoint> wheels = new Array<WheelJoint>();

	public PlayerController(RubeScene scene) {
		// The scene must contain a body named "car".
		body = scene.getBody("car");
		body.setUserData(new BodyData(ObjectType.CAR_BODY));
		// Copied, because getPosition returns the body's own vector, which changes as the car
		// moves.
		anchor = new Vector2(body.getPosition());
		for (Joint joint : scene.getJoints()) {
			// Only wheel joints whose body A is the car count, and their body B is taken to be a
			// wheel.
			if (joint instanceof WheelJoint && joint.getBodyA() == body) {
				wheels.add((WheelJoint) joint);
				joint.getBodyB().setUserData(new BodyData(ObjectType.WHEEL));
			}
		}
	}

	/**
	 * The body's own position vector, refilled on every call.
	 */
	public Vector2 getPosition() {
		return body.getPosition();
	}

	/** Forward speed; negative while rolling back. */
	public float getSpeed() {
		return body.getLinearVelocity().x;
	}

	/** Hands the car to the player: it stops until the first touch. */
	public void start() {
		// Braking ends the scene's drive-in motion.
		brake();
	}

	public void accelerate() {
		setMotorSpeed(DRIVE_SPEED);
	}

	/** Holds the wheels still with the motors' full torque. */
	public void brake() {
		setMotorSpeed(0);
	}

	private void setMotorSpeed(float speed) {
		for (WheelJoint wheel : wheels) {
			wheel.setMotorSpeed(speed);
		}
	}
}
