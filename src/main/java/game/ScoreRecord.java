package game;

import java.util.Date;

/**
 * One finished time-attack round on the local scoreboard.
 */
public class ScoreRecord {
	public int score;
	/**
	 * Set when the round is submitted; stored as epoch milliseconds.
	 */
	public Date date;

	public ScoreRecord(int score, Date date) {
		this.score = score;
		this.date = date;
	}
}
