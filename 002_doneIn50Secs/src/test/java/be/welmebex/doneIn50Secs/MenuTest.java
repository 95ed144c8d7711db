/*
 * Steps the menu's level with the direction keys, wrapping within the opened levels;
 * getLevelNumber shows the index plus one.
 */
package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class MenuTest {
	@Test
	public void levelKeysStepAndWrapWithinTheOpenedLevels() throws Exception {
		Phone.start("be.welmebex.doneIn50Secs.DiFsMIDLet", new byte[] {7}, new byte[] {6});
		MainMenu menu = Phone.shows(MainMenu.class);

		int[] keys = {-4, -4, -3, -2, -1, -1};
		// -4 steps up one, -3 down one, -1 up five and -2 down five; with 8 levels opened, 8 + 5 =
		// 13 wraps to 5.
		int[] levels = {8, 1, 8, 3, 8, 5};
		for (int i = 0; i < keys.length; i++) {
			menu.keyPressed(keys[i]);
			assertEquals("after key " + i, levels[i], menu.getLevelNumber());
		}

		// fewer than 5 levels opened: up and down step by one
		String[] opened = {"lastOpenLevel", "levelIndex"};
		for (int i = 0; i < opened.length; i++) {
			Field field = MainMenu.class.getDeclaredField(opened[i]);
			field.setAccessible(true);
			field.setShort(menu, (short) 3);
		}
		menu.keyPressed(-1);
		// Index 3 plus one wraps to index 0, shown as 1.
		assertEquals(1, menu.getLevelNumber());
		menu.keyPressed(-2);
		assertEquals(4, menu.getLevelNumber());
	}
}
