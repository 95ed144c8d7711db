package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LeaveTest {
	@Test
	public void aSoftKeyLeavesPlayAndPlayStartsTheLevelAgain() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet");
		MainMenu menu = Phone.menu();
		final GamePlayCanvas game = Phone.play(menu);
		game.keyPressed(-5); // the car to steal forward, to the road block
		Phone.until("the car has moved", () -> Phone.brick(game, 1, 6) == 0);

		game.keyPressed(-7);
		assertSame(menu, Phone.shows(MainMenu.class));
		assertSame(game, Phone.play(menu));
		assertEquals(0, Phone.brick(game, 5, 6));
		assertEquals(LevelCars.FREE_BRICK, Phone.brick(game, 1, 6));
	}
}
