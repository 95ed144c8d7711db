package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
  @Test
  public void playLoadsTheLevelShowsTheMissionAndAKeyStartsTheCountdown() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet");
    Phone.choose(Phone.shows(MainScreen.class), "Play");

    GameScreen game = Phone.shows(GameScreen.class);
    assertEquals((byte) 1, Phone.field(game, "screenType")); // "Steal all the blinking cars!"
    assertEquals(50, Phone.field(game, "timeToSteal"));
    assertEquals(2, ((int[]) Phone.field(game, "cars"))[0]);
    assertEquals(1, Phone.field(game, "carsToSteal"));
    // the bitmaps, turned as the cars stand: the blinking car lies, the other one stands
    assertEquals(18, GameScreen.carsImages[0][1].getWidth());
    assertEquals(18, GameScreen.carsImages[1][0].getHeight());

    game.keyPressed('0');
    assertEquals((byte) 0, Phone.field(game, "screenType"));
    assertTrue((Boolean) Phone.field(game, "gameStarted"));
    long left = (Long) Phone.field(game, "endTime") - System.currentTimeMillis();
    assertTrue("time left " + left, left > 49000 && left <= 50500);
  }
}
