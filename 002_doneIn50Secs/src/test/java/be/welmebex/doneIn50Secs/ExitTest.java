/*
 * Exits from the menu with '#', then checks that the exit splash holds for about three seconds,
 * that both records are saved and that the MIDlet is ended.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitSavesTheProgressShowsTheExitSplashAndEndsTheMIDlet() throws Exception {
		MIDlet midlet = Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet", new byte[] {3}, new byte[] {1});
		final MainMenu menu = Nokia.menu();
		menu.keyPressed(-4);

		// The key runs on its own thread because it returns only after the splash, and join caps
		// the wait at ten seconds.
		Thread exit = new Thread(() -> menu.keyPressed('#'));
		long start = System.currentTimeMillis();
		exit.start();
		exit.join(10000);
		long took = System.currentTimeMillis() - start;
		assertFalse("the MIDlet is still exiting", exit.isAlive());
		assertTrue("took " + took, took >= 2900); // after the exit splash's 3 seconds
		assertArrayEquals(new byte[][] {{3}, {2}}, Phone.records());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
