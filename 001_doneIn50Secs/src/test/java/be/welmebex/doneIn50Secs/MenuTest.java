/*
 * Steps the menu's chosen level with the keys and checks that it wraps within the opened levels, 0
 * up to lastOpenLevel.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
  @Test
  public void levelKeysStepAndWrapWithinTheOpenedLevels() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet", new byte[] {7}, new byte[] {6});
    MainScreen menu = Phone.shows(MainScreen.class);

    int[] keys = {'6', '6', '4', '8', '2', '2', menu.getKeyCode(Canvas.RIGHT)};
    // '6' and RIGHT step up one, '4' down one, '2' up five and '8' down five, wrapping past the
    // end: 7 + 5 = 12 with 8 levels opened gives 4.
    int[] levels = {7, 0, 7, 2, 7, 4, 5};
    for (int i = 0; i < keys.length; i++) {
      menu.keyPressed(keys[i]);
      assertEquals("after key " + i, levels[i], GameScreen.levelNumber);
    }

    // fewer than 5 levels opened: up and down step by one
    GameScreen.lastOpenLevel = 3;
    GameScreen.levelNumber = 3;
    menu.keyPressed('2');
    assertEquals(0, GameScreen.levelNumber);
    menu.keyPressed('8');
    assertEquals(3, GameScreen.levelNumber);
  }
}
