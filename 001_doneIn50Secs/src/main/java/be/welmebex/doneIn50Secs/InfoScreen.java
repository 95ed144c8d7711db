package be.welmebex.doneIn50Secs;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * <code>InfoScreen</code> is used to show the credits and the help/instructions screens.
 *
 */
public final class InfoScreen extends Form implements CommandListener {
  private Displayable mainScreen;

  /**
   * Creates a new instance and populates its content dependent on the title.
   * @param title  starting with "H" for help or "C" for credits
   * @param displayable Screen to set back if the back command is encountered
   */
  public InfoScreen(String title, Displayable displayable) {
    super(title);
    if( title.startsWith( "H" ) ) {
      help();
    }
    else if( title.startsWith( "C" ) ) {
      about();
    }
    if( displayable == null ) {
      addCommand( new Command( "OK", Command.BACK, 1 ) );
      mainScreen = MainScreen.getInstance();
    }
    else {
      addCommand( new Command( "", Command.BACK, 1 ) );
      mainScreen = displayable;
    }
    setCommandListener( this );
  }

  /**
   * Add the credits text.
   */
  public void about() {
    append( new StringItem( null,
    
			"Coding by " +
			" Alex Carter" +
			"\n\n" +
			"Sony Ericsson T610 conversion by " +
			" Sam Morgan" +
			"\n\n" +
			"GUI Design by " +
			" Northwind Design" +
			"\n\n" +
			"Audio by " +
			" Chris Dalton" +
			"\n\n\n" +
			"(c)2003 Example Games Ltd" +
			"\nAll Rights Reserved" +
			"\nwww.examplegames.example"
    ) );
  }

  /**
   * Show the help text.
   */
  public void help() {
    append( new StringItem( null, "Select level number using joystick or '2', '4', '6' and '8' keys. Use '*' or '#' keys for activating menu. Use '5' key or pres joystick to start chosen level. Read the mission description before each level. Control the cursor by using joystick or '2', '4', '6' and '8' keys. Press '5' key or press joystick to click on a car. Click front part of vehicles to move them forward, click rear part to move them backwards and drive them through exits. Keep your eye on the time!\nYou can always replay levels you completed.\nToggle sounds by using '1' key\n\nGood luck!" ) );
  }

  /**
   * Take care of back-action command.
   * @param c
   * @param d
   */
  public void commandAction(Command c, Displayable d) {
    if( c.getCommandType() == Command.BACK ) {
      DiFsMIDlet.parent.setDisplayable( mainScreen );
    }
  }
}
