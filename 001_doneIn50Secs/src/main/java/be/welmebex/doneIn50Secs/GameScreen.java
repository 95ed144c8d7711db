/*
 * Runs one level of a sliding-car puzzle on a MIDP canvas. Cars sit on a 12 by 13 grid of 9-pixel
 * bricks. The player puts a cursor on one end of a car to slide it until it meets an obstacle,
 * another car or the field edge, and a car driven onto a steal brick shrinks into it until it is
 * gone. loadData decodes a level resource into packed int and byte arrays, or restores a saved
 * copy of them, while a loader thread decodes the road grid and paints it into a shared background
 * image. An animator thread then advances moving cars and the countdown and repaints each frame,
 * keyPressed drives the cursor, car selection and screen changes, and level progress is kept in a
 * two-record RecordStore.
 */
package be.welmebex.doneIn50Secs;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Kept as one instance; the UI event thread, the animator thread and the loader thread all read
 * and write the same arrays, which is why loadData, paint, moveCars, selectCar and the other
 * helpers that change car state are synchronized on this object.
 */
public final class GameScreen extends Canvas{ 

	private boolean gamePaused = false;
    /**
     * Lazily created by getInstance and dropped by releaseInstance.
     */
    public static GameScreen gameScreen = null; 

    private final int CAR_PART_ID_OFFSET = 8;

    /**
     * Record IDs in the "DoneIn50Secs" store: the highest level reached is record 1 and the level
     * last played is record 2.
     */
    private static final byte RS_LAST_OPEN_LEVEL = 1;
    private static final byte RS_LAST_PLAYED_LEVEL = 2;
    
    public static final int CANVAS_WIDTH = 128;
    public static final int CANVAS_HEIGHT = 127;
    
    /**
     * Pixel bounds of the play field; the cursor checks in keyPressed keep cursorX at 10 + 9k for
     * k 0..11 and cursorY at 10 + 9k for k 0..12, so the cursor always sits on a brick that
     * selectCar can index.
     */
    private static final int GAME_PLAY_AREA_LEFT = 10;
    private static final int GAME_PLAY_AREA_RIGHT = 117;
    private static final int GAME_PLAY_AREA_TOP = 10;
    private static final int GAME_PLAY_AREA_BOTTOM = 126;

    /**
     * Grid size in bricks; the background image is 12*9 = 108 by 13*9 = 117 pixels.
     */
    public static final byte BRICKS_IN_X = 12;
    public static final byte BRICKS_IN_Y = 13;
    
    public static final int BRICK_WIDTH = 9;
    public static final int BRICK_HEIGHT = 9;
    
    private static final int[] CAR_BRICK_STEPS = new int[]{ 0, 2, 5, 7 }; // pixels a moving car has gone into the next brick at each step
    
    /**
     * Green in 0xRRGGBB form, used for the cursor corners.
     */
    private static final int CURSOR_PIXEL = 0x00ff00;
    
    /**
     * Starts on brick (6, 6), since (64 - 10) / 9 = 6 with no remainder.
     */
    private int cursorX = 64;
    private int cursorY = 64;
    
    private AnimatorThread animator;
    private RoadBlocksLoaderThread roadBlocksLoader;
    
    private static Image cursorImage;
    
    /**
     * The loader thread nulls all four entries of every row once their pictures are baked into
     * bckgImage.
     */
    public static Image[][] roadBlocksImages;
    /**
     * Indexed as [car type][orientation] by paint, using bits 18-22 and 14-15 of a car word.
     */
    public static Image[][] carsImages;
    /**
     * One bitmask per car type id 0..28; bit n is set when orientation n occurs in the loaded
     * level, so loadData can null every car image the level does not use.
     */
    private static int[] usedCarsImages;
    
    /**
     * Seconds allowed for the level; the Init copy keeps the value read from the file so a replay
     * and the timer arithmetic start from the full amount.
     */
    private int timeToSteal = 0;
    private int timeToStealInit = 0;
    
    /**
     * Blinking cars still to steal; reaching zero in carBeingStolen wins the level.
     */
    private int carsToSteal = 0;
    private int carsToStealInit = 0;

    /**
     * Highest level index; levels run from 0 to 59, and restoreLevelNumber clamps stored values of
     * 60 or more to this.
     */
    private static final byte LAST_OPEN_LEVEL= 59;
    public static byte levelNumber; // current level
    public static byte lastOpenLevel;
    
    /**
     * Starts at -1, so for levels numbered from 0 the first loadData call always takes the reading
     * branch.
     */
    private byte levelNumberInit = -1; // last level with data for it stored in data arrays
    
    /**
     * 0 means play, 1 the instructions, 2 the win screen and 3 the lost screen; paint and
     * keyPressed switch on it.
     */
    private byte screenType; // what type of text appears on the screen (information, the end of level, the end of game)
    
    /**
     * One int per row holding 2 bits per column, with column j at bits 2j and 2j+1: 0 is free
     * road, 1 an obstacle and 2 a steal brick. The loader thread fills it.
     */
    private int[] roadBlocks = new int[BRICKS_IN_Y];
    private int[] roadBlocksInit = new int[BRICKS_IN_Y];

    /**
     * Index 0 holds the number of cars in motion, and entries 1..count hold their indices into
     * cars; moveCars and removeStoppedCars keep the list packed.
     */
    private byte[] movingCars = new byte[15]; 
    /**
     * Per brick, 0 is empty; otherwise bits 0-5 hold the car index and bits 6-7 the part number,
     * counted from the left or top end of the car. A moving car also holds the brick it is
     * entering.
     */
    private byte[][] carBricks = new byte[BRICKS_IN_X][BRICKS_IN_Y];
    private byte[][] carBricksInit = new byte[BRICKS_IN_X][BRICKS_IN_Y];

    // cars[0] holds the number of cars; each car word packs: car type (bits 18 - 22), to be stolen (bit 17),
    // orientation (bits 14, 15), moving (bit 13), direction of move (bit 12), car length (bits 10, 11),
    // step inside the brick (bits 8, 9), brick position in x, y (bits 4 - 7, bits 0 - 3)
    private int[] cars = new int[41];
    /**
     * Snapshot of cars right after a level is read, copied back when the same level is replayed.
     */
    private int[] carsInit = new int[41];

