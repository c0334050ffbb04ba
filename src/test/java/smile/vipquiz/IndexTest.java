package smile.vipquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	/**
	 * This is the preferences file the app uses, so tests can seed or inspect nickname, tutorial,
	 * version13 and review there.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("vipquiz", 0);
	}

	@Test
	public void firstStartAsksANicknameAndWelcomesIt() throws Exception {
		StandIn.up();
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Back and outside touches do not dismiss the nickname dialog; the tests close it through
		// nickname_done.
		assertFalse(shadowOf(ask).isCancelable());

		// An empty nickname is refused with a toast, and the dialog stays up.
		ask.findViewById(R.id.nickname_done).performClick();
		assertEquals(index.getString(R.string.devi_inserire_un_nickname), ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isShowing());

		((EditText) ask.findViewById(R.id.nickname)).setText(" Mario ");
		ask.findViewById(R.id.nickname_done).performClick();
		assertFalse(ask.isShowing());
		assertEquals("Mario", prefs().getString("nickname", null));
		TextView welcome = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog);
		// Next comes a welcome dialog that formats the tutorial string with the name, and the
		// tutorial flag is stored as false.
		assertEquals(String.format(index.getString(R.string.tutorial), "Mario"), welcome.getText().toString());
		assertFalse(prefs().getBoolean("tutorial", true));
		StandIn.assertLogged("MESSAGES Mario: Ho scaricato/aggiornato VipQuiz");
	}

	private Index reviewDue() {
		// With a nickname, version13 set and review at 1 ms, the latest dialog on start is the
		// review prompt.
		prefs().edit().putString("nickname", "Mario").putBoolean("version13", true).putLong("review", 1).commit();
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_dialog);
		assertEquals(index.getString(R.string.ti_piaciuto_vipquiz_), title.getText().toString());
		return index;
	}

	@Test
	public void reviewPromptOpensTheStoreAndNeverReturns() throws Exception {
		StandIn.up();
		Index index = reviewDue();
		// Agreeing opens the Play Store https page and logs the review message.
		ShadowDialog.getLatestDialog().findViewById(R.id.si).performClick();
		Intent store = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=smile.vipquiz", store.getDataString());
		StandIn.assertLogged("MESSAGES Mario: Ho recensito VipQuiz");

		// reset clears the remembered dialog, so a null latest dialog after the next start shows
		// no prompt appeared.
		ShadowDialog.reset();
		Robolectric.buildActivity(Index.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void reviewPromptNotNowAsksAgainADayLater() throws Exception {
		StandIn.up();
		long before = System.currentTimeMillis();
		reviewDue();
		ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
		long review = prefs().getLong("review", 0);
		// Not now sets review to the click time plus one day, 86400000 ms. The bounds allow for
		// the clock moving during the test.
		assertTrue(review >= before + 86400000 && review <= System.currentTimeMillis() + 86400000);
		StandIn.assertLogged("MESSAGES Mario: Aspetto a recensire");

		ShadowDialog.reset();
		Robolectric.buildActivity(Index.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		// Moving the stored time back by one day and 1 ms puts it just before now, so the next
		// start shows the prompt again.
		prefs().edit().putLong("review", review - 86400000 - 1).commit();
		Robolectric.buildActivity(Index.class).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		prefs().edit().putString("nickname", "Mario").commit();
		Index index = Robolectric.buildActivity(Index.class).setup().get();

		index.findViewById(R.id.gioca).performClick();
		// gioca leads to SaveChoiche, not straight into a round.
		assertEquals(SaveChoiche.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		index.findViewById(R.id.info).performClick();
		assertEquals(Info.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		index.findViewById(R.id.vipmatch).performClick();
		Intent market = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// vipmatch uses a market: URI rather than the https store link used for reviews.
		assertEquals("market://details?id=smile.vipmatch", market.getDataString());
	}
}
