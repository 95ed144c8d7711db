/*
 * Leaves a running level and checks that Continue keeps the car where it stopped and resumes the
 * countdown from the time that was left. Play starts the level over with its car back and a fresh
 * 50 seconds.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
  private GameScreen game;

  private long timeLeft() throws Exception {
    // endTime is a clock time in milliseconds, so the time left is endTime minus now.
    return (Long) Phone.field(game, "endTime") - System.currentTimeMillis();
  }

  @Test
  public void continueResumesWithTheTimeLeftAndPlayRestartsTheLevel() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet");
    Phone.shows(MainScreen.class).keyPressed('5');
    game = Phone.shows(GameScreen.class);
    game.keyPressed('0');
    game.keyPressed('4');
    game.keyPressed('5'); // the blinking car forward, to the obstacle
    Thread.sleep(1500);

    game.keyPressed('*');
    // While play is left, currentTime holds the milliseconds that were left; the sleep below must
    // not count against the player.
    long left = (Long) Phone.field(game, "currentTime");
    assertFalse((Boolean) Phone.field(game, "gameStarted"));
    Thread.sleep(1500);
    Phone.choose(Phone.shows(MainScreen.class), "Continue");
    Phone.shows(GameScreen.class);
    assertTrue((Boolean) Phone.field(game, "gameStarted"));
    assertTrue("left " + left + ", now " + timeLeft(), Math.abs(timeLeft() - left) < 700);
    assertEquals(0x16, ((int[]) Phone.field(game, "cars"))[1] & 0xff);

    game.keyPressed('#');
    Phone.choose(Phone.shows(MainScreen.class), "Play");
    Phone.shows(GameScreen.class);
    assertEquals(0x56, ((int[]) Phone.field(game, "cars"))[1] & 0xff);
    game.keyPressed('0');
    assertTrue("now " + timeLeft(), timeLeft() > 49000);
  }
}
