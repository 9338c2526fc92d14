package game;

import game.GameStrings.ObjectType;

public class BodyData {
	private long startTime;
	public boolean active;
	public int attempts;
	public boolean armed;
	public boolean finished;
	public boolean timedOut;
	public boolean pending;
	public ObjectType type;
	public int variant;
	public boolean settled;
	public boolean rising;
	public boolean soundPlayed;
	public boolean scored;
	public boolean isGreen;
	public boolean isYellow;
	public boolean isPassable;

	public BodyData(ObjectType type) {
		this.type = type;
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

	/**
	 * Switches a traffic signal on: it shows red from now, then yellow, then green.
	 */
	public void activate() {
		start();
	}

	/**
	 * Called each step while the signal is on: red for the first 500 ms, yellow until 1000 ms,
	 * then green, and a green signal rises out of the way. After 2000 ms checkTimeout switches
	 * it off, so it is no longer pushed.
	 */
	public void update() {
		long elapsed = System.currentTimeMillis() - startTime;
		isYellow = elapsed >= 500 && elapsed < 1000;
		isGreen = elapsed >= 1000;
		isPassable = isGreen;
		rising = isGreen;
		checkTimeout();
	}
}
