package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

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
    game.keyPressed('5');
    drivesTo(2, 9, 0);
  }
}
