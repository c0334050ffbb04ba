/*
 * Drives the Game_Settings screen opened with type new. Clicking play reports the first missing
 * choice as a toast. Choosing a difficulty highlights it and returns the previous one to plain
 * purple. A complete choice starts Play with the choices as extras and finishes the settings
 * screen.
 */
package smile.vipquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Game_SettingsTest {
	private final Game_Settings settings = Robolectric
			.buildActivity(Game_Settings.class, new Intent().putExtra("type", "new")).setup().get();

	/**
	 * Clicks play and checks that the latest toast is the given error.
	 */
	private void play(int expectedToast) {
		settings.findViewById(R.id.play).performClick();
		assertEquals(settings.getString(expectedToast), ShadowToast.getTextOfLatestToast());
	}

	private int color(int button) {
		return ((ColorDrawable) settings.findViewById(button).getBackground()).getColor();
	}

	@Test
	public void playReportsTheFirstMissingChoiceThenStartsTheRound() {
		// Errors come in a fixed order: character count, then category, then difficulty, each
		// appearing once the earlier choices are made.
		play(R.string.error_characters_number);
		settings.findViewById(R.id._50).performClick();
		play(R.string.error_category);
		settings.findViewById(R.id.sportivi).performClick();
		play(R.string.error_difficulty);
		settings.findViewById(R.id.facile).performClick();
		// Choosing medio after facile turns medio dark purple and sets facile back to plain
		// purple.
		settings.findViewById(R.id.medio).performClick();
		assertEquals(settings.getColor(R.color.DarkPurpleQuiz), color(R.id.medio));
		assertEquals(settings.getColor(R.color.PurpleQuiz), color(R.id.facile));

		settings.findViewById(R.id.play).performClick();
		Intent round = shadowOf(settings).getNextStartedActivity();
		assertEquals(Play.class.getName(), round.getComponent().getClassName());
		assertEquals("new", round.getStringExtra("type"));
		assertEquals("Sportivi", round.getStringExtra("category"));
		assertEquals(50, round.getIntExtra("limit", 0));
		assertEquals("medio", round.getStringExtra("difficulty"));
		// medio maps to 30000 ms, and the type extra new is passed on from this screen's own
		// intent.
		assertEquals(30000, round.getIntExtra("time", 0));
		assertTrue(settings.isFinishing());
	}
}
