/*
 * Turns sound off with '1' on the menu and on again in play. A painted pixel shows the sound mark,
 * and SoundPlayer's static repetitions field shows whether a sound was asked for.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SoundTest {
	/**
	 * Paints the menu or game canvas into a 176 by 208 image and returns the pixel at 8,3 without
	 * its alpha byte, where the two sound states paint differently.
	 */
	private static int topLeftPixel(javax.microedition.lcdui.Canvas canvas) {
		Image screen = Image.createImage(176, 208);
		if (canvas instanceof MainMenu) {
			((MainMenu) canvas).paint(screen.getGraphics());
		} else {
			((GamePlayCanvas) canvas).paint(screen.getGraphics());
		}
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 8, 3, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@Test
	public void key1TurnsSoundOffAndOnAndNoSoundIsRequestedWhileOff() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet");
		MainMenu menu = Nokia.menu();
		int soundOn = topLeftPixel(menu);
		Field repetitions = SoundPlayer.class.getDeclaredField("repetitions");
		repetitions.setAccessible(true);

		menu.keyPressed('1');
		assertTrue(SoundPlayer.getInstance().isSoundDisabled());
		int soundOff = topLeftPixel(menu); // the sound-off mark
		assertTrue(soundOff != soundOn);

		// Set to 99 as a mark: it still stands 300 ms after the move while sound is off, and turns
		// to 1 once a sound is asked for.
		repetitions.setInt(null, 99);
		GamePlayCanvas game = Nokia.play(menu);
		game.keyPressed(-5); // a car under the cursor: it asks for a sound, but not now
		Thread.sleep(300);
		assertEquals(99, repetitions.getInt(null));
		assertEquals(soundOff, topLeftPixel(game));

		game.keyPressed('1');
		assertFalse(SoundPlayer.getInstance().isSoundDisabled());
		for (int key = 0; key < 4; key++) {
			game.keyPressed(-4);
		}
		game.keyPressed(-1);
		game.keyPressed(-5); // the car in column 9 up: a sound is asked for
		Phone.until("a sound is asked for", () -> repetitions.getInt(null) == 1);
	}
}
