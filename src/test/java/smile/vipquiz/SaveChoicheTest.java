/*
 * Robolectric tests of SaveChoiche, the screen reached from gioca. Whether s_personaggi is set in
 * the vipquiz preferences decides if carica is greyed out and if nuova asks for confirmation
 * first. Each check reads the next started intent to see which screen opens and with which type
 * extra.
 */
package smile.vipquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaveChoicheTest {

	/**
	 * Takes the next started intent off the queue, so each check consumes one start.
	 */
	private static void assertStarts(SaveChoiche screen, Class<?> activity, String type) {
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(activity.getName(), started.getComponent().getClassName());
		assertEquals(type, started.getStringExtra("type"));
	}

	@Test
	public void withNoSavedRoundCaricaIsGreyAndNuovaStartsANewOne() {
		SaveChoiche screen = Robolectric.buildActivity(SaveChoiche.class).setup().get();
		// Without s_personaggi, carica is grey and clicking it starts nothing.
		assertEquals(screen.getColor(R.color.TransGray),
				((ColorDrawable) screen.findViewById(R.id.carica).getBackground()).getColor());
		screen.findViewById(R.id.carica).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.nuova).performClick();
		assertStarts(screen, Game_Settings.class, "new");
	}

	@Test
	public void withASavedRoundNuovaAsksFirstAndCaricaResumes() {
		// A one-entry saved list is enough for the screen to treat a round as saved.
		RuntimeEnvironment.getApplication().getSharedPreferences("vipquiz", 0).edit()
				.putString("s_personaggi", "1~a~b~c~d").commit();
		SaveChoiche screen = Robolectric.buildActivity(SaveChoiche.class).setup().get();

		screen.findViewById(R.id.nuova).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// no only closes the confirmation and starts nothing.
		ask.findViewById(R.id.no).performClick();
		assertFalse(ask.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.nuova).performClick();
		// si starts Game_Settings for a new round.
		ShadowDialog.getLatestDialog().findViewById(R.id.si).performClick();
		assertStarts(screen, Game_Settings.class, "new");

		// After si, carica still resumes Play with type saved.
		screen.findViewById(R.id.carica).performClick();
		assertStarts(screen, Play.class, "saved");
	}
}
