package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Level 3: two blinking cars, one on bricks 3-4 of row 3 with an exit at 0,3. */
public class StealTest {
  @Test
  public void aCarDrivenOntoAnExitIsStolen() throws Exception {
    Phone.start("be.welmebex.doneIn50Secs.DiFsMIDlet", new byte[] {2}, new byte[] {2});
    Phone.shows(MainScreen.class).keyPressed('5');
    final GameScreen game = Phone.shows(GameScreen.class);
    game.keyPressed('0');

    for (int key = 0; key < 3; key++) {
      game.keyPressed('4');
      game.keyPressed('2');
    }
    game.keyPressed('5'); // the front of the car at 3,3

    Phone.until("the car is stolen", () -> ((int[]) Phone.field(game, "cars"))[1] == 0);
    byte[][] bricks = (byte[][]) Phone.field(game, "carBricks");
    for (int x = 0; x < 5; x++) {
      assertEquals("brick " + x + ",3", 0, bricks[x][3]);
    }
    assertEquals(1, Phone.field(game, "carsToSteal"));
    assertEquals((byte) 0, Phone.field(game, "screenType")); // one more car to steal: play goes on
  }
}
