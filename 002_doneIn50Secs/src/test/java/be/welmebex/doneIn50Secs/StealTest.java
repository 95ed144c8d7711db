/*
 * Drives the front of a car to steal onto the exit at 0,3, then checks that the car leaves the
 * field, the count to steal drops to one and play goes on.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Level 3: two cars to steal, one on bricks 3-4 of row 3 with an exit at 0,3. */
public class StealTest {
	@Test
	public void aCarDrivenOntoAnExitIsStolen() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet", new byte[] {2}, new byte[] {2});
		final GamePlayCanvas game = Nokia.play(Nokia.menu());

		// Two -3 and three -1 presses bring the cursor onto the car's front at 3,3.
		game.keyPressed(-3);
		game.keyPressed(-3);
		for (int key = 0; key < 3; key++) {
			game.keyPressed(-1);
		}
		game.keyPressed(-5);

		Phone.until("one car is left to steal", () -> game.getLevelCars().getCurrentCarsToSteal() == 1);
		Phone.until("the car is gone", () -> Nokia.brick(game, 3, 3) == LevelCars.FREE_BRICK
				&& Nokia.brick(game, 4, 3) == LevelCars.FREE_BRICK);
		assertEquals(LevelCars.EXIT_BRICK, Nokia.brick(game, 0, 3));
		assertSame(game, Phone.shows(GamePlayCanvas.class));
	}
}
