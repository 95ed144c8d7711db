/*
 * Draws the start menu and lets the player pick a level from 0 to GameScreen.lastOpenLevel, or
 * start, continue, read help or credits, or exit. Key presses change the shared static
 * GameScreen.levelNumber with wrap-around arithmetic and then repaint. Menu commands are
 * dispatched by type and label. Starting a level loads its data on the GameScreen instance before
 * that screen is made current.
 */
package be.welmebex.doneIn50Secs;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <code>MainScreen</code> is the start menu where the level to play is chosen.
 *
 */
public final class MainScreen extends Canvas implements CommandListener {
  public static MainScreen mainScreen;
  private Image background = null;

  /**
   * Creates a new instance.
   */
  public MainScreen( boolean contCommand ) {
    if( contCommand ) {
      addCommand( new Command( "Continue", Command.ITEM, 2 ) );
    }
    addCommand( new Command( "Play", Command.ITEM, 2 ) );
    addCommand( new Command( "Instructions", Command.ITEM, 2 ) );
    addCommand( new Command( "Credits", Command.ITEM, 2 ) );
    addCommand( new Command( "Exit", Command.SCREEN, 3 ) );
    setCommandListener( this );
    try { //the background image is optional
      background = Image.createImage( "/m/m.png" );
    }
    catch (Exception exception) {
    }
  }

  /**
   * Each call builds a new menu, so its commands and optional background are created again every
   * time.
   */
  public static MainScreen getInstance() {
    return new MainScreen( false );
  }
  public static MainScreen getInstance( boolean contCommand ) {
    return new MainScreen( contCommand );
  }

  protected void paint(Graphics g) {
    g.setColor( 0 );
    g.fillRect( 0, 0, getWidth(), getHeight() );
    if( background != null ) {
      g.drawImage( background, ( getWidth() - background.getWidth() ) / 2, ( getHeight() - background.getHeight() ) / 2, Graphics.TOP | Graphics.LEFT );
    }
    g.setFont( Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
    g.setColor( 0xDDDD22 );
    // The level number is stored 0-based and shown 1-based; the number is right-anchored at x 60
    // so it grows leftwards.
    g.drawString( "Level: ",  6, 111, Graphics.TOP | Graphics.LEFT );
    g.drawString( "" + (GameScreen.levelNumber + 1),  60, 111, Graphics.TOP | Graphics.RIGHT );
  }

  /**
   * Joystick game actions are turned into the matching number keys so that the second switch
   * handles both kinds of input.
   */
  protected void keyPressed( int keyCode ) {
    //first map the joystick game actions to number keys
    switch( getGameAction( keyCode ) ) {
      case Canvas.UP:
        keyCode = Canvas.KEY_NUM2;
        break;
      case Canvas.DOWN:
        keyCode = Canvas.KEY_NUM8;
        break;
      case Canvas.LEFT:
        keyCode = Canvas.KEY_NUM4;
        break;
      case Canvas.RIGHT:
        keyCode = Canvas.KEY_NUM6;
        break;
      case Canvas.FIRE:
        keyCode = Canvas.KEY_NUM5;
        break;
    }
    switch( keyCode ) {
      case Canvas.KEY_NUM6:
        // Wraps round modulo lastOpenLevel + 1, e.g. with lastOpenLevel 3, level 3 becomes 0.
        GameScreen.levelNumber = (byte) ( ( GameScreen.levelNumber + 1 ) % ( GameScreen.lastOpenLevel + 1 ) );
        repaint();
        break;
      case Canvas.KEY_NUM2: {
        // Jumps by 5 only when lastOpenLevel is 5 or more; e.g. lastOpenLevel 7, level 4 gives (4
        // + 5) % 8 = 1.
        int step = ( 5 > GameScreen.lastOpenLevel ) ? 1 : 5;
        GameScreen.levelNumber = (byte) ( ( GameScreen.levelNumber + step ) % ( GameScreen.lastOpenLevel + 1 ) );
        GameScreen.levelNumber = GameScreen.levelNumber > GameScreen.lastOpenLevel ? GameScreen.lastOpenLevel : GameScreen.levelNumber;
        repaint();
        break;
      }
      case Canvas.KEY_NUM4:
        // Adding lastOpenLevel is a step of -1 modulo lastOpenLevel + 1 that keeps the dividend
        // non-negative, e.g. lastOpenLevel 3, level 0 gives 3.
        GameScreen.levelNumber = (byte) ( ( GameScreen.levelNumber + GameScreen.lastOpenLevel )
         % ( GameScreen.lastOpenLevel + 1 ) );
        repaint();
        break;
      case Canvas.KEY_NUM8: {
        int step = ( 5 > GameScreen.lastOpenLevel ) ? 1 : 5;
        // Adding lastOpenLevel + 1 before taking away step keeps the dividend non-negative,
        // because step is 5 only when lastOpenLevel is at least 5; e.g. lastOpenLevel 7, level 2
        // gives (2 + 8 - 5) % 8 = 5.
        GameScreen.levelNumber = (byte) ( ( GameScreen.levelNumber + GameScreen.lastOpenLevel + 1 - step ) % ( GameScreen.lastOpenLevel + 1 ) );
        repaint();
        break;
      }
      case Canvas.KEY_NUM5:
        startLevel();
        break;
    }
  }

  private void startLevel() {
    //1st, load the level data
    GameScreen.getInstance().loadData();
    DiFsMIDlet.parent.setDisplayable( GameScreen.getInstance() );
  }

  public void commandAction(Command c, Displayable d) {
    String label = c.getLabel();
    switch (c.getCommandType()) {
      // Exit is the only SCREEN-type command here.
      case Command.SCREEN:
        DiFsMIDlet.parent.exitRequested();
        break;
      case Command.ITEM:
        // "Co" is checked before the final else so that Continue is not confused with Credits,
        // which is the command that falls through to the else.
        if( label.startsWith( "Co" ) ) {
          GameScreen.getInstance().continueLevel();
          DiFsMIDlet.parent.setDisplayable( GameScreen.getInstance() );
        }
        else if( label.startsWith( "P" ) ) {
          startLevel();
        }
        else if( label.startsWith( "I" ) ) {
          DiFsMIDlet.parent.setDisplayable( new InfoScreen( "HELP", this ) );
        }
        else {
          DiFsMIDlet.parent.setDisplayable( new InfoScreen( "CREDITS", this ) );
        }
        break;
    }
  }
}
