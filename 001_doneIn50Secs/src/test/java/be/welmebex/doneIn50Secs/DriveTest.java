package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Level 1: the blinking car on bricks 5-6 of row 6, a car on bricks 5-6 of column 9, an obstacle at 0,6. */
public class DriveTest {
  private GameScreen game;

  private int place(int car) throws Exception {
    return ((int[]) Phone.field(game, "cars"))[car] & 0xff;
  }

  private void drivesTo(final int car, final int x, final int y) throws Exception {
    Phone.until("car " + car + " stops at " + x + "," + y, () -> {
      int parameters = ((int[]) Phone.field(game, "cars"))[car];
      return (parameters & 0x2000) == 0 && (parameters & 0xff) == (x << 4 | y);
    });
  }

  /** Column 95, the middle of the bricks of column 9, as the game paints it now. */
  private int[] column95() throws Exception {
    Image screen = Image.createImage(game.getWidth(), game.getHeight());
    synchronized (game) {
      game.wholeScreen = true;
      game.paint(screen.getGraphics());
    }
    int[] column = new int[screen.getHeight()];
    screen.getRGB(column, 0, 1, 95, 0, 1, column.length);
    return column;
  }

  @Test
  public void fireDrivesTheCarUnderTheCursorUntilSomethingIsInTheWay() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet");
    Phone.shows(MainScreen.class).keyPressed('5');
    game = Phone.shows(GameScreen.class);
    game.keyPressed('0');

    game.keyPressed('2'); // the cursor on the empty brick 6,5
    game.keyPressed('5');
    Thread.sleep(200);
    assertEquals(0x56, place(1));
    assertEquals(0x95, place(2));

    game.keyPressed('8'); // rear part of the blinking car: backward, up to the car in column 9
    game.keyPressed('5');
    drivesTo(1, 7, 6);

    game.keyPressed('6'); // its front part, now at 7,6: forward, up to the obstacle
    game.keyPressed('5');
    drivesTo(1, 1, 6);

    game.keyPressed('6');
    game.keyPressed('6');
    game.keyPressed('2'); // the top of the car in column 9: up to the field's edge
    int car = column95()[59]; // its colour, on brick 5
    game.keyPressed('5');
    List<Integer> tops = new ArrayList<>();
    do {
      int[] column = column95();
      int top = 0;
      while (column[top] != car) {
        top++;
      }
      tops.add(top);
      Thread.sleep(2);
    } while (tops.get(tops.size() - 1) > 10 && tops.size() < 2500);
    drivesTo(2, 9, 0);
    // it slides up: between bricks on the way, never back down
    assertTrue(tops.toString(), tops.stream().anyMatch(top -> (top - 10) % 9 != 0));
    for (int i = 1; i < tops.size(); i++) {
      assertTrue(tops.toString(), tops.get(i) <= tops.get(i - 1));
    }
  }
}
