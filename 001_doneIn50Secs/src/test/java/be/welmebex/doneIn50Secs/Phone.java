package be.welmebex.doneIn50Secs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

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

  /** The record store's records, as the MIDlet left them; none while there is no store. */
  static byte[][] records() throws Exception {
    RecordStore store;
    try {
      store = MIDletBridge.getRecordStoreManager().openRecordStore("DoneIn50Secs", false);
    } catch (RecordStoreNotFoundException notYet) {
      return new byte[0][];
    }
    byte[][] records = new byte[store.getNumRecords()][];
    for (int i = 0; i < records.length; i++) {
      records[i] = store.getRecord(i + 1);
    }
    return records;
  }

  /** Picks the screen's command with this label, as the player does from the soft keys. */
  static void choose(Displayable screen, String label) throws Exception {
    Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
    getCommands.setAccessible(true);
    Vector commands = (Vector) getCommands.invoke(screen);
    for (int i = 0; i < commands.size(); i++) {
      Command command = (Command) commands.elementAt(i);
      if (command.getLabel().equals(label)) {
        ((CommandListener) screen).commandAction(command, screen);
        return;
      }
    }
    throw new AssertionError(screen + " has no command " + label);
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
}
