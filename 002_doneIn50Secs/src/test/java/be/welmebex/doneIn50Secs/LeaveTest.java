/*
 * Leaves a level mid-move with soft key -7, then checks that playing again gives the same canvas
 * with the car back on its starting bricks.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LeaveTest {
	@Test
	public void aSoftKeyLeavesPlayAndPlayStartsTheLevelAgain() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet");
		MainMenu menu = Nokia.menu();
		final GamePlayCanvas game = Nokia.play(menu);
		game.keyPressed(-5); // the car to steal forward, to the road block
		// Waits until car 0 stands on brick 1,6, so the level has changed before it is left.
		Phone.until("the car has moved", () -> Nokia.brick(game, 1, 6) == 0);

		game.keyPressed(-7);
		assertSame(menu, Phone.shows(MainMenu.class));
		assertSame(game, Nokia.play(menu));
		assertEquals(0, Nokia.brick(game, 5, 6));
		assertEquals(LevelCars.FREE_BRICK, Nokia.brick(game, 1, 6));
	}
}