    /**
     * Level file layout: byte 0 is the time in tens of seconds, byte 1 the car count, then two
     * bytes per car, then 156 road bytes. With the 40 car slots cars allows, that is 2 + 80 + 156
     * = 238 bytes at most.
     */
    private byte[] levelData = new byte[240];
    
    /**
     * for animating the cars to steal
     */
    private int carToStealTransparency;
    
    private boolean changeLevel = false;
    
    /**
     * Millisecond timestamps; currentTime holds the remaining milliseconds, updated by the
     * animator and frozen by pauseLevel.
     */
    private long startTime;
    private long endTime;
    private long currentTime;
    private boolean gameStarted; // game is playing or is finished and just final message is shown
    private short timeUpColor;
    /**
     * Red and blue level of the countdown text, cycled by the animator in the last ten seconds.
     */
    private int timeUpTransparency;

    /**
     * When true, the next paint redraws the background, the cars and the cursor, and then clears
     * it.
     */
    boolean wholeScreen;

    /**
     * Static, so it is created once and repainted in place by the loader for every level.
     */
    private static Image bckgImage;
    

    // Constructor	
	private GameScreen() {
    	super();
    	
    	// One slot per car type id 0..28.
    	usedCarsImages = new int[29];
    	
    	// The animator idles in 100 ms sleeps until gameStarted becomes true.
    	animator = new AnimatorThread(this);
    	if(animator != null){
    		animator.start(); 
    	}

    	// The loader polls every 100 ms until loadData(offset) gives it a level to decode.
    	roadBlocksLoader = new RoadBlocksLoaderThread(this);
    	if(roadBlocksLoader != null){
    		roadBlocksLoader.start();
    	}
	}
    

    
    /**
     * Clears the loop flags of both threads so their run loops end at their next check.
     */
    protected void finalize() throws Throwable {
        if(animator != null) {
        	animator.killAnimatorThread();		
		}
        if(roadBlocksLoader != null) {
        	roadBlocksLoader.killLoadBlocksLoader();		
        }
	}

    /**
     * The constructor starts both threads, so an instance is only built while gameScreen is null.
     */
    public static GameScreen getInstance() { // single instance
    	if(gameScreen == null) {
			gameScreen = new GameScreen();
		}
		return gameScreen;
	}

    /**
     * Only drops the static reference; stopping the threads is left to finalize.
     */
    public static void releaseInstance() {
		gameScreen = null;		
	}


