/*
 * Drives the MIDlet lifecycle: construction starts the shared sound player and builds the main
 * menu, and startApp shows the menu. An exit request saves the level number, shows a 3000 ms exit
 * splash and spins until the splash reports it is done before calling notifyDestroyed.
 */
package be.welmebex.doneIn50Secs;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class DiFsMIDLet extends MIDlet {
	public static final String resourcesPath = "/res/";

	private Display display = null;
	private SplashScreen splash = null;
	private MainMenu menu = null;

	public DiFsMIDLet() {
		SoundPlayer.getInstance().start();

		menu = new MainMenu(this);
	}

	public void startApp() {
		// The Display is fetched on the first startApp only, so setDisplayable cannot work before
		// startApp has run.
		if (display == null)
			display = Display.getDisplay(this);
		setDisplayable(menu);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		menu.levelNumberToRecordStore();

		(menu.getSplash()).setSplashContent(SplashScreen.EXIT_SPLASH, (short) 3000);
		setDisplayable(menu.getSplash());
	}

	void exitRequested() {
		destroyApp(false);

		// wait until the exit splash screen has finished
		if (menu.getSplash() != null)
			while (!menu.getSplash().getExitStatus())
				;

		notifyDestroyed();
	}

	public void setDisplayable(Displayable displayable) {
		display.setCurrent(displayable);
	}
}
