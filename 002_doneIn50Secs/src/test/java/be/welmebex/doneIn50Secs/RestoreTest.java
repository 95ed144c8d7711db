/*
 * Stored levels of 70 and 65 come back as level 60, the last, and stepping up from it wraps to
 * level 1.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RestoreTest {
	@Test
	public void storedLevelsPastTheLastOneAreTakenAsTheLastOne() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet", new byte[] {70}, new byte[] {65});
		MainMenu menu = Phone.shows(MainMenu.class);

		assertEquals(60, menu.getLevelNumber());
		menu.keyPressed(-4); // wraps within the 60 levels
		assertEquals(1, menu.getLevelNumber());
	}
}
