/*
 * Plays level 1 from the menu with '*' and checks the mission splash and the level it has loaded
 * into the game canvas, then that a key shows that same canvas.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
	@Test
	public void playShowsTheMissionAndAKeyTheGame() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet");
		MainMenu menu = Nokia.menu();

		menu.keyPressed('*');
		SplashScreen mission = Phone.shows(SplashScreen.class);
		assertEquals((byte) SplashScreen.LEVEL_DESCRIPTION_SPLASH, Phone.field(mission, "splashType"));
		// The splash holds the game canvas, so the level is loaded before play starts.
		GamePlayCanvas game = (GamePlayCanvas) Phone.field(mission, "game");
		// "Steal the 1 Sedan in 50 seconds or less."
		assertEquals("#lthe 1 Sedan", game.getLevelCars().getCarsToStealInformation());
		assertEquals(50, game.getLevelData().getLevelSuccessTime());
		assertEquals(0, Nokia.brick(game, 5, 6));
		assertEquals(LevelCars.EXIT_BRICK, Nokia.brick(game, 11, 6));
		assertEquals(LevelCars.ROAD_BLOCK_BRICK, Nokia.brick(game, 0, 6));

		mission.keyPressed('0');
		assertTrue(Phone.shows(GamePlayCanvas.class) == game);
	}
}
