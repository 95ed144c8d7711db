/*
 * Main menu screen that restores saved progress from a record store, draws the background, a
 * marker when sound is off, and the selected level number, and turns key presses into level
 * choice, level start, help, credits, sound toggling or exit. Selection works on an index from 0
 * to lastOpenLevel, and availableLevelsNumbers turns it into the level number shown and loaded.
 * init must finish before any key press, since it sets splash, and the game canvas is built at the
 * first paint. increaseLevelNumber advances and saves progress at most once per level start.
 */
package be.welmebex.doneIn50Secs;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MainMenu extends FullCanvas {
	/**
	 * Key codes are the character codes of phone keys: 55 is '7', 57 '9', 42 '*', 35 '#', and 49
	 * below is '1'.
	 */
	static final int LEFT_UP_BUTTON_HOT_KEY =          55;
	static final int RIGHT_UP_BUTTON_HOT_KEY =         57;
	static final int LEFT_DOWN_BUTTON_HOT_KEY =        42;
	static final int RIGHT_DOWN_BUTTON_HOT_KEY =       35;
	
	static final int SOUND_HOT_KEY = 49;
	
	/**
	 * Record ids, matching the order in which levelNumberToRecordStore adds the two records to an
	 * empty store, where ids start at 1.
	 */
	private static final byte RS_LAST_OPEN_LEVEL = 1;
	private static final byte RS_LAST_PLAYED_LEVEL = 2;
	static final short INIT_LEVEL = 0;

	static final int NUMBER_OF_LEVELS = 60;

	static final int LEVEL_NUMBER_STEP_FAST = 5;
	
	/**
	 * Centre point of the level number text; paint offsets by half the text's width and height.
	 */
	static final int LEVEL_NUMBER_X = 113 + 20;
	static final int LEVEL_NUMBER_Y = 140 + 14;
	static final int LEVEL_NUMBER_COLOR = 0xFFFCEC1D;

	private static byte[] availableLevelsNumbers;
	private byte numberOfAvailableLevels;
	

	static final  String MENU_SCREEN_IMAGE = "/res/menu.png";
	private Image bckgImage = null;
	
	static final String REPRO_IMAGE_FILE = "/res/repro.png";
	static Image reproImage = null;
	static final int REPRO_IMAGE_LEFT = 6;
	static final int REPRO_IMAGE_TOP = 1;

	DiFsMIDLet parent = null;
	private GamePlayCanvas game = null;
	SplashScreen splash;
	
	private short levelNumber;
	private short levelIndex;
	private short lastOpenLevel;
	
private SoundPlayer soundPlayer;

	/**
	 * 
	 * @param parent The parent MIDlet
	 */
	public MainMenu(DiFsMIDLet parent) {
		super();
		availableLevelsNumbers = new byte[NUMBER_OF_LEVELS];
		this.parent = parent;
		
		numberOfAvailableLevels = 0;
		soundPlayer = SoundPlayer.getInstance();
		// Index i holds level i+1, so index 0 shows 1 and index 59 shows 60.
		for(byte lvl=1; lvl<=NUMBER_OF_LEVELS; lvl++) {
			availableLevelsNumbers[numberOfAvailableLevels] = lvl;
			numberOfAvailableLevels++;
		}
		
		levelIndex = INIT_LEVEL;
		lastOpenLevel = INIT_LEVEL;
		// If the store or a record is missing, the exception is swallowed and whatever was read so
		// far stays, defaulting to 0; read values are clamped to the last index, 59.
		try {
			RecordStore recordStore = RecordStore.openRecordStore(parent.getAppProperty("MIDlet-Name"), false);
			lastOpenLevel = recordStore.getRecord(RS_LAST_OPEN_LEVEL)[0];
			if (lastOpenLevel >= numberOfAvailableLevels) {
				lastOpenLevel = (byte)(numberOfAvailableLevels-1);
			}
			levelIndex = recordStore.getRecord(RS_LAST_PLAYED_LEVEL)[0];
			if (levelIndex >= numberOfAvailableLevels) {
				levelIndex = (byte)(numberOfAvailableLevels-1);
			}
			recordStore.closeRecordStore();
		} catch (Throwable t) {
		}
		levelNumber = availableLevelsNumbers[levelIndex];
		init();
	}
	
	
	public void init() {
		try {
			bckgImage = Image.createImage(MENU_SCREEN_IMAGE);
			reproImage = Image.createImage(REPRO_IMAGE_FILE);
		} catch(Throwable t) {
		}
		// The anonymous thread needs a final reference to pass this menu to the splash screen.
		final MainMenu thisReference = this;
		
		
		// The splash screen is built on its own thread; the menu waits for it, so that splash is
		// set before the menu's first paint or key.
		Thread splashCreator = new Thread(){
			public void run(){
		    	    Thread.yield();
	    	    splash  = new SplashScreen(parent, thisReference);
			}
		};
		splashCreator.start();
		try {
			splashCreator.join();
		} catch (InterruptedException ie) {
		}

		soundPlayer = SoundPlayer.getInstance();
		// Only records a request; playback happens when the SoundPlayer run loop picks it up.
		soundPlayer.playRequest(SoundPlayer.LEVEL_DESCRIPTION_SOUND, 1);
	}


	public SplashScreen getSplash() {
		return splash;
	}
	
private static int increaseLevelNumberCalls = 0;

	/**
	 * The counter is reset only when a level is started, so repeated calls afterwards are ignored
	 * until the next start.
	 */
	public void increaseLevelNumber() {
		if (++increaseLevelNumberCalls == 1) {
			// At the last index, 59, the index stays put but progress is still saved.
			short levelIndex = (short)(this.levelIndex + 1);
			if (levelIndex >= 0 
					&& levelIndex < numberOfAvailableLevels) {
				this.levelIndex = levelIndex;
			}
			levelNumberToRecordStore();
		}
	}
	
	/**
	 * Raising lastOpenLevel unlocks the reached level; the stored value keeps the larger of stored
	 * and in-memory, so saved progress never goes down.
	 */
	public void levelNumberToRecordStore() {
		if (levelIndex > lastOpenLevel) {
			lastOpenLevel = levelIndex;
		}
		try {
			RecordStore recordStore = RecordStore.openRecordStore(
					parent.getAppProperty("MIDlet-Name"), true);
			
			if (0 == recordStore.getNumRecords()) {
				byte[] value = new byte[1];
				value[0] = (byte)lastOpenLevel;
				value[0] = (byte)recordStore.addRecord(value, 0, value.length);
				value[0] = (byte)levelIndex;
				value[0] = (byte)recordStore.addRecord(value, 0, value.length);
			} else {
				byte[] value = new byte[1];
				value[0] = recordStore.getRecord(RS_LAST_OPEN_LEVEL)[0];
				value[0] = value[0] > lastOpenLevel
					? value[0]
					: (byte)lastOpenLevel;
				recordStore.setRecord(RS_LAST_OPEN_LEVEL, value, 0, 1);
				value[0] = (byte)levelIndex;
				recordStore.setRecord(RS_LAST_PLAYED_LEVEL, value, 0, 1);
			}
			
			recordStore.closeRecordStore();
		} catch (Throwable t) {
		}
		// Runs even when the store fails, so the displayed number follows the new index.
		levelNumber = availableLevelsNumbers[levelIndex];
	}
	
	public short getLevelNumber() {
    	return levelNumber;
    }

	public void paint(Graphics g) {
		// Background
		if (null != bckgImage) {
			g.drawImage(bckgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		if(soundPlayer.isSoundDisabled() &&
				null != reproImage) {
			g.drawImage(
					reproImage,
					REPRO_IMAGE_LEFT,
					REPRO_IMAGE_TOP,
					Graphics.LEFT | Graphics.TOP);
		}
		
		// Level number
		 Font origFont = g.getFont();

		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(LEVEL_NUMBER_COLOR );
        String strLevelNumber = "" + levelNumber;
        // For a text 12 pixels wide, x = 133 - 6 = 127.
        int x = LEVEL_NUMBER_X - (g.getFont().stringWidth(strLevelNumber))/2;
        int y = LEVEL_NUMBER_Y - (g.getFont().getHeight())/2;
       g.drawString(strLevelNumber, x,y, Graphics.LEFT|Graphics.TOP);
       
		g.setFont(origFont);
		
		
		// Built lazily on the first paint, when init has already set splash.
		if(null == game ) {
	       game = new GamePlayCanvas(parent, this, splash);
		} else {
			Thread.yield();
		}
	}

	public void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}
	
	public void keyPressed(int keyCode) {
		switch (keyCode) {
		        case -7:
		        case RIGHT_DOWN_BUTTON_HOT_KEY:
		            	parent.exitRequested();
		            break;
		        case -6:
		        case -5:
		        case LEFT_DOWN_BUTTON_HOT_KEY:
					// Re-arms increaseLevelNumber for the level about to be played.
					increaseLevelNumberCalls = 0;
		        	
		        	game.loadLevel(levelNumber);
		        	splash.setGame(game);
		        	splash.setSplashContent(SplashScreen.LEVEL_DESCRIPTION_SPLASH, (short)0);
		        	parent.setDisplayable(splash);
		        	// The game thread is started only on the first level start.
		        	if( game.canvasThreadNotStarted() ) {
		        		game.start();
		        	}
		        	break;
		        case -4:
		        	// Steps forward and wraps within the open levels: with lastOpenLevel 3, index
		        	// 3 goes to 0.
		        	levelIndex = (byte)((levelIndex+1) % (lastOpenLevel+1));
		        	levelNumber =  availableLevelsNumbers[levelIndex ];
		        	repaint();
		        	break;
		        case -3:
		        	// Adding lastOpenLevel modulo lastOpenLevel+1 steps back one: with
		        	// lastOpenLevel 3, index 0 goes to 3.
		        	levelIndex = (byte)((levelIndex+lastOpenLevel) % (lastOpenLevel+1));
		        	levelNumber =  availableLevelsNumbers[levelIndex ];
		        	repaint();
		        	break;
		        case -2:
		        	// Fast steps of 5 are used only when at least 6 levels are open, otherwise
		        	// steps of 1.
		        	int step = LEVEL_NUMBER_STEP_FAST > lastOpenLevel ? 1 : LEVEL_NUMBER_STEP_FAST; 
		        	// Steps back by step with wrap: with lastOpenLevel 9 and index 2, (2+10-5)%10
		        	// gives 7.
		        	levelIndex = (byte)((levelIndex+lastOpenLevel+1-step) % (lastOpenLevel+1));
		        	levelNumber =  availableLevelsNumbers[levelIndex ];
		        	repaint();
		        	break;
		        case -1:
		        	step = LEVEL_NUMBER_STEP_FAST > lastOpenLevel ? 1 : LEVEL_NUMBER_STEP_FAST; 
		        	// Steps forward by step with wrap: with lastOpenLevel 9 and index 7, 12%10
		        	// gives 2.
		        	levelIndex = (byte)((levelIndex+step) % (lastOpenLevel+1));
		    		if(levelIndex > lastOpenLevel) {
		    			levelIndex = (byte)lastOpenLevel;
		    		}
		        	levelNumber =  availableLevelsNumbers[levelIndex ];
		        	repaint();
		        	break;
		        case SOUND_HOT_KEY:
		        	soundPlayer.toggleSound();
		        	repaint();
		        	break;
		       case LEFT_UP_BUTTON_HOT_KEY:
		        	splash.setSplashContent(SplashScreen.HELP_SPLASH, (short)0);
		        	parent.setDisplayable(splash);
		        	break;
		        case RIGHT_UP_BUTTON_HOT_KEY:
		        	splash.setSplashContent(SplashScreen.CREDITS_SPLASH, (short)0);
		        	parent.setDisplayable(splash);
		        	break;
		        default:
		        	break;
		}

		// Makes any repaint requested above complete before the key handler returns.
		this.serviceRepaints();
  }


	protected void showNotify() {
	}
	
}
