package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class WinTest {
  @Test
  public void stealingTheLastBlinkingCarOpensAndSavesTheNextLevel() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet", new byte[] {5}, new byte[] {0});
    Phone.shows(MainScreen.class).keyPressed('5');
    final GameScreen game = Phone.shows(GameScreen.class);
    game.keyPressed('0');

    game.keyPressed('6');
    game.keyPressed('6');
    game.keyPressed('6');
    game.keyPressed('2');
    game.keyPressed('5'); // the car in column 9 out of the way, up
    Phone.until("the way is free", () -> (((int[]) Phone.field(game, "cars"))[2] & 0x2000) == 0);
    game.keyPressed('8');
    game.keyPressed('4');
    game.keyPressed('4');
    game.keyPressed('4');
    game.keyPressed('5'); // the blinking car's rear: backward to the exit at 11,6

    // it is stolen in the last second: the game held at the step before, with half a second left
    int[] cars = (int[]) Phone.field(game, "cars");
    Field endTime = GameScreen.class.getDeclaredField("endTime");
    endTime.setAccessible(true);
    boolean held = false;
    for (long giveUp = System.currentTimeMillis() + 5000; !held && System.currentTimeMillis() < giveUp; Thread.sleep(1)) {
      synchronized (game) {
        if ((cars[1] & 0x2f00) == 0x2300) { // moving, shrunk to its last brick, at the last step before the exit
          Thread.sleep(50); // the animator now waits for the game
          endTime.setLong(game, System.currentTimeMillis() + 500);
          held = true;
        }
      }
    }
    assertTrue(held);

    Phone.until("the level is won", () -> Phone.field(game, "screenType").equals((byte) 2));
    Phone.until("the next level is saved", () -> Phone.records()[1][0] == 1);
    assertEquals(1, GameScreen.levelNumber);
    assertEquals((byte) 2, Phone.field(game, "screenType")); // no loss after the win
    assertArrayEquals(new byte[][] {{5}, {1}}, Phone.records()); // the opened levels never shrink

    game.keyPressed('0');
    Phone.shows(MainScreen.class);
    assertEquals(1, GameScreen.levelNumber);
  }
}
