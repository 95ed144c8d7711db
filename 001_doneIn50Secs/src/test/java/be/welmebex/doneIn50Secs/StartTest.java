/*
 * Starting the MIDlet reads record one as the last opened level and record two as the chosen
 * level, both unchanged.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
  @Test
  public void startRestoresTheLevelsFromTheRecordStoreAndShowsTheMenu() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet", new byte[] {4}, new byte[] {2});

    Phone.shows(MainScreen.class);
    assertEquals(4, GameScreen.lastOpenLevel);
    assertEquals(2, GameScreen.levelNumber);
  }
}
