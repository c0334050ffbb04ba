/*
 * Plain JUnit checks of the string helpers on the shared Errors_Dialogs_Utility instance, run
 * without the Android runtime.
 */
package smile.vipquiz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Errors_Dialogs_UtilityTest {
	private final Errors_Dialogs_Utility edu = Errors_Dialogs_Utility.getInstance();

	@Test
	public void toProperCaseCapitalisesEachWord() {
		// The leading space is dropped but the trailing one is kept, and each word is lowered
		// after its first letter.
		assertEquals("Hello World ", edu.toProperCase(" hello WORLD "));
	}

	@Test
	public void fromMillisToStringRoundsDownToTheLargestUnit() {
		// 59999 ms is still 59s, and 7199000 ms, just under two hours, gives 1h.
		assertEquals("59s", edu.fromMillisToString(59999));
		assertEquals("1m", edu.fromMillisToString(60000));
		assertEquals("1h", edu.fromMillisToString(7199000));
		assertEquals("2g", edu.fromMillisToString(2 * 86400000L));
	}

	@Test
	public void md5IsThirtyTwoPaddedHexDigits() {
		assertEquals("0cc175b9c0f1b6a831c399e269772661", edu.md5("a"));
	}
}
