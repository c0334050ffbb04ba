package smile.vipquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	private final Info info = Robolectric.buildActivity(Info.class).setup().get();

	/**
	 * The click is expected to show the dialog at once, so getLatestDialog returns it.
	 */
	private Dialog open(int button) {
		info.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog d, int field, String text) {
		((EditText) d.findViewById(field)).setText(text);
	}

	/**
	 * Each link must start an ACTION_VIEW intent, and its URI is returned for comparison.
	 */
	private String opened(int view) {
		info.findViewById(view).performClick();
		Intent view_ = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view_.getAction());
		return view_.getDataString();
	}

	@Test
	public void showsTheVersionAndOpensItsLinks() {
		assertEquals("1.3", ((TextView) info.findViewById(R.id.version)).getText().toString());
		assertEquals("https://twitter.com/#!/quizapp_example", opened(R.id.twitter));
		assertEquals("http://www.facebook.com/pages/QuizPage/000000000000000", opened(R.id.facebook));
		assertEquals("https://play.google.com/store/apps/details?id=smile.vipquiz", opened(R.id.reviewUs));
	}

	@Test
	public void bugReportNeedsTextThenOpensTheMailChooser() {
		Dialog d = open(R.id.reportBug);
		// Text of only spaces counts as empty: the toast shows and the dialog stays open.
		type(d, R.id.email, "   ");
		d.findViewById(R.id.send_email).performClick();
		assertEquals(info.getString(R.string.error_empty_text), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		type(d, R.id.email, "Il timer si blocca");
		d.findViewById(R.id.send_email).performClick();
		// The mail is wrapped in a chooser. EXTRA_INTENT gives the inner intent, with the fixed
		// bug address and the typed text as the body.
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("bugs@quizapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Il timer si blocca", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(d.isShowing());
	}

	@Test
	public void nicknameChangeRefusesBlankAndSavesAName() {
		info.getSharedPreferences("vipquiz", 0).edit().putString("nickname", "Mario").commit();
		Dialog d = open(R.id.editNickname);
		// With no name typed, the old nickname Mario stays in the preferences.
		d.findViewById(R.id.nickname_done).performClick();
		assertEquals(info.getString(R.string.error_nickname), ShadowToast.getTextOfLatestToast());
		assertEquals("Mario", info.getSharedPreferences("vipquiz", 0).getString("nickname", null));

		type(d, R.id.nickname, "Luigi");
		d.findViewById(R.id.nickname_done).performClick();
		assertEquals("Luigi", info.getSharedPreferences("vipquiz", 0).getString("nickname", null));
		assertFalse(d.isShowing());
	}

	/**
	 * Selects the spinner's second entry, which the logged request shows to be Sportivi. It then
	 * types the name, sends it, and runs the main looper so the task's reply is delivered.
	 */
	private Dialog suggest(String name) {
		Dialog d = open(R.id.sugg);
		((Spinner) d.findViewById(R.id.categories)).setSelection(1);
		type(d, R.id.nome, name);
		d.findViewById(R.id.invia).performClick();
		StandIn.idle();
		return d;
	}

	@Test
	public void suggestionIsSentAndTheReplyShown() throws Exception {
		StandIn.up();
		Dialog d = suggest(" ");
		// A blank name gives the character name error, and the dialog stays open.
		assertEquals(info.getString(R.string.error_character_name), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		d = suggest("mario ROSSI");
		// The name is sent in proper case, so mario ROSSI becomes Mario Rossi. The server's reply
		// text is shown as the toast.
		StandIn.assertLogged("SUGGERIMENTI Mario Rossi  (Sportivi)   ");
		assertEquals("Grazie per il suggerimento!", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
	}

	@Test
	public void suggestionWithTheServiceDownReportsTheConnection() throws Exception {
		// With nothing listening on the proxy port, the call fails, and the dialog closes with the
		// connection error toast.
		StandIn.down();
		Dialog d = suggest("Mario Rossi");
		assertEquals(info.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
	}

	@Test
	public void suggestionAnsweredWithAFaultReportsTheConnection() throws Exception {
		// A SOAP fault reply gives the same connection error as no answer at all.
		StandIn.faulting();
		Dialog d = suggest("Mario Rossi");
		assertEquals(info.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
	}
}
