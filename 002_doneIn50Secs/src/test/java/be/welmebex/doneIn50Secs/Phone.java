package be.welmebex.doneIn50Secs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts this module's MIDlet headless from the suite's JAD, the steps of the emulator's
 * Headless.main, with the record store "DoneIn50Secs" holding the given records first.
 */
final class Phone {
	static MIDlet start(String midletClass, byte[]... records) throws Exception {
		String jad = "target" + File.separator + new File("").getAbsoluteFile().getName() + ".jad";
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		Common emulator = (Common) field.get(new Headless());
		emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", jad, midletClass)),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		if (records.length > 0) {
			RecordStore store = emulator.getRecordStoreManager().openRecordStore("DoneIn50Secs", true);
			for (int i = 0; i < records.length; i++) {
				store.addRecord(records[i], 0, records[i].length);
			}
		}
		emulator.initMIDlet(true);
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Waits for the display, which changes screens on the emulator's event thread, to show one of the type. */
	static <T> T shows(Class<T> type) throws InterruptedException {
		Displayable current = null;
		for (int wait = 0; wait < 100 && !type.isInstance(current); wait++) {
			Thread.sleep(20);
			current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		if (!type.isInstance(current)) {
			throw new AssertionError("the phone shows " + current + ", not a " + type.getSimpleName());
		}
		return type.cast(current);
	}

	/** The record store's records, as the MIDlet left them. */
	static byte[][] records() throws Exception {
		RecordStore store = MIDletBridge.getRecordStoreManager().openRecordStore("DoneIn50Secs", false);
		byte[][] records = new byte[store.getNumRecords()][];
		for (int i = 0; i < records.length; i++) {
			records[i] = store.getRecord(i + 1);
		}
		return records;
	}

	/** A field of the game's own state, read as it stands. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Waits up to five seconds for the game's threads to bring the condition about. */
	static void until(String what, Callable<Boolean> condition) throws Exception {
		for (int wait = 0; wait < 250; wait++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("never came about: " + what);
	}

	/** The menu, once its game canvas is made and the item pack and car images are loaded. */
	static MainMenu menu() throws Exception {
		final MainMenu menu = shows(MainMenu.class);
		until("the menu is ready to play", () -> field(menu, "game") != null && menu.getSplash() != null
				&& Car.carImageData[Car.NUMBER_OF_CAR_TYPES - 1] != null);
		return menu;
	}

	/** Plays the menu's level: the mission splash, then, on a key, the game. */
	static GamePlayCanvas play(MainMenu menu) throws Exception {
		menu.keyPressed(-6);
		shows(SplashScreen.class).keyPressed('0');
		return shows(GamePlayCanvas.class);
	}

	/** What stands on the brick, counted from 0: a car's index or a marker of LevelCars. */
	static byte brick(GamePlayCanvas game, int x, int y) {
		return game.getLevelCars().getBrickType((byte) (x + 1), (byte) (y + 1));
	}
}