    /**
     * prepares the current level - restores the stored state if the level is already loaded, reads it otherwise;
     * returns false if the level could not be read
     */
	public synchronized boolean loadData(){

        // Makes the animator idle while the arrays are rebuilt.
        gameStarted = false;
		
        // Replaying the level already in the arrays: copy every snapshot back and empty the moving
        // list, without touching the resource.
        if (levelNumber == levelNumberInit) {
        	
        	timeToSteal = timeToStealInit;
        	carsToSteal = carsToStealInit;
        	for(byte i = 0; i < carBricks.length; i++) {
        		byte[] carBricksColumn = carBricks[i];
        		byte[] carBricksInitColumn = carBricksInit[i];
        		for(byte j = 0; j < carBricksColumn.length; j++) {
        			carBricksColumn[j] = carBricksInitColumn[j]; 
        		}
        	}
        	for(byte i = 0; i < cars.length; i++) {
        		cars[i] = carsInit[i];
        	}
            for(byte i = 0; i < roadBlocks.length; i++) {
                roadBlocks[i] = roadBlocksInit[i];
            }
            for(byte i = 0; i < movingCars.length; i++) {
        		movingCars[i] = 0;
        	}
        }
        else { // moving on to other level
			try {

                // Clear every grid and car slot first, since a new level can hold fewer cars than
                // the previous one.
                for(byte i = 0; i < carBricks.length; i++) {
                    byte[] carBricksColumn = carBricks[i];
                    for(byte j = 0; j < carBricksColumn.length; j++) {
                        carBricksColumn[j] = 0;
                    }
                }
                for(byte i = 0; i < cars.length; i++) {
                    cars[i] = 0;
                }
                for(byte i = 0; i < roadBlocks.length; i++) {
                    roadBlocks[i] = 0;
                }
                for(byte i = 0; i < movingCars.length; i++) {
                    movingCars[i] = 0;
                }
                
                // get the level
				DataInputStream dataLoadStream = new DataInputStream(this.getClass().getResourceAsStream("/l/" + (levelNumber < 9 ? "0" : "") + (levelNumber + 1)));
                // The resource opened just above is "/l/" plus a two-digit 1-based number:
                // levelNumber 0 gives /l/01, 8 gives /l/09 and 9 gives /l/10. The loop reads until
                // read returns -1 at the end of the stream, or 0 once the buffer is full.
                int readBytesNumber = 0;
                int read;
                while ((read = dataLoadStream.read(levelData, readBytesNumber, levelData.length - readBytesNumber)) > 0) {
                    readBytesNumber += read;
                }
                int carParameters;
                // Cars are parsed only when some bytes arrived; the stream is closed only on this
                // path.
                if (readBytesNumber > 0) {
                    dataLoadStream.close();
                    
                    // set the time to steal
                    int currentByte = 0;
                    carsToSteal = 0;
                    // The first byte counts tens of seconds, so a byte of 5 gives 50 seconds.
                    timeToSteal = levelData[currentByte++] * 10;
                    
                    for(byte i = 0; i < usedCarsImages.length; i++) {
                        usedCarsImages[i] = 0;
                    }
                            
                    // set cars
                    cars[0] = levelData[currentByte++];
                    // Here currentByte is 2, so the road grid starts right after the car records:
                    // with 3 cars it starts at byte 8. The loader thread decodes those 156 bytes
                    // while this loop reads only the earlier car bytes.
                    roadBlocksLoader.loadData(currentByte + cars[0] * 2);
                    for(byte i = 1; i <= cars[0]; i++) {	
                        // car type, car to steal flag and orientation
                        int readByte = levelData[currentByte++] & 0xff;
                        // Worked example: byte 0x2D gives carTypeID 0x2D >> 3 = 5, bit 2 set (a
                        // car to steal) and orientation 1 (bit 0 set, so horizontal). The next
                        // line rebuilds the same byte.
                        int carTypeID = (readByte >> 3) & 0x1f;
                        readByte = ((readByte & 7) | (carTypeID << 3)) & 0x00ff;
                        // Byte bits 2-7 move to word bits 17-22 (steal flag and type), and byte
                        // bits 0-1 move to bits 14-15 (orientation).
                        carParameters = (readByte << 15) & 0x7e0000;
                        carParameters |= (readByte << 14) & 0x00c000;
                        
                        carsToSteal += ((readByte & 4) == 4 ? 1 : 0);
                        
                        int carOrientation = readByte & 3;
                        // Orientations with bit 0 clear run vertically, and the rest run
                        // horizontally.
                        boolean verticalCar = (readByte & 1) == 0;
                        
                        // car-brick position
                        readByte = levelData[currentByte++] & 0xff;
                        // High nibble is the brick x and low nibble the brick y of the car's left
                        // or top end; they land directly in word bits 4-7 and 0-3.
                        carParameters |= readByte;
                        byte x = (byte)((readByte >> 4) & 0xf);
                        byte y = (byte)(readByte & 0xf);
                        
                        // car length
                        int carSize;
                        // The length is stored in bits 10-11 as bricks minus one: types 0-18 get 1
                        // (two bricks), 19-25 get 2 and 26 and up get 3 (four bricks).
                        if(carTypeID < 19) {
                            carSize = 1024;
                        }
                        else if(carTypeID < 26) {
                            carSize = 2048;
                        }
                        else {
                            carSize = 3072;
                        }
                        
                        carParameters |= carSize;
                        
                        carSize >>= 10;
                        // Marks carSize + 1 bricks from the anchor along the car's axis; car 3
                        // horizontal at (4, 2) with size 1 writes 3 into (4, 2) and 3 | 0x40 into
                        // (5, 2).
                        for(byte j = 0; j <= carSize; j++) {
                            carBricks[x + (verticalCar ? 0 : j)][y + (verticalCar ? j : 0)] = (byte)((i & 0x3f) | ((j << 6) & 0xc0));
                        }
                        
                        // Called for each type and orientation that occurs, before the unused
                        // images are nulled below.
                        DataProvider.getCarImage((byte)carTypeID, carOrientation);
                        // Turns the orientation into its bit in the type's usage mask.
                        carOrientation = 1 << carOrientation;
                        usedCarsImages[carTypeID] &= ~carOrientation;
                        usedCarsImages[carTypeID] |= carOrientation;
                        
                        cars[i] = carParameters;
                    }

                }
                
                // free unused cars images
                for(byte i = 0; i < usedCarsImages.length; i++) {
                    // Any type and orientation without its bit gets its carsImages entry nulled;
                    // when nothing was read, every mask is 0 and every car image is released.
                    carParameters = usedCarsImages[i];
                    
                    if((carParameters & 1) == 0) {
                        carsImages[i][0] = null;
                    }
                    if((carParameters & 2) == 0) {
                        carsImages[i][1] = null;
                    }
                    if((carParameters & 4) == 0) {
                        carsImages[i][2] = null;
                    }
                    if((carParameters & 8) == 0) {
                        carsImages[i][3] = null;
                    }
                }
                
                // Snapshot the freshly read level so a later replay can restore it without reading
                // the resource again.
                timeToStealInit = timeToSteal;
                carsToStealInit = carsToSteal;
                levelNumberInit = levelNumber;
                
                for(byte i = 0; i < carBricks.length; i++) {
                    byte[] carBricksColumn = carBricks[i];
                    byte[] carBricksInitColumn = carBricksInit[i];
                    for(byte j = 0; j < carBricksColumn.length; j++) {
                        carBricksInitColumn[j] = carBricksColumn[j];
                    }
                }
                for(byte i = 0; i < cars.length; i++) {
                    carsInit[i] = cars[i];
                }
                
		    }
            catch (IOException ioe) {
                 return false;
			}
		}
		
        // wait to finish image loading
        try {
            // Polls every 300 ms until the loader has filled roadBlocks and bckgImage; any
            // exception while waiting is swallowed and loading carries on.
            System.out.println("roadBlocksLoader - gonna wait for roadBlockLoader");
            while(roadBlocksLoader.loadingNotFinished()) {
                System.out.println("roadBlocksLoader - loading Not Finished yet");
                Thread.sleep(300);
            }
        }
        catch(Throwable t) {}
        
        timeUpColor = (short)0xf000;
        // Timer colour and blink state start at full level, so the blinking cars are visible in
        // the first frame.
        timeUpTransparency = 0xff;
        
        carToStealTransparency = 0xff;
                
        // Shows the instructions; the first key press then starts the countdown.
        screenType = 1;
        
        return true;
    }
    

    
    /**
     * Draws four L-shaped corner marks, each a 1x2 vertical and a 1x1 horizontal pixel, around the
     * 9x9 brick whose top-left pixel is the cursor position.
     */
    private void drawCursor(Graphics g) {
        
        g.setColor(CURSOR_PIXEL);
        
        g.fillRect(cursorX, cursorY, 1, 2);
        g.fillRect(cursorX + 1, cursorY, 1, 1);
        g.fillRect(cursorX + BRICK_WIDTH - 2, cursorY, 1, 1);
        g.fillRect(cursorX + BRICK_WIDTH - 1, cursorY, 1, 2);

        g.fillRect(cursorX, cursorY + BRICK_HEIGHT - 2, 1, 2);
        g.fillRect(cursorX + 1, cursorY + BRICK_HEIGHT - 1, 1, 1);
        g.fillRect(cursorX + BRICK_WIDTH - 2, cursorY + BRICK_HEIGHT - 1, 1, 1);
        g.fillRect(cursorX + BRICK_WIDTH - 1, cursorY + BRICK_HEIGHT - 2, 1, 2);
        

    }
        
    
    /**
     * The field, cars and cursor are drawn only when wholeScreen is set, while the timer is drawn
     * on every play-mode paint; any Throwable during play-mode drawing is swallowed.
     */
    protected synchronized void paint(Graphics g) {
        
        g.setColor(0x333333);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        // game play
        if(screenType <= 0) {
            try {
                
                g.setColor(0xffffff);
                
                // Set by key handling and by the animator for each frame.
                if(wholeScreen) {
                    
                    if(roadBlocks == null || cars == null) {
                        return;
                    }
                    
                    // The background already holds the road and the obstacle pictures, so only the
                    // cars are drawn over it.
                    g.drawImage(bckgImage, GAME_PLAY_AREA_LEFT, GAME_PLAY_AREA_TOP, Graphics.TOP | Graphics.LEFT);
                    
                    // draw front cars
                    int carParameters;
                    // Walks the slots from the highest index down; slots zeroed by a steal are
                    // skipped.
                    for(int i = cars[0]; i > 0; i--) {
                        
                        if((carParameters = cars[i]) != 0) {
                            
                            boolean verticalCar = ((carParameters >> 14) & 1) == 0;
                            boolean carToSteal = (carParameters & 0x20000) == 0x20000;
                            boolean carMoving = (((carParameters >> 13) & 1) == 1);
                            byte carSize = (byte)((carParameters >> 10) & 3);
                            byte offsetInBrick = (byte)((carParameters >> 8) & 3);
                            // A moving car is shifted by 0, 2, 5 or 7 pixels along its axis,
                            // positive for right/down (bit 12 set); step 2 moving left gives -5.
                            int stepInBrick = ((carParameters >> 12) & 1) == 1 ? CAR_BRICK_STEPS[offsetInBrick] : -CAR_BRICK_STEPS[offsetInBrick]; // right/down or left/up
                            int brickX = (carParameters >> 4) & 0xf;
                            int brickY = (carParameters) & 0xf;
                            
                            // Only the coordinate along the car's axis gets the step offset, and
                            // only while the moving bit is set.
                            int x = GAME_PLAY_AREA_LEFT + brickX * BRICK_WIDTH + (!carMoving || verticalCar ? 0 : stepInBrick);
                            int y = GAME_PLAY_AREA_TOP + brickY * BRICK_HEIGHT + (!carMoving || !verticalCar ? 0 : stepInBrick);
                            
                            // draw the car
                            if(carToSteal) {// car to steal blinking 
                                // Cars to steal are drawn only while the blink value is above
                                // 0x80.
                                if(carToStealTransparency > 0x80) {
                                    g.drawImage(carsImages[(carParameters >> 18) & 0x1f][(carParameters >> 14) & 3], 
                                          x, y, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            else {
                                g.drawImage(carsImages[(carParameters >> 18) & 0x1f][(carParameters >> 14) & 3],
                                      x, y, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }

                    // draw rectangle for cursor
                    drawCursor(g);
                                        
                    wholeScreen = false;
                    // The blink value goes 255, 30, 60, ... 240, 15, ... by steps of 30 mod 255,
                    // so cars to steal show for roughly half of the full repaints.
                    carToStealTransparency = (carToStealTransparency + 30) % 0xff;
                }
                
                // startTime equals endTime only before the first countdown has set them apart.
                if(gameStarted && startTime != endTime) {

                    // Whole seconds left; 65000 ms gives 65 and is drawn as "1:05".
                    short time = (short)(currentTime / 1000);

                    // draw time, color going from violet to black and back
                    g.setColor(timeUpTransparency, 0, timeUpTransparency);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString(time / 60 + ":" + (time % 60 < 10 ? "0" : "") + (time % 60), 103, 1, Graphics.TOP | Graphics.LEFT);
                }
            }
            catch(Throwable t) {}
        }
        else {
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(0xffffff);
            
            switch(screenType) {
                // information about level - what to do
                case 1:
                    g.drawString("Steal all the", 29, 57, Graphics.TOP | Graphics.LEFT);
                    g.drawString("blinking cars!", 34, 71, Graphics.TOP | Graphics.LEFT);
                    break;
                // information about level - winner
                case 2: 
                    g.drawString("Bravo!", 49, 46, Graphics.TOP | Graphics.LEFT);
                    g.drawString("You did it in", 34, 70, Graphics.TOP | Graphics.LEFT);
                    // Measured from startTime at each paint, so the figure grows if the win screen
                    // is repainted later.
                    g.drawString((System.currentTimeMillis() - startTime) / 1000 + " seconds", 39, 83, Graphics.TOP | Graphics.LEFT);
                        
                    break;
                // information about level and game - loser
                case 3:
                    g.drawString("Too bad...", 44, 46, Graphics.TOP | Graphics.LEFT);
                    g.drawString("You're busted!", 29, 70, Graphics.TOP | Graphics.LEFT);
                    g.drawString("Try it again", 34, 83, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        }
    }

    
    
    /**
     * The extra 500 ms puts the first displayed value on the full time: with 50 s, currentTime
     * starts near 50500 and shows 0:50, and the loss fires when fewer than 1000 ms remain, as 0:00
     * appears.
     */
    public void startTimeCountDown() {
        startTime = System.currentTimeMillis();
        endTime = startTime + timeToStealInit * 1000L + 500L;
        gameStarted = true;
        wholeScreen = true;
    }
    
    /**
     * On message screens any key advances; during play, game actions are first turned into digit
     * characters so the one switch below handles both keypads and devices with other key codes.
     */
    protected void keyPressed(int keyCode) {

        if(screenType > 0) {
            switch(screenType) {
                
                // information about level
                case 1:
                    // Leaves the instructions and starts the clock; the animator wakes when
                    // gameStarted becomes true.
                    screenType = 0;
                    startTimeCountDown();

                    repaint();
                    break;
                
                // end of level - winner or loser
                case 2:
                case 3:
                    // After a win or a loss, any key returns to the main screen.
                    DiFsMIDlet.parent.setDisplayable(MainScreen.getInstance());
                    break;
            }
        }
        else {
            // key to character mapping - for games and for 'keyCode < 0' devices
            switch(getGameAction(keyCode)) {
                case UP:
                    keyCode = '2';
                    break;
                case LEFT:
                    keyCode = '4';
                    break;
                case RIGHT:
                    keyCode = '6';
                    break;
                case DOWN:
                    keyCode = '8';
                    break;
                case FIRE:
                    keyCode = '5';
                    break;
            }
            
            switch (keyCode) { 
                case '2':
                case UP:
                    // The cursor moves one brick at a time and stops at the field edges; a full
                    // redraw is requested so the cursor is repainted.
                    if (cursorY > GAME_PLAY_AREA_TOP) {
                        cursorY -= BRICK_HEIGHT;
                    }
                    wholeScreen = true;
                    repaint();
                    break;
                case '4':
                case LEFT:
                    if (cursorX > GAME_PLAY_AREA_LEFT) {
                        cursorX -= BRICK_WIDTH;
                    }
                    wholeScreen = true;
                    repaint(); 
                    break;
                case '6':
                case RIGHT:
                    // From cursorX 100 one more step reaches 109 (brick 11); at 109 the check 109
                    // < 108 fails, so the cursor stays on column 11.
                    if (cursorX < GAME_PLAY_AREA_RIGHT - BRICK_WIDTH) {
                        cursorX += BRICK_WIDTH;
                    }
                    wholeScreen = true;
                    repaint(); 
                    break;
                case '8':
                case DOWN:
                    // From cursorY 109 one more step reaches 118 (brick 12), which is the last
                    // row.
                    if (cursorY < GAME_PLAY_AREA_BOTTOM - BRICK_HEIGHT) {
                        cursorY += BRICK_HEIGHT;
                    }
                    wholeScreen = true;
                    repaint(); 
                    break;
                case FIRE:
                case '5':
                    byte carSelectionResult;
                    // selectCar checks the brick and starts the move; its return codes are only
                    // compared here.
                    if((carSelectionResult = selectCar(cursorX, cursorY)) == 1)  { // nothing selected

                    }
                    else if(carSelectionResult == 2) { // car selected
                    }
                    break;
                default:
                    break;
            } 
            // '#' or '*' freezes the remaining time and hands the display to the main screen.
            if((keyCode == '#') || (keyCode == '*')) { 
                pauseLevel();
                try {
                    DiFsMIDlet.parent.setDisplayable(MainScreen.getInstance(true));
                }
                catch(Throwable t) {}
            }
        }
    }
    
    /**
     * Rebuilds endTime from the remaining time that pauseLevel saved, and moves startTime back by
     * the full level time from that endTime.
     */
    public void continueLevel() {
        endTime = currentTime + System.currentTimeMillis() + 500L;

        startTime = endTime - timeToStealInit * 1000L;

        wholeScreen = true;
        gameStarted = true;
    }
    
    /**
     * Saves the remaining milliseconds and stops the animator's game updates until continueLevel.
     */
    public synchronized void pauseLevel() {
        currentTime = endTime - System.currentTimeMillis();
        gameStarted = false;
    }
    
    /**
     * returns false if no car is moving, true otherwise
     */ 
    private synchronized boolean moveCars() {
        
        // Returns false only when the list is empty; the count is not cleared when cars stop,
        // since removeStoppedCars compacts it afterwards.
        if(movingCars[0] == 0) {
            return false;
        }
        
        // set when some car stopped, so the stopped cars get removed from the moving cars list
        boolean someCarsStopped = false;
        
        // Goes backwards through the list; stopped entries are zeroed and compacted afterwards, so
        // a car can leave mid-loop.
        for(byte i = movingCars[0]; i > 0; i--) {
            
            byte carInGameID;
            if((carInGameID = movingCars[i]) != 0) {
                
                // count next step
                int carParameters = cars[carInGameID];
                // Advances the 2-bit step in bits 8-9 modulo 4: step 3 plus 0x100 gives 0x400, and
                // masking with 0x300 leaves 0.
                cars[carInGameID] &= ~0x300; // cleaning move step bits
                carParameters = ((carParameters + 0x100) & 0x300);
                cars[carInGameID] |= carParameters; 
                
                // Step wrapped to 0, so the car has crossed a whole brick and its grid position
                // changes now.
                if(carParameters == 0) {
                    
                    carParameters = cars[carInGameID];

                    byte carSize = (byte)((carParameters >> 10) & 3);
                    boolean verticalCar = (carParameters & 0x4000) == 0;
                    boolean moveLeftOrUp = ((carParameters & 0x1000) == 0);
                    int newX = (carParameters >> 4)&0xf;
                    int newY = (carParameters)&0xf;
                    
                    // check if free brick
                    byte nextBrickTypeID;
                    // Road type of the brick being entered, just before the anchor for left/up or
                    // just past the far end for right/down, which selectCar or the previous step
                    // already reserved.
                    if(moveLeftOrUp) {
                        nextBrickTypeID = (byte)((roadBlocks[newY - (verticalCar ? 1 : 0)] >> (((newX - (verticalCar ? 0 : 1)) << 1))) & 3);
                    }
                    else {
                        nextBrickTypeID = (byte)((roadBlocks[newY + (verticalCar ? carSize + 1 : 0)] >> (((newX + (verticalCar ? 0 : carSize + 1)) << 1))) & 3);
                    }
                    
                    // unset old bricks for car
                    if(!moveLeftOrUp) { // move to right/down

                        // Moving right/down, the rear brick at the anchor is freed and each
                        // remaining brick is relabelled one part number lower, since the anchor
                        // moves forward by one.
                        carBricks[newX][newY] = 0x0;
                        // set car bricks
                        for (byte j = 1; j <= carSize; j++) {
                            carBricks[newX + (verticalCar ? 0 : j)][newY + (verticalCar ? j : 0)] = (byte)((carInGameID | ((j - 1) << 6)) & 0xff);
                            
                            }
                        
                        // Entering a steal brick: the reserved brick is cleared so the car's front
                        // disappears into it instead of occupying it.
                        if(nextBrickTypeID == 2) {// brick where the car gets stolen
                            carBricks[newX + (verticalCar ? 0 : carSize + 1)][newY + (verticalCar ? carSize + 1 : 0)] = 0x00;
                            // Passes the current length, then shortens the local carSize, so the
                            // anchor and reservation below use the shorter car.
                            if(carBeingStolen(i, carSize--, newX, newY)) {
                                someCarsStopped = true;
                                continue;
                            }
                        }

                        // The anchor moves one brick right or down.
                        newX += (verticalCar ? 0 : 1);
                        newY += (verticalCar ? 1 : 0);       
                        
                    } // if moving to right/down
                    else {// move to left/up

                        // Moving left/up, the far end is freed and the anchor will move onto the
                        // reserved brick.
                        carBricks[newX + (verticalCar ? 0 : carSize)][newY + (verticalCar ? carSize : 0)] = 0x0;
                        
                        if(nextBrickTypeID == 2) {// brick where the car gets stolen
                            // Clears the steal brick the car was entering; when the car survives,
                            // the anchor stays put, and the car only loses its far brick.
                            carBricks[newX - (verticalCar ? 0 : 1)][newY - (verticalCar ? 1 : 0)] = 0x00;
                            if(carBeingStolen(i, carSize--, newX, newY)) {
                                someCarsStopped = true;
                                continue;
                            }
                        }
                        else {
                            // set car bricks
                            for (byte j = 0; j < carSize; j++) {
                                // The old bricks become parts 1..carSize, because the newly
                                // entered brick becomes part 0.
                                carBricks[newX + (verticalCar ? 0 : j)][newY + (verticalCar ? j : 0)] = (byte)((carInGameID | ((j + 1) << 6)) & 0xff);
                            }
                            
                            newX -= (verticalCar ? 0 : 1);
                            newY -= (verticalCar ? 1 : 0);
                        }
                        
                    } // if moving to left/up
                        
                    // update car brick position in cars bank
                    cars[carInGameID] = (cars[carInGameID] & 0xffffff00) | ((newX << 4) & 0xf0) | (newY & 0xf);

                    // check if car has been moved out of block
                           if(moveLeftOrUp) {
                                    // Locate the brick beyond the car in its direction; after a
                                    // steal step this is the steal brick again, so the car keeps
                                    // shrinking into it.
                                    if(verticalCar) {newY--;} else {newX--;}
                           } else {
                                    if(verticalCar) {newY += carSize + 1;} else {newX += carSize + 1;}
                    }

                    // Stops on leaving the field or on isBrickFree bit 0 (obstacle 1 or car 3),
                    // clearing the moving and direction bits; otherwise it reserves that brick,
                    // with part carSize for right/down and part 0 for left/up.
                    if(!(newX >= 0 && newX < BRICKS_IN_X && newY >= 0 && newY < BRICKS_IN_Y) || (isBrickFree(newX, newY) & 1) == 1) { // cannot move - out of the play field or the next brick is taken
                            movingCars[i] = 0;
                            someCarsStopped = true;
                            cars[carInGameID] &= 0xffffcfff;// cleaning moving and direction bits
                    }
                    else {
                        // take the next brick, part id is 0 for the front when moving left/up
                        carBricks[newX][newY] = (byte)(carInGameID | (!moveLeftOrUp ? carSize << 6 : 0));
                        
                    }
                    

                } // if end
                
            } // if car to be moved exists - not 0 car id value

        } // for
        
        // Compacts the list only when an entry was zeroed during this pass.
        if(someCarsStopped) { removeStoppedCars(); }
        
        return true;
    }

    /**
     * With carSize 0 the last brick has gone, and the car is removed from the grid, the moving
     * list and the cars bank. Otherwise it loses one brick of length and keeps moving.
     */
    private synchronized boolean carBeingStolen(final byte movingCarID, byte carSize, final int x, final int y) {
        byte carInGameID = movingCars[movingCarID];
        // car stolen
        if(carSize == 0) {
            
            // one car less to steal
            if((cars[carInGameID] & 0x20000) == 0x20000 && --carsToSteal == 0) {// means the car was for stealing          
                // The last blinking car is gone: stop the clock, show the win screen and store the
                // next level.
                gameStarted = false;
                
                screenType = 2;
                
                repaint();
                
                increaseLevelNumber();
            }
            // Clears the car's remaining anchor brick.
            carBricks[x][y] = 0x0;
            movingCars[movingCarID] = 0;
            // delete from cars bank                                    
            cars[carInGameID] = 0;
            
            // car stolen
            return true; 
        }
        else {
            // car has not been stolen yet
            cars[carInGameID] = (cars[carInGameID] & ~0xc00) | ((--carSize & 3) << 10);
            // Sets bit 16 of the car word on each shrinking step.
            cars[carInGameID] = (cars[carInGameID] & ~0x10000) | 0x00010000;
            
            // car has not been stolen
            return false;
        }
    }
    
    /**
     * Packs the non-zero entries to the front: [3, 5, 0, 7] becomes [2, 5, 7, ...]. Entries past
     * the new count are left as they were.
     */
    private synchronized void removeStoppedCars() {
        byte nextEmptySpaceInd = 1;
        for(byte j = 1; j <= movingCars[0]; j++) {
            if(movingCars[j] != 0) {
                movingCars[nextEmptySpaceInd] = movingCars[j];
                nextEmptySpaceInd++;
            }
        }
        movingCars[0] = (byte)(nextEmptySpaceInd - 1);
    }
    
    /**
     * Returns 0 when the brick holds no car or the car is already moving, 1 when no move is
     * possible, and 2 when the move has started.
     */
    private synchronized byte selectCar(int x, int y) {
        
        byte carID;
        byte carPartID;
        int carParameters;
        
        boolean verticalCar;
        byte carSize;
        int brickX;
        int brickY;

        boolean moveLeftOrTop = false;
        boolean moveRightOrDown = false;
        
        // Pixel to brick index: cursor (64, 28) gives brick (6, 2).
        x = (x - GAME_PLAY_AREA_LEFT) / BRICK_WIDTH;
        y = (y - GAME_PLAY_AREA_TOP) / BRICK_HEIGHT;

        int newX = x;
        int newY = y;
        
        // find the car on the block
        if((carID = carBricks[x][y]) != 0) {
            // Splits the grid byte into part number (bits 6-7) and car index (bits 0-5).
            carPartID = (byte)((carID >> 6) & 3);
            carID = (byte)(carID & 0x3f);
        }
        else {
            return 0;
        }
        
        carParameters = cars[carID]; 

        if((carParameters & 0x2000) == 0x2000) {
            // car is already moving
            return 0;
        }
        
        verticalCar = ((carParameters >> 14) & 1) == 0;
        carSize = (byte)((carParameters >> 10) & 3);
        brickX = (carParameters >> 4) & 0xf;
        brickY = (carParameters) & 0xf;

        // The half of the car that was selected picks the direction: a 2-brick car uses parts 0
        // and 1, a 4-brick car parts 0-1 and 2-3, and a 3-brick car's middle part has no
        // direction.
        switch(carPartID) {
            case 0:// left brick
                moveLeftOrTop = true;
                break;
            case 1:// middle bricks
                if(carSize == 3) {// for longer cars the left brick
                    moveLeftOrTop = true;
                }
                else if(carSize == 1) {// for smaller cars the moving in right direction
                    moveRightOrDown = true;
                }
                else {// for cars with 3 bricks the middle brick has no meaning
                }
                break;
            case 2:// right bricks
            case 3:
                moveRightOrDown = true;
                break;
        }
        
        // find first free brick in a move direction of the car
        if(moveLeftOrTop) {
            // The target is the brick just past the car's end: a horizontal 3-brick car anchored
            // at x 4 with part 2 at x 6 picked gives 6 + (2 - 2 + 1) = 7.
            if(verticalCar)
                newY -= (carPartID + 1);
            else 
                newX -= (carPartID + 1);
        }
        else if(moveRightOrDown) {
            if(verticalCar)
                newY += (carSize - carPartID + 1);
            else 
                newX += (carSize - carPartID + 1);
        }
        else {// a car part without a move direction has been selected
            return 1;
        }
        
        // The limits are BRICKS_IN_X - 1 and BRICKS_IN_Y - 1.
        if(newX < 0 || newX > 11 || newY < 0 || newY > 12) {// car is on the edge of the play field
            return 1;
        }
        
        
        // Free road (0) or a steal brick (2) can be entered; the brick is reserved at once so no
        // other car can claim it during the animation.
        if((isBrickFree(newX, newY) & 1) == 0) {
            carBricks[newX][newY] = (byte)(carID | (moveRightOrDown ? carSize << 6 : 0));
            
            // mark the car as moving in the chosen direction
            cars[carID] &= 0xffffcfff;// cleaning moving and direction bits
            // Moving bit 13 is always set, and direction bit 12 only for right/down.
            cars[carID] |= (moveRightOrDown ? 0x3000 : 0x2000);// ready for moving

            // Appends the car to the moving list used by the animator.
            movingCars[0]++;
            movingCars[movingCars[0]] = carID;

            return 2;
        }
        else { // the brick is taken
            return 1;
        }
    } 
    
    /**
     * Returns 1 for an obstacle, 3 for a brick held by a car, and otherwise the road type, 0 free
     * or 2 steal; callers test bit 0 to tell blocked from enterable.
     */
    private byte isBrickFree(final int x, final int y) {
        
        // check miniature road playing field
        byte blockType;
        if ((blockType = (byte)((roadBlocks[y] >> (x << 1)) & 3)) == 1) {
            return 1; // not free - obstacle
        }
        
        if (carBricks[x][y] == 0) {

            return blockType; // free or brick where the car gets stolen
        }
        else {
            return 3; // not free - car    
        }
    }

    /**
     * Defaults both numbers to 0; a missing store throws a RecordStoreException, which is caught,
     * so the defaults stand.
     */
    public static void restoreLevelNumber() {
        
        lastOpenLevel = 0;
        levelNumber = 0;
        
        try {
            // Passing false opens the store only if it already exists.
            RecordStore recordStore = RecordStore.openRecordStore("DoneIn50Secs", false);
            if (recordStore.getNumRecords() > 0) {
                lastOpenLevel = recordStore.getRecord(RS_LAST_OPEN_LEVEL)[0];
                // Clamps stored values of 60 or more to the last level, 59.
                if(lastOpenLevel >= 60)
                    { lastOpenLevel = LAST_OPEN_LEVEL; }
                levelNumber = recordStore.getRecord(RS_LAST_PLAYED_LEVEL)[0];
                if(levelNumber >= 60)
                    { levelNumber = LAST_OPEN_LEVEL; }
            }
            
            recordStore.closeRecordStore();
            recordStore = null;
        }
        catch (RecordStoreException rse) {
        }
	}

    /**
     * set and save the next level to be played
     */
    public void increaseLevelNumber() {
        
        // level NOT failed
        byte levelNumberTemp = (byte)(levelNumberInit + 1);
        // Advances from the level that was loaded; on level 59 the number stays 59.
        if(levelNumberTemp >= 0 && levelNumberTemp < 60) {
            levelNumber = levelNumberTemp;
        }

        levelNumberToRecordStore();
    }

    /**
     * Raises lastOpenLevel to levelNumber if needed and writes both values; record store errors
     * are ignored.
     */
    public void levelNumberToRecordStore() {
        
        if(levelNumber > lastOpenLevel) {
            lastOpenLevel = levelNumber;
        }
        
        try {
            RecordStore recordStore = RecordStore.openRecordStore("DoneIn50Secs", true);
            // In a newly created store, the first two addRecord calls get record IDs 1 and 2,
            // which match the constants read back by restoreLevelNumber.
            if (recordStore.getNumRecords() == 0) {
                byte[] value = new byte[1];
                value[0] = lastOpenLevel;
                value[0] = (byte)recordStore.addRecord(value, 0, value.length);   
                
                value[0] = levelNumber;
                value[0] = (byte)recordStore.addRecord(value, 0, value.length);   
            }
            else {
                byte[] value = new byte[1];
                value[0] = recordStore.getRecord(RS_LAST_OPEN_LEVEL)[0];
                // Keeps the larger of the stored and in-memory highest level, so the saved
                // progress never goes down.
                value[0] = value[0] > lastOpenLevel ? value[0] : lastOpenLevel;
                recordStore.setRecord(RS_LAST_OPEN_LEVEL, value, 0, value.length);   
                
                value[0] = levelNumber;
                recordStore.setRecord(RS_LAST_PLAYED_LEVEL, value, 0, value.length);            
            }
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException rse) {
        }

    }



    /**
     * Game loop, ticking about every 15 ms plus paint time; any Throwable ends the loop for good.
     */
    static class AnimatorThread extends Thread {
	
		private boolean animatorIsActive;

		private final GameScreen outer;
		    
		AnimatorThread(GameScreen outer){
                    this.outer = outer;
                    this.animatorIsActive = true;
		}
		
		public void run(){

		    try {
		        while (animatorIsActive) {
		            
                            Thread.sleep(15);
                            
                            // When the canvas is hidden mid-level, the time is frozen, and then
                            // polled every 300 ms until the canvas is shown again or the thread is
                            // stopped.
                            if(!outer.isShown() && outer.gameStarted) {
                                outer.pauseLevel();
                                while(!outer.isShown() && animatorIsActive) {
                                    Thread.sleep(300);
                                }

                                outer.continueLevel();
                            }
                            
                            if(outer.gameStarted) {

                                // One step per frame, so a car crosses a brick in four frames.
                                outer.moveCars();
                                
                                outer.wholeScreen = true;
                                
                                outer.currentTime = outer.endTime - System.currentTimeMillis();

                                // Below 10999 ms, the display reads 0:10 or less and the timer
                                // colour starts pulsing.
                                if(outer.currentTime < 10999) {
                                    outer.timeUpTransparency = (outer.timeUpTransparency + 15) % 0xff;
                                    
                                    // gameStarted is checked again because moveCars may have just
                                    // won the level in this same frame.
                                    if(outer.currentTime < 1000 && outer.gameStarted) {// time equal to zero starts to be shown, unless the last car was just stolen
                                        outer.screenType = 3;
                                        outer.gameStarted = false;
                                        outer.repaint();
                                    }
                                }

                                // paint the canvas
                                outer.repaint();
                                // Blocks until the paint is done, so the next frame starts after
                                // the previous one is drawn.
                                outer.serviceRepaints();
                            }
                            else {
                                // Idle between levels or while paused, checking every 100 ms.
                                while(!outer.gameStarted && animatorIsActive) {
                                    Thread.sleep(100);
                                }
                            }
		        }
		    }
		    catch (Throwable t) {
		    }
		}	

        /**
         * Lets the run loop end at its next check.
         */
        public synchronized void killAnimatorThread() {			
            animatorIsActive = false;		
        }
	}
    

    /**
     * Decodes the road part of levelData on its own thread: it fills roadBlocks and paints the
     * road and obstacles once into bckgImage, so paint only needs to draw cars on top.
     */
    static class RoadBlocksLoaderThread extends Thread {
	
		private boolean loadData;
        private boolean dataNotLoaded;
		private int currentBlockParam;
		private boolean loaderIsActive;
		
        private final GameScreen outer;
		    
		RoadBlocksLoaderThread(GameScreen outer){
            this.outer = outer;
            this.dataNotLoaded = false;
			this.loadData = false;
			this.loaderIsActive = true;
		}
		
        /**
         * Called by GameScreen.loadData with the offset of the first road byte; it sets both
         * flags, so loadingNotFinished reports true until decoding ends.
         */
        public synchronized void loadData(final int currentBytePar) {
            this.dataNotLoaded = true;
            this.loadData = true;
            this.currentBlockParam = currentBytePar;
        }
        
        /**
         * True only while a request is pending and not yet finished.
         */
        public synchronized boolean loadingNotFinished() {
            return this.loadData && this.dataNotLoaded;
        }
		
		public void run(){

			while (loaderIsActive) {
			        try {
                        // Polls every 100 ms until a request arrives.
                        while(!this.loadData) {
                            Thread.sleep(100);
                        }
                    } catch (Throwable t) {}

                    try {
                        
			            /** draw background and share its image data **/

                        if(bckgImage == null) {
                            // Sized to the whole grid, 108 by 117 pixels, and reused for later
                            // levels.
                            bckgImage = Image.createImage(BRICKS_IN_X * BRICK_WIDTH, BRICKS_IN_Y * BRICK_HEIGHT);
                        }
                        Graphics bckgGraphics = bckgImage.getGraphics();
                            
                        // Clears the previous level's picture before drawing the new one.
                        bckgGraphics.setColor(0x333333);// background color
                        bckgGraphics.fillRect(0, 0, bckgImage.getWidth(), bckgImage.getHeight());
                        bckgGraphics.setColor(0);// black road colour
                      
                        int y = 0;
                            
			            // road blocks
			            for(byte i = 0; i < BRICKS_IN_Y; i++) {
                            int roadBlockRow = 0;
                            int obstacleBits = 1; // obstacle bits of the current brick
                            int stealBits = 2; // car stealing bits of the current brick
                            int x = 0;
			                for(byte j = 0; j < BRICKS_IN_X; j++) {

                                boolean loadRoadBlock = false;

                                // Consumes 156 bytes, one per brick, row by row from the offset.
                                int readByte = this.outer.levelData[this.currentBlockParam++] & 0xff;
                                
                                // The low 6 bits select the block, and the top 2 bits select the
                                // picture variant passed to getRoadBlockImage.
                                byte roadBlockID = (byte)(readByte & 63);
                                
                                // ID 0 leaves the background colour, 1 is plain black road, 2 is a
                                // steal brick, and any other ID is an obstacle.
                                switch(roadBlockID) {
                                        case 0:
                                                break;
                                        case 1:// empty
                                                bckgGraphics.fillRect(x, y, BRICK_WIDTH, BRICK_HEIGHT);
                                                break;
                                        case 2:// to steal
                                                roadBlockRow |= stealBits;
                                                loadRoadBlock = true;
                                                break;
                                        default:
                                                roadBlockRow |= obstacleBits;
                                                loadRoadBlock = true;
                                                break;
                                }

                                if(loadRoadBlock) {
                                    bckgGraphics.drawImage(DataProvider.getRoadBlockImage(roadBlockID, (readByte >> 6) & 3),
                                                           x, y, Graphics.TOP | Graphics.LEFT);
                                }

                                // Moves to the next column's 2-bit field: an obstacle in column 0
                                // and a steal brick in column 3 give the row value 1 | (2 << 6) =
                                // 0x81.
                                obstacleBits <<= 2;
                                stealBits <<= 2;
                                x += BRICK_WIDTH;
			                }
                            
                            // load road block structure
                            this.outer.roadBlocks[i] = roadBlockRow;
                            y += BRICK_HEIGHT;
			            }

                        // remove all images regarding blocks
                        for(byte i = 0; i < roadBlocksImages.length; i++) {
                            // The road pictures are now part of bckgImage, so the cached images
                            // are released.
                            roadBlocksImages[i][0] = null;
                            roadBlocksImages[i][1] = null;
                            roadBlocksImages[i][2] = null;
                            roadBlocksImages[i][3] = null;
                        }

			            // Snapshot used when the same level is replayed.
			            for(byte i = 0; i < this.outer.roadBlocks.length; i++) {
            				this.outer.roadBlocksInit[i] = this.outer.roadBlocks[i];
                        }
                        
                        // Clearing the flags releases the wait loop in GameScreen.loadData.
                        this.loadData = false;
                        this.dataNotLoaded = false;
                        
                    } catch (Throwable t) {
                        // On failure the flags are cleared too, so loadData never waits forever;
                        // roadBlocks may then be only partly filled.
                        loadData = false;
                        this.dataNotLoaded = false;
                    } 
			}
		}
		

        /**
         * Lets the run loop end after its current pass.
         */
        public synchronized void killLoadBlocksLoader() {			
				this.loaderIsActive = false;		
		}


	}
    
}
