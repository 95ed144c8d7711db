package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WinTest {
	@Test
	public void stealingTheLastCarOpensAndSavesTheNextLevel() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet", new byte[] {5}, new byte[] {0});
		MainMenu menu = Nokia.menu();
		final GamePlayCanvas game = Nokia.play(menu);

		for (int key = 0; key < 4; key++) {
			game.keyPressed(-4);
		}
		game.keyPressed(-1);
		game.keyPressed(-5); // the car in column 9 out of the way, up
		Phone.until("the way is free", () -> Nokia.brick(game, 9, 6) == LevelCars.FREE_BRICK
				&& !((Boolean) Phone.field(game, "moveSelectedCar")));
		game.keyPressed(-2);
		for (int key = 0; key < 3; key++) {
			game.keyPressed(-3);
		}
		game.keyPressed(-5); // the rear half of the car to steal: to the exit at 11,6

		SplashScreen won = Phone.shows(SplashScreen.class);
		assertEquals((byte) SplashScreen.LEVEL_SUCEEDED_SPLASH, Phone.field(won, "splashType"));
		assertEquals(2, menu.getLevelNumber());
		assertArrayEquals(new byte[][] {{5}, {1}}, Phone.records()); // the opened levels never shrink

		won.keyPressed('0');
		assertSame(menu, Phone.shows(MainMenu.class));
	}
}
