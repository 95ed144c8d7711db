/*
 * Draws the game's full-screen splash pages and decides which screen follows each one. The pages
 * are help (two pages), mission description, level succeeded, level failed, credits, and exit,
 * which shows the credits. A caller picks the page with setSplashContent, and must call setGame
 * first for the mission page. paint then draws a bordered panel and fills it with word-wrapped
 * text through drawColoredString, which reads '#' colour escapes. A key press, or for the exit
 * page a Timer firing through SplashTimerTask, reaches goToNextScreen, which shows the game canvas
 * or the shared static menu, cancels the timer and raises the exit flag.
 */
package be.welmebex.doneIn50Secs;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SplashScreen extends FullCanvas {

  /** Handle to the Midlet parent isntance */
  private final DiFsMIDLet parent;
  /**
  * The card that leads to the Mainmenu of this game. It must be possible to
  *  access this menu from the Help and Credits splashes without creating a new
  * instance of MainMenu (as this is likely to lead to unpredictable behavior
  * of the game.
  */
  private static MainMenu menu;

  /** Handle to the actual gameplay canvas */
  private GamePlayCanvas game;

  /** Escape character for the drawColoredString method */
  private static final char COLOR_ESCAPE_CHAR = '#';

  /** Color of the pen to draw with */
  private static final int PEN_COLOR = 0x0;
  
  // colors used for printing colored text

  private static final int COLOR_RED = 0xff0000;
  private static final int COLOR_GREEN = 0x00ff00;
  private static final int COLOR_BLUE = 0x0000ff;
  private static final int COLOR_CYAN = 0x00ffff;
  private static final int COLOR_YELLOW = 0xffff00;
  private static final int COLOR_WHITE = 0xffffff;
  private static final int COLOR_BLACK = 0x101010;
  private static final int COLOR_DEFAULT = 0x202020;

  // constants for identifying the splash to print

  /** Code for helpSplash */
  static final byte HELP_SPLASH = 1;
  /**  Code for levelDescriptionSplash. */
  static final byte LEVEL_DESCRIPTION_SPLASH = 2;
  /** Code for levelSucceededSplash. */
  static final byte LEVEL_SUCEEDED_SPLASH = 3;
  /** Code for levelFailedSplash. */
  static final byte LEVEL_FAILED_SPLASH = 4;
  /** Code for exitSplash. */
  static final byte EXIT_SPLASH = 5;
  /** Code for creditsSplash. */
  static final byte CREDITS_SPLASH = 6;

  /**
   * One of the *_SPLASH codes; paint uses it to choose the content and goToNextScreen uses it to
   * choose the next screen.
   */
  private byte splashType;

  /**
   * Static, so every instance shares it; each constructor reassigns it from
   * SoundPlayer.getInstance().
   */
  private static SoundPlayer soundPlayer;
  /**
   * Volatile because goToNextScreen may run on the Timer thread while another thread reads
   * getExitStatus.
   */
  private volatile boolean gameAboutToExit = false;

  private Timer timer = null;

  private byte initY = 0;
  /**
   * Selects which of the two help pages paint draws; reset to true whenever the help splash is
   * left.
   */
  private boolean firstHelpPage = true;
  /**
   * Stored for every splash type, but only the succeeded splash prints it.
   */
  private short succeedTime;


  public SplashScreen(DiFsMIDLet parent, MainMenu menu) {
    this.parent = parent;
    // The field is static, so this replaces the menu seen by every instance.
    SplashScreen.menu = menu;
    soundPlayer = SoundPlayer.getInstance();
  }


  /**
   * The time means a timeout in milliseconds for EXIT_SPLASH and the seconds shown for
   * LEVEL_SUCEEDED_SPLASH. Each exit call starts a new Timer, which goToNextScreen cancels.
   */
  public void setSplashContent(byte splashType, short time) {
    this.splashType = splashType;
    if (splashType == EXIT_SPLASH) {
      // Cleared before the new timer starts, so getExitStatus reads false until the timer fires or
      // a key is pressed.
      gameAboutToExit = false;
      // The value is a delay in milliseconds, so a short allows at most 32767 ms; a negative value
      // makes Timer.schedule throw IllegalArgumentException.
      startTimer(time);
    }
    initY = 80;
    succeedTime = time;
  }

/** Method for painting the actual graphics to the screen */
    public void paint(Graphics g) {
    // Saved so the font changes below do not leak to later drawing; it is restored at the end.
    Font origFont = g.getFont();

    g.setColor(0x343634);
    g.fillRect(0, 0, GamePlayCanvas.FULL_CANVAS_WIDTH, GamePlayCanvas.FULL_CANVAS_HEIGHT);


    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

    if (splashType == LEVEL_FAILED_SPLASH) {
      drawTextAreaSplash(g, 29, 131, 105);
      drawColoredString(g, "#lTOO BAD...", 58, 38, 116, 135);
      drawColoredString(g, "#lYou were busted!",
          34, 62, 116, 135);
      drawColoredString(g,
          "#lServe a few years in jail and test your skills at this level again later...",
          34, 76, 116, 135);
      // The sound is requested each time paint runs, not just once per splash.
      soundPlayer.playRequest(SoundPlayer.LEVEL_FAILED_SOUND, 1);
    } else {

      drawTextAreaSplash(g, 23, 158, 170);

      if (splashType == LEVEL_DESCRIPTION_SPLASH) {
        drawTextAreaSplash(g, 23, 158, 170);

        // game must have been set through setGame before this page is painted, otherwise this
        // dereferences null.
        short levelSuccessTime = game.getLevelData().getLevelSuccessTime();

        drawColoredString(g,
            "#lMISSION", 40, 31, 144, 150);
        // True when the time is not a whole number of minutes.
        boolean seconds = levelSuccessTime % 60 != 0;
        // Builds the time phrase from levelSuccessTime. For example, 90 gives "1 minute  and 30
        // seconds", 120 gives "2 minutes " with no seconds part, and 45 gives "45 seconds". Each
        // "#l" sets black at the start of its word.
        drawColoredString(g,
            "#lSteal " + game.getLevelCars().getCarsToStealInformation() + " #lin " +
            ((levelSuccessTime > 59) ? (levelSuccessTime / 60) + " #lminute" +
            (((levelSuccessTime / 60) != 1) ? "s " : " ") +
            ((seconds) ? " #land " : "") : "") +
            ((seconds) ? (levelSuccessTime % 60) + " #lseconds " : "") + "#lor less.", 16, 58, 144, 150);

        soundPlayer.playRequest(SoundPlayer.LEVEL_DESCRIPTION_SOUND, 1);
      }

      if (splashType == LEVEL_SUCEEDED_SPLASH) {
        drawColoredString(g,
            "#lCONGRATULATIONS!", 43, 32, 124, 135);
        drawColoredString(g, "#lYou did it in " + succeedTime + " #lseconds " + "!",
                          26, 60, 124,
                          135);
        drawColoredString(g, "#lGet ready for your next assignment...",
            26, 90, 124, 135);

        soundPlayer.playRequest(SoundPlayer.LEVEL_SUCEEDED_SOUND, 1);
      }

      if (splashType == HELP_SPLASH) {
        drawColoredString(g,
            "#lHELP", 52, 32, 160, 150);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        if (firstHelpPage) {
          drawColoredString(g, "#lRead the mission description before each level.",
              12, 57, 160, 150);

          drawColoredString(g,
              "#lClick front part of vehicles to move them forward, click rear part to move them backwards and drive them through exits.  Keep your eye on the time!",
              12, 89, 160, 150);
          // The x value puts the right end of the measured string 10 px left of x = 172. The width
          // is measured with the "#b" characters included, even though they are not drawn.
          drawColoredString(g, "#bBack           Next page", 172 - g.getFont().stringWidth("#bBack           Next page") - 10, 179, 160, 150);
        } else {
          drawColoredString(g,
              "#lYou can always replay levels you completed.",
              12, 57, 160, 150);
          drawColoredString(g,
              "#lSelect level number using joystick in all directions. Use soft keys for activating bottom buttons in menu. Use soft keys for activating menu in game.",
              12, 89, 160, 150);
          drawColoredString(g, "#r                      Good luck!", 12,
                            161, 160, 150);
          drawColoredString(g, "#bPrev. page          Back", 172 - g.getFont().stringWidth("#bPrev. page          Back") - 12, 179, 160, 150);
        }
      }

      // The exit splash shows the same credits text; it differs only in the sound below and in the
      // auto-dismiss timer.
      if ((splashType == CREDITS_SPLASH) || (splashType == EXIT_SPLASH)) {
        drawColoredString(g, "#lCREDITS", 52, 32, 160, 150);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.getFont().getHeight();

        drawColoredString(g,
            "#lCoding by      Alex Sample",
            12, 57, 160, 150);

        drawColoredString(g,
            "#lNokia 7650 conversion by                            Chris Sample",
                          12, 75, 160, 150);

        drawColoredString(g,
            "#lGUI Design by                                    Example Graphics Studio",
                          12, 103, 160, 150);

        drawColoredString(g,
            "#lAudio by      Dana Sample", 12, 134, 160, 150);

        drawColoredString(g,
                          "  #l(c)2003 Example Studios            All Rights Reserved", 12, 153, 160, 150);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        drawColoredString(g,
                          " #bwww.studio.example", 12, 181, 160, 150);

        if (splashType == EXIT_SPLASH) {
          soundPlayer.playRequest(SoundPlayer.EXIT_SOUND, 1);
        }
      }
    }
    g.setFont(origFont);
  }//paint




/** Method which draws a String that consists of colored text, separated by space or new line characters */

  public void drawColoredString(Graphics g, String stringToDraw, int initX, int initY, int width, int height) {

      // Captured once, so every width and line-height measurement in this call uses the font set
      // on entry.
      Font currentFont = g.getFont();
      g.setColor(0);
    int currentX = initX;
    int currentY = initY;
    int first = 0;
    // The first token ends at the nearest space, tab or newline, and the +1 keeps that separator
    // inside the token. A run of spaces therefore becomes one-space tokens that push later words
    // right, which is how the padded strings in paint space their columns. A newline only ends a
    // token and does not force a line break.
    int last = (stringToDraw.indexOf(" ") == -1) ? stringToDraw.length() : stringToDraw.indexOf(" ");
    int lastTemp = (stringToDraw.indexOf("\t") == -1) ? stringToDraw.length() : stringToDraw.indexOf("\t");
    last = (last < lastTemp) ? last : lastTemp;
    lastTemp = (stringToDraw.indexOf("\n") == -1) ? stringToDraw.length() : stringToDraw.indexOf("\n");
    last = (last < lastTemp) ? last : lastTemp;
    last = (last < stringToDraw.length()) ? last + 1 : stringToDraw.length();

    g.setColor(0);
    while (true) {
      String text = stringToDraw.substring(first, last);
      // A token starting with '#' takes its colour from the next character. The colour persists
      // for later tokens until another escape appears, and the two escape characters are not
      // drawn.
      if (text.charAt(0) == COLOR_ESCAPE_CHAR) {
        g.setColor(getStringColor(text.charAt(1)));

        first += 2;
        text = stringToDraw.substring(first, last);
      }

      // Wraps when the token would reach initX + width. For example, with initX 12 and width 160,
      // a token ending at x >= 172 moves to the next line. A word wider than the box is still
      // drawn alone on its line.
      if (currentX + currentFont.stringWidth(text) >= initX + width) {
        currentX = initX;
        currentY += currentFont.getHeight();
        // Text past the bottom edge is dropped; the height is checked only when a wrap happens.
        if (currentY > initY + height) {
          return;
        }
      }
      g.drawString(text, currentX, currentY, Graphics.LEFT | Graphics.TOP);

      currentX += currentFont.stringWidth(text);

      first = last;
      if (first >= stringToDraw.length()) {
        return;
      }

       last = (stringToDraw.indexOf(" ", first) == -1) ? stringToDraw.length() : stringToDraw.indexOf(" ", first);
       lastTemp = (stringToDraw.indexOf("\t", first) == -1) ? stringToDraw.length() : stringToDraw.indexOf("\t", first);

       last = (last < lastTemp) ? last : lastTemp;
       lastTemp = (stringToDraw.indexOf("\n", first) == -1) ? stringToDraw.length() : stringToDraw.indexOf("\n", first);
       last = (last < lastTemp) ? last : lastTemp;
       last = (last < stringToDraw.length()) ? last + 1 : stringToDraw.length();
    }
  }//drawColoredString




/**
 * Maps the letter after '#' to a colour; any other letter gives COLOR_DEFAULT.
 */
private int getStringColor(char colorID) {

  switch (colorID) {
    case 'b': return COLOR_BLUE;
    case 'g': return COLOR_GREEN;
    case 'r': return COLOR_RED;
    case 'l': return COLOR_BLACK;
    case 'w': return COLOR_WHITE;
    case 'c': return COLOR_CYAN;
    case 'y': return COLOR_YELLOW;
    default: return COLOR_DEFAULT;
  }
}



/** Draws the border area of the splash */
private void drawTextAreaSplash(Graphics g, int top, int width, int height) {

  // Centres the panel horizontally by splitting the leftover canvas width equally between the two
  // sides.
  final int left = (GamePlayCanvas.FULL_CANVAS_WIDTH - width) / 2;
  g.setColor(0xbcbebc);
  g.fillRect(left, top, width, height);
  g.setColor(0xc0c0c0);

  Font origFont = g.getFont();

  g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
  // The title is drawn at a fixed y of 5, above the panel, whatever the value of top.
  g.drawString("DONE IN 50 SECONDS", left + 2, 5, Graphics.LEFT | Graphics.TOP);
  g.setFont(origFont);

  g.setColor(0);
  // Draws a black bar under a 23 px header strip, then 2 px shadows along the bottom and right
  // edges, offset by one pixel.
  g.fillRect(left, top + 23, width, 5);
  g.fillRect(left + 1, top + height, width, 2);
  g.fillRect(left + width, top + 1, 2, height);

  g.setColor(0x636363);
  g.fillRect(left, top + 24, width, 3);

  g.setColor(0);
  int arrowLeft = 14;
  int arrowTop = 12;
  int arrowHeight = 3;
  int arrowWidth = 8;
  // Draws a black arrow shaft 8x3, followed by a head made of columns 7, 5, 3 and 1 px tall. Each
  // column sits one pixel further right and one lower, so the head is centred on the shaft's
  // middle row.
  g.fillRect(left + arrowLeft, top + arrowTop, arrowWidth, arrowHeight);

  int x = left + arrowLeft + arrowWidth;
  int y = top + arrowTop - 2;
  for (int h = 7; h >= 1; h -= 2) {
    g.fillRect(x, y, 1, h);
    x++;
    y++;
  }

  g.setColor(0x808080);
  // A grey inner fill with a 3-then-1 head, drawn one pixel inside the black arrow, leaves a black
  // outline.
  g.fillRect(left + arrowLeft + 1, top + arrowTop + 1, arrowWidth - 2, arrowHeight - 2);
  x = left + arrowLeft + arrowWidth + 1;

  y = top + arrowTop - 1;
  for (int h = 3; h >= 1; h -= 2) {
    g.fillRect(x, y, 1, h);
    x++;
    y++;
  }
}

  public void keyPressed(int keyCode) {
    if (splashType == HELP_SPLASH) {
      switch (keyCode) {
        // On the first help page this key leaves the splash; on the second it returns to the first
        // page.
        case -6:
          if (firstHelpPage) {
              gameAboutToExit = true;
            goToNextScreen();
              // Reset so the next visit to help starts on the first page.
              firstHelpPage = true;
          } else {
            firstHelpPage = true;
          }
          // serviceRepaints forces the repaint to finish before the handler returns, so the page
          // change shows at once.
          this.repaint();
          this.serviceRepaints();
          break;
        // On the first help page this key turns to the second page; on the second it leaves the
        // splash.
        case -7:
          if (firstHelpPage) {
            firstHelpPage = false;

          } else {
              gameAboutToExit = true;
            goToNextScreen();
            firstHelpPage = true;
          }
          this.repaint();
          this.serviceRepaints();
          break;

        default:
          break;

      }// switch
    } else {
          // On any splash other than help, every key leaves.
          gameAboutToExit = true;
      goToNextScreen();
    }
  }


  /**
   * Reached from keyPressed or from SplashTimerTask on the Timer thread. The mission description
   * leads into the game; every other splash returns to the shared menu.
   */
  final void goToNextScreen() {
    if (splashType == LEVEL_DESCRIPTION_SPLASH) {
      parent.setDisplayable(game);
      if (soundPlayer != null)
		{
        soundPlayer.stopPlaying();
		}
    } else {
      while (menu == null) {}
      parent.setDisplayable(menu);
    }
    // Cancelling ends the Timer thread, and after a key exit it stops the task from calling this
    // method again later.
    if (timer != null) {
      timer.cancel();
    }
    gameAboutToExit = true;
  }


/** Method for starting off the timer for auto removing the exit splash */
  private void startTimer(short timeOut) {
    // The task runs once after timeOut milliseconds; goToNextScreen then ends the Timer thread.
    TimerTask task = new SplashTimerTask(this);
    timer = new Timer();
    timer.schedule(task, timeOut);
  }

  /**
   * Must be called before a mission description splash is painted.
   */
  public void setGame(GamePlayCanvas game) {
    this.game = game;
  }

  /**
   * True after a key press or goToNextScreen; set back to false by each new exit splash.
   */
  public boolean getExitStatus() {
  	return gameAboutToExit;
  }

  /**
   * Returns the static menu shared by all instances.
   */
  public MainMenu getMainMenu() {
  	return menu;
  }
}//SplashScreen class
