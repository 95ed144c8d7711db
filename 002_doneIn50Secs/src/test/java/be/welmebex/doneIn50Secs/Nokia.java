package be.welmebex.doneIn50Secs;

/** The steps of play on the Nokia port that its tests share, besides the Phone of 001's tests. */
final class Nokia {
	/** The menu, once its game canvas is made and the item pack and car images are loaded. */
	static MainMenu menu() throws Exception {
		final MainMenu menu = Phone.shows(MainMenu.class);
		Phone.until("the menu is ready to play", () -> Phone.field(menu, "game") != null
				&& menu.getSplash() != null && Car.carImageData[Car.NUMBER_OF_CAR_TYPES - 1] != null);
		return menu;
	}

	/** Plays the menu's level: the mission splash, then, on a key, the game. */
	static GamePlayCanvas play(MainMenu menu) throws Exception {
		menu.keyPressed(-6);
		Phone.shows(SplashScreen.class).keyPressed('0');
		return Phone.shows(GamePlayCanvas.class);
	}

	/** What stands on the brick, counted from 0: a car's index or a marker of LevelCars. */
	static byte brick(GamePlayCanvas game, int x, int y) {
		return game.getLevelCars().getBrickType((byte) (x + 1), (byte) (y + 1));
	}
}

