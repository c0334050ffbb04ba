package smile.vipquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * These are the four answer buttons, searched by their text for a given name.
	 */
	private static final int[] ANSWERS = {R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4};
	private ActivityController<Play> controller;
	private Play play;

	@Before
	public void standIn() throws Exception {
		StandIn.up();
		prefs("vipquiz").edit().putString("nickname", "Mario").commit();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** A round as Game_Settings starts it: Sportivi, 25 characters, facile (25 s). */
	private void start(String type) {
		// The extras are those Game_Settings sends for these choices, and setup runs the activity
		// through to resumed.
		controller = Robolectric.buildActivity(Play.class, new Intent().putExtra("type", type)
				.putExtra("category", "Sportivi").putExtra("limit", 25).putExtra("time", 25000)
				.putExtra("difficulty", "facile")).setup();
		play = controller.get();
		// Runs the main looper so the fetched characters and the first image are delivered.
		StandIn.idle();
	}

	private String[] question(int n) {
		// Splits the n-th entry of the current list into its fields.
		return play.personaggi.split(",")[n].split("~");
	}

	private Button button(String name) {
		// Buttons show names in proper case, so the name is converted the same way before
		// comparing.
		String text = Errors_Dialogs_Utility.getInstance().toProperCase(name);
		for (int id : ANSWERS) {
			Button b = (Button) play.findViewById(id);
			if (b.getText().toString().equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no button shows " + name);
	}

	private int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Answers question n, right or wrong, and waits for the next one. */
	private void answer(int n, boolean right) {
		button(question(n)[right ? 1 : 2]).performClick();
		// 401 ms of main-looper time is enough for the button colours to reset and the next
		// question to appear, as the first test checks after 401 ms.
		StandIn.idleFor(401);
	}

	private View results() {
		// The results are the one row of the latest dialog's list, built here through that list's
		// adapter.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog.getListView().getAdapter().getView(0, null, null);
	}

	private void winRound() {
		start("new");
		for (int n = 0; n < 25; n++) {
			answer(n, true);
		}
	}

	@Test
	public void roundAsksTheServiceAndScoresEachAnswer() throws Exception {
		start("new");
		// The request names the category, the limit and the device language as a three-letter ISO
		// 639-2 code.
		StandIn.assertLogged("GET_CHARACTERS Sportivi 25 " + Locale.getDefault().getISO3Language());
		assertEquals(25, play.personaggi.split(",").length);
		assertNotNull(((BitmapDrawable) ((ImageView) play.findViewById(R.id.imageVIP)).getDrawable()).getBitmap());

		Button right = button(question(0)[1]);
		right.performClick();
		assertEquals(play.getColor(R.color.MediumSeaGreen), color(right));
		// A right answer turns the button green and sets penality to 1500.
		assertEquals(1500, play.penality);
		StandIn.idleFor(401);
		assertEquals(play.getColor(R.color.PurpleQuiz), color(right));

		Button wrong = button(question(1)[2]);
		right = button(question(1)[1]);
		// A wrong answer marks the clicked button red and the right one green, and penality
		// changes to -500.
		wrong.performClick();
		assertEquals(play.getColor(R.color.MediumVioletRed), color(wrong));
		assertEquals(play.getColor(R.color.MediumSeaGreen), color(right));
		assertEquals(-500, play.penality);
		StandIn.idleFor(401);
		// After two answers, one of them right, the counter reads 1/2.
		assertEquals(play.getString(R.string.giuste) + " 1/2", text(play.getWindow().getDecorView(), R.id.missing));

		// The first batch holds 20 images; question 21 shows one of the next batch.
		for (int n = 2; n < 21; n++) {
			answer(n, true);
		}
		// A bitmap here shows the next batch was downloaded in time.
		assertNotNull(((BitmapDrawable) ((ImageView) play.findViewById(R.id.imageVIP)).getDrawable()).getBitmap());
	}

	@Test
	public void turnWaitsUnderTheLoaderForAnImageStillDownloading() {
		start("new");
		List<Runnable> slow = new ArrayList<Runnable>();
		// From here each AsyncTask is only queued in slow, which replaces the inline executor, so
		// the next batch of images stays pending.
		ShadowPausedAsyncTask.overrideExecutor(slow::add);
		for (int n = 0; n < 20; n++) {
			answer(n, true);
		}
		// Reaching question 21 while its image is still pending shows the loader dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Running the first queued download and then the looper closes the loader.
		slow.get(0).run();
		StandIn.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Finds the right answer's button, and fails the test if question 21 is not on screen.
		button(question(20)[1]);
		assertNotNull(((BitmapDrawable) ((ImageView) play.findViewById(R.id.imageVIP)).getDrawable()).getBitmap());
	}

	@Test
	public void resultsShowTheScoreAndOkKeepsTheRecord() throws Exception {
		winRound();
		View results = results();
		assertEquals(play.getString(R.string.hai_vinto), text(results, R.id.lbl_punti));
		assertEquals("25/25", text(results, R.id.giuste));
		// No record was stored yet, so the record reads 0/0 and this score is marked as a new
		// record.
		assertEquals("0/0", text(results, R.id.giuste_record));
		assertEquals(View.VISIBLE, results.findViewById(R.id.record).getVisibility());
		long left = play.time_left;
		// More than the starting 25000 ms remain after 25 right answers.
		assertTrue(left > 25000);
		// The cast applies before the division, so 26700 ms is logged as 26s.
		StandIn.assertLogged("MESSAGES Mario: Ho finito la partita: 25/25 in " + (int) left / 1000 + "s. Vrs: 1.3");

		// ok_point stores the record in a preferences file named after category, limit and
		// difficulty, and finishes the round.
		results.findViewById(R.id.ok_point).performClick();
		assertTrue(play.isFinishing());
		SharedPreferences record = prefs("record_Sportivi_25_facile");
		assertEquals(25, record.getInt("record_giuste", 0));
		assertEquals(left, record.getLong("record_time_left", 0));

		// A new round with the same choices reads that file and shows the record.
		start("new");
		assertEquals("Record: 25/25", text(play.getWindow().getDecorView(), R.id.record_play));
	}

	@Test
	public void shareHandsTheResultToFacebook() throws Exception {
		winRound();
		View results = results();
		results.findViewById(R.id.share).performClick();
		// Sharing starts the Facebook intent for a result. Its action bundle holds the game
		// object, whose description is fb_message with the score, total, shown seconds and
		// category.
		Intent share = shadowOf(play).getNextStartedActivityForResult().intent;
		assertEquals(FacebookDialog.ACTION_SHARE, share.getAction());
		// The results show the time as a number followed by " s", and that number is used in the
		// expected message.
		String time = text(results, R.id.tempo).replace(" s", "");
		String message = String.format(play.getString(R.string.fb_message), 25, 25, time, "Sportivi");
		assertEquals(message, share.getBundleExtra(FacebookDialog.EXTRA_ACTION).getBundle("game").getString("description"));
		StandIn.assertLogged("MESSAGES Mario: Ho condiviso su Facebook");
	}

	@Test
	public void backSavesTheRoundAndCaricaResumesIt() {
		// This seeds a record of 7 with length 25, shown later as Record: 7/25.
		prefs("record_Sportivi_25_facile").edit().putInt("record_giuste", 7).putInt("record_lenght", 25).commit();
		start("new");
		answer(0, true);
		answer(1, false);
		answer(2, true);
		String rest = play.personaggi;
		// Back saves the round and shows a toast before the activity is torn down.
		play.onBackPressed();
		long left = play.time_left;
		assertEquals(play.getString(R.string.partita_salvata), ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();

		start("saved");
		// The resumed round holds the same list as at saving, and the counter reads 2/3 from the
		// earlier answers.
		assertEquals(rest, play.personaggi);
		assertEquals(play.getString(R.string.giuste) + " 2/3", text(play.getWindow().getDecorView(), R.id.missing));
		assertEquals("Record: 7/25", text(play.getWindow().getDecorView(), R.id.record_play));
		button(question(3)[1]);
		// On resume, penality equals the saved time left minus the 25000 ms start.
		assertEquals(left - 25000, play.penality);
	}

	@Test
	public void roundSavedBeforeItsFirstAnswerResumesWithOneTimer() {
		start("new");
		// Two seconds pass with no answer before back saves the round.
		StandIn.idleFor(2000);
		play.onBackPressed();
		controller.pause().stop().destroy();

		start("saved");
		for (int n = 0; n < 11; n++) {
			answer(n, true);
		}
		// After eleven answers in the resumed round, pausing stops the countdown: time_left does
		// not change over 500 ms, which a second running timer would break.
		controller.pause();
		long left = play.time_left;
		StandIn.idleFor(500);
		assertEquals(left, play.time_left);
	}

	@Test
	public void roundWithTheServiceDownClosesAndSavesNothing() throws Exception {
		// With nothing answering, the round shows the connection error and finishes. After it is
		// destroyed, no s_personaggi is saved.
		StandIn.down();
		start("new");
		assertEquals(play.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		assertTrue(play.isFinishing());
		controller.pause().stop().destroy();
		assertNull(prefs("vipquiz").getString("s_personaggi", null));
	}
}
