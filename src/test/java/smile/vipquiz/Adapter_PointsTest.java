/*
 * Robolectric tests for the results row of Adapter_Points, built with the fixed arguments 5,
 * Sportivi, 25 and facile. They read the heading label and the record marker for different counts
 * of right answers and milliseconds left. Clicking ok_point on one row stores a result, and rows
 * built later in the same test are compared against it.
 */
package smile.vipquiz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Adapter_PointsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private View results(int corrects, long timeLeft) {
		return new Adapter_Points(activity, activity, corrects, timeLeft, 5, "Sportivi", "25", "facile", null)
				.getView(0, null, null);
	}

	private String label(int corrects, long timeLeft) {
		return ((TextView) results(corrects, timeLeft).findViewById(R.id.lbl_punti)).getText().toString();
	}

	private int newRecord(int corrects, long timeLeft) {
		return results(corrects, timeLeft).findViewById(R.id.record).getVisibility();
	}

	@Test
	public void labelTellsTimeOverFinishedOrWon() {
		// Worked cases: 3 right with 0 ms left is time over, and 3 right with 1500 ms left is a
		// finished game. 5 right, matching the 5 passed in, is a win even with no time left.
		assertEquals(activity.getString(R.string.tempo_scaduto), label(3, 0));
		assertEquals(activity.getString(R.string.partita_finita), label(3, 1500));
		assertEquals(activity.getString(R.string.hai_vinto), label(5, 0));
	}

	@Test
	public void newRecordNeedsMoreAnswersOrAsManyWithMoreTime() {
		// Clicking ok_point here stores 3 right answers with 2000 ms left as the record.
		View stored = results(3, 2000);
		stored.findViewById(R.id.ok_point).performClick();
		// An equal result is not a new record, and neither is fewer answers with far more time.
		// One more millisecond or one more answer is.
		assertEquals(View.GONE, newRecord(3, 2000));
		assertEquals(View.GONE, newRecord(2, 9000));
		assertEquals(View.VISIBLE, newRecord(3, 2001));
		assertEquals(View.VISIBLE, newRecord(4, 0));
		// The record shows the stored 3 against the round's 5, not this row's own 1.
		assertEquals("3/5", ((TextView) results(1, 0).findViewById(R.id.giuste_record)).getText().toString());
	}
}
