/*
 * Key '9' on the menu shows the credits splash, and any key, here '5', returns to the same menu
 * instance.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CreditsTest {
	@Test
	public void key9ShowsTheCreditsAndAnyKeyGoesBack() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet");
		MainMenu menu = Nokia.menu();

		menu.keyPressed('9');
		SplashScreen credits = Phone.shows(SplashScreen.class);
		// splashType is a byte field, so the int constant is cast to compare equal.
		assertEquals((byte) SplashScreen.CREDITS_SPLASH, Phone.field(credits, "splashType"));
		credits.keyPressed('5');
		assertSame(menu, Phone.shows(MainMenu.class));
	}
}
