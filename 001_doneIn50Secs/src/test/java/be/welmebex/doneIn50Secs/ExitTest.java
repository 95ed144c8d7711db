/*
 * Checks that the menu's Exit command saves both records (the last opened level and the chosen
 * one), clears the static game screen and ends the MIDlet.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitSavesTheProgressAndEndsTheMIDlet() throws Exception {
    MIDlet midlet = Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet", new byte[] {3}, new byte[] {1});
    MainScreen menu = Phone.shows(MainScreen.class);
    // '6' steps the chosen level from 1 to 2, so Exit must store {3},{2}.
    menu.keyPressed('6');

    Phone.choose(menu, "Exit");
    assertArrayEquals(new byte[][] {{3}, {2}}, Phone.records());
    assertNull(GameScreen.gameScreen);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
