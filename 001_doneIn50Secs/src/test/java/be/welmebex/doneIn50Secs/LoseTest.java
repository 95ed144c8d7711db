/*
 * Plays a level whose countdown has no time and waits for the busted state, then checks that
 * neither the chosen level nor the stored records move.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Level 60 of the tests (src/test/resources/l/60) has no time at all. */
public class LoseTest {
  @Test
  public void whenTheTimeRunsOutThePlayerIsBustedAndTheLevelStays() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet", new byte[] {59}, new byte[] {59});
    Phone.shows(MainScreen.class).keyPressed('5');
    final GameScreen game = Phone.shows(GameScreen.class);
    game.keyPressed('0');

    // The game's own threads set screenType to 3, the state taken here as busted, so the test
    // polls for it.
    Phone.until("the player is busted", () -> Phone.field(game, "screenType").equals((byte) 3));
    game.keyPressed('0');
    Phone.shows(MainScreen.class);
    assertEquals(59, GameScreen.levelNumber);
    assertArrayEquals(new byte[][] {{59}, {59}}, Phone.records());
  }
}
