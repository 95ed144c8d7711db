package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest {
  /** The test-only 8-bit bitmaps /c/28 and /r/20: 4x2, palette indices 1, 200 and 201, rows of 4 bytes. */
  private static void isTheTestBitmap(Image image) {
    int[] pixels = new int[8];
    image.getRGB(pixels, 0, 4, 0, 0, 4, 2);
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] &= 0xffffff;
    }
    assertArrayEquals(new int[] {0xff, 0xff, 0xff, 0xff, 0xff00, 0xff0000, 0xff0000, 0xff0000}, pixels);
  }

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
    isTheTestBitmap(DataProvider.getCarImage((byte) 28, 0));
    isTheTestBitmap(DataProvider.getRoadBlockImage((byte) 20, 0));

    game.keyPressed('0');
    assertEquals((byte) 0, Phone.field(game, "screenType"));
    assertTrue((Boolean) Phone.field(game, "gameStarted"));
    long left = (Long) Phone.field(game, "endTime") - System.currentTimeMillis();
    assertTrue("time left " + left, left > 49000 && left <= 50500);
  }
}
