package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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

    Phone.until("the level is won", () -> Phone.field(game, "screenType").equals((byte) 2));
    Phone.until("the next level is saved", () -> Phone.records()[1][0] == 1);
    assertEquals(1, GameScreen.levelNumber);
    assertArrayEquals(new byte[][] {{5}, {1}}, Phone.records()); // the opened levels never shrink

    game.keyPressed('0');
    Phone.shows(MainScreen.class);
    assertEquals(1, GameScreen.levelNumber);
  }
}
