/*
 * Stored levels of 70 and 65 both come back clamped to 59, the index of the last level.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RestoreTest {
  @Test
  public void storedLevelsPastTheLastOneAreTakenAsTheLastOne() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet", new byte[] {70}, new byte[] {65});

    Phone.shows(MainScreen.class);
    assertEquals(59, GameScreen.lastOpenLevel);
    assertEquals(59, GameScreen.levelNumber);
  }
}
