package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Date;

/**
 * Reads and writes the local scoreboard, one "score time-in-millis" line per record.
 */
public class ScoreBoardLoader {

	private final FileHandle file = Gdx.files.local("scoreboard.txt");

	public ScoreBoard load() {
		ScoreBoard board = new ScoreBoard();
		if (file.exists()) {
			for (String line : file.readString().split("\n")) {
				String[] parts = line.split(" ");
				// Skips blank lines, such as the one after the trailing newline; a two-part line
				// that is not a number still throws.
				if (parts.length == 2) {
					board.add(new ScoreRecord(Integer.parseInt(parts[0]), new Date(Long.parseLong(parts[1]))));
				}
			}
		}
		return board;
	}

	/**
	 * Adds a round played now; it stays only if it is among the best.
	 */
	public void submit(int score) {
		ScoreBoard board = load();
		board.add(new ScoreRecord(score, new Date()));
		StringBuilder text = new StringBuilder();
		for (ScoreRecord record : board.getRecords()) {
			text.append(record.score).append(' ').append(record.date.getTime()).append('\n');
		}
		// false overwrites the whole file with the trimmed board.
		file.writeString(text.toString(), false);
	}
}
