/*
 * Lets the two-second countdown of level 60 run out, then checks the failed splash and the way
 * back to the menu, and that neither the level nor the records change.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Level 60 of the tests (src/test/resources/res/level/L0060.lvl) lasts 2 seconds. */
public class LoseTest {
	@Test
	public void whenTheCountdownEndsThePlayerIsBusted() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet", new byte[] {59}, new byte[] {59});
		MainMenu menu = Nokia.menu();
		Nokia.play(menu);

		Phone.until("the player is busted", () -> Phone.shows(SplashScreen.class) != null);
		SplashScreen busted = Phone.shows(SplashScreen.class);
		assertEquals((byte) SplashScreen.LEVEL_FAILED_SPLASH, Phone.field(busted, "splashType"));
		busted.keyPressed('0');
		assertSame(menu, Phone.shows(MainMenu.class));
		// getLevelNumber counts from 1, so stored index 59 reads as 60.
		assertEquals(60, menu.getLevelNumber());
		assertArrayEquals(new byte[][] {{59}, {59}}, Phone.records());
	}
}
