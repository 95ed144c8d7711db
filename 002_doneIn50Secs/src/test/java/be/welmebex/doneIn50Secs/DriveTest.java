package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Level 1: the car to steal on bricks 5-6 of row 6, a car on bricks 5-6 of column 9, a road block at 0,6. */
public class DriveTest {
	private GamePlayCanvas game;

	private void drivesTo(final int car, final int x, final int y) throws Exception {
		Phone.until("car " + car + " stops at " + x + "," + y, () -> Nokia.brick(game, x, y) == car
				&& !((Boolean) Phone.field(game, "moveSelectedCar")));
	}

	@Test
	public void selectDrivesTheCarUnderTheCursorUntilSomethingIsInTheWay() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet");
		game = Nokia.play(Nokia.menu());

		game.keyPressed(-1); // the cursor on the empty brick 5,5
		game.keyPressed(-5);
		Thread.sleep(300);
		assertEquals(0, Nokia.brick(game, 5, 6));
		assertEquals(0, Nokia.brick(game, 6, 6));

		game.keyPressed(-2); // the front half: up to the road block
		game.keyPressed(-5);
		drivesTo(0, 1, 6);
		assertEquals(LevelCars.FREE_BRICK, Nokia.brick(game, 5, 6));

		for (int key = 0; key < 3; key++) {
			game.keyPressed(-3);
		}
		game.keyPressed(-5); // its rear half, now at 2,6: up to the car in column 9
		drivesTo(0, 7, 6);
		assertEquals(0, Nokia.brick(game, 8, 6));
		assertEquals(1, Nokia.brick(game, 9, 6));
	}
}
