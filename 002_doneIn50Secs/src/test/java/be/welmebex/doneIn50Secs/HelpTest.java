/*
 * Turns the help pages with the two soft keys: -7 goes forward from the first page and -6 back
 * from the second. -7 on the second page or -6 on the first leaves for the menu.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class HelpTest {
	@Test
	public void softKeysTurnTheHelpPagesBothWaysAndLeaveIt() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet");
		MainMenu menu = Nokia.menu();

		menu.keyPressed('7');
		SplashScreen help = Phone.shows(SplashScreen.class);
		assertEquals((byte) SplashScreen.HELP_SPLASH, Phone.field(help, "splashType"));
		int[] keys = {-7, -6, -7};
		boolean[] firstPage = {false, true, false};
		for (int i = 0; i < keys.length; i++) {
			help.keyPressed(keys[i]);
			// firstHelpPage tells which page shows after each key.
			assertEquals("after key " + i, firstPage[i], Phone.field(help, "firstHelpPage"));
		}
		help.keyPressed(-7); // "Back" on the second page
		assertSame(menu, Phone.shows(MainMenu.class));

		menu.keyPressed('7');
		Phone.shows(SplashScreen.class).keyPressed(-6); // "Back" on the first page
		assertSame(menu, Phone.shows(MainMenu.class));
	}
}
