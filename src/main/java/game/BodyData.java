package game;

import game.GameObject.ObjectType;

public class BodyData {
	private long startTime;
	public boolean active;
	public int attempts;
	public boolean armed;
	public boolean finished;
	public boolean timedOut;
	public boolean pending;
	public ObjectType callback;

	public BodyData(ObjectType callback) {
		this.callback = callback;
	}

	/**
	 * Times out once 2000 ms have passed since start(). Before start() is called, startTime is 0,
	 * so the first check times out.
	 */
	public void checkTimeout() {
		if (System.currentTimeMillis() - startTime >= 2000) {
			timedOut = true;
			active = false;
		}
	}
	public void start(){
		startTime = System.currentTimeMillis();
	}
}
