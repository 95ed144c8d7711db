/*
 * Runs the game's MIDlet life cycle. The constructor stores itself in the static parent field and
 * restores the saved level number. startApp fetches the Display once and shows a new main menu.
 * pauseApp pauses a level only while the game screen is shown. destroyApp saves progress and
 * releases the game screen. setDisplayable needs startApp to have run first, or display is still
 * null.
 */
package be.welmebex.doneIn50Secs;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class DiFsMIDlet extends MIDlet {
  private Display display = null;
  public static DiFsMIDlet parent;

  public DiFsMIDlet() {
    parent = this;
    GameScreen.restoreLevelNumber();
  }

  protected void startApp() throws MIDletStateChangeException {
    if( display == null ) {
      display = Display.getDisplay( this );
    }
    setDisplayable( MainScreen.getInstance() );
  }

  protected void pauseApp() {
    if( GameScreen.getInstance().isShown() ) {
      GameScreen.getInstance().pauseLevel();
    }
  }

  protected void destroyApp(boolean s) throws MIDletStateChangeException {
    try { //just save the level progress. No problem if it fails.
      GameScreen.getInstance().levelNumberToRecordStore();
      GameScreen.releaseInstance();
    }
    catch (Throwable t) {}
  }

  /**
   * destroyApp is called first so progress is saved before notifyDestroyed ends the MIDlet.
   */
  void exitRequested() {
    try {
      destroyApp(false);
      notifyDestroyed();
    } catch (MIDletStateChangeException msce) { }
  }

  public void setDisplayable( Displayable d ) {
    display.setCurrent( d );
  }
}
