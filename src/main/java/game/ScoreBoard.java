package game;

import com.badlogic.gdx.utils.Array;

/**
 * The best time-attack rounds, highest score first; an equal score keeps the older round first.
 * Only the best MAX_RECORDS are kept.
 */
public class ScoreBoard {
	public static final int MAX_RECORDS = 5;

	private final Array<ScoreRecord> records = new Array<ScoreRecord>();

	public void add(ScoreRecord record) {
		int index = 0;
		// The >= steps past equal scores, so a tie goes after the older records.
		while (index < records.size && records.get(index).score >= record.score) {
			index++;
		}
		records.insert(index, record);
		// Insert before cutting, so a score below all five kept ones is dropped.
		records.truncate(MAX_RECORDS);
	}

	public ScoreRecord[] getRecords() {
		return records.toArray(ScoreRecord.class);
	}
}
