/*
 * Stored index 2 comes back as level 3 on the menu, the index plus one.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test
	public void startRestoresTheLevelFromTheRecordStoreAndShowsTheMenu() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet", new byte[] {4}, new byte[] {2});

		assertEquals(3, Phone.shows(MainMenu.class).getLevelNumber());
	}
}
