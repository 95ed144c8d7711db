package be.welmebex.doneIn50Secs;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelData {
	
    static final String LEVEL_FILE_PATH = "/res/level/";
    static final String LEVEL_FILE_EXT = ".lvl";
    static final int NUMBER_OF_LEVEL_DIGITS = 5;	
	private final String BCKG_FILE_NAME = "/res/game.png";
	static final byte BRICK_WIDTH = 14;
	static final byte BRICK_HEIGHT = 14;
	static final int PLAYGROUND_X_LEFT = 4;
	static final int PLAYGROUND_X_RIGHT = 171;
	static final int PLAYGROUND_Y_TOP = 20;
	static final int PLAYGROUND_Y_BOTTOM = 201;
	static final int BACKGROUND_COLOR = 0x343634;
	static final int FLOOR_ITEM_COLOR = 0x647684;
	static final byte MAX_NUMBER_OF_CARS_IN_LEVEL = 50;
	private static final short J2ME_TIME_ADJUSTMENT = 2;
	
	static final int ITEM_ANGLES[] = {0, 270, 180, 90};
	
	private static short[] bckgImageData = null;
	private static Image[] loadedImagesItems = new Image[GameData.PLAY_AREA_ITEM_TYPES];

	private short levelNumber = 0;
	DataFileLoader levelDataLoader;
	private byte gamePlayAreaBricksX;
	private byte gamePlayAreaBricksY;
	private short timeToStealCars;
	
    public void initLoadingLevelData(short levelNumber) 
    {
    	this.levelNumber = levelNumber;
    	levelDataLoader = new DataFileLoader(getLevelDataFilePath(levelNumber));
    }
    
    /**
     * Pads the level number to five characters after "L", e.g. 7 gives "L0007" and 123 gives
     * "L0123". The path becomes /res/level/L0007.lvl.
     */
    public static String getLevelDataFilePath(short levelNumber)
    {
        String levelNumberDigits = new StringBuffer("L" + "0000").insert(NUMBER_OF_LEVEL_DIGITS - new Short(levelNumber).toString().length(), new Short(levelNumber).toString()).toString().substring(0, NUMBER_OF_LEVEL_DIGITS);
        return LEVEL_FILE_PATH + levelNumberDigits + LEVEL_FILE_EXT;
    }
    
    /**
     * The level file starts with rows, columns and time, followed by a type and angle pair per
     * brick in row-major order. The time is doubled to match the game clock.
     */
    public boolean loadLevelBackgroundData(GameData gameData, LevelCars levelCars)
    {
    	try {
		
			this.gamePlayAreaBricksY = (byte) levelDataLoader.parseByte();
			this.gamePlayAreaBricksX = (byte) levelDataLoader.parseByte();
			this.timeToStealCars = levelDataLoader.parseByte();
			this.timeToStealCars *= J2ME_TIME_ADJUSTMENT;
	
			Image bckgImage = Image.createImage(GamePlayCanvas.FULL_CANVAS_WIDTH, GamePlayCanvas.FULL_CANVAS_HEIGHT);
			Graphics bckgImageGraphics = bckgImage.getGraphics();
			DirectGraphics bckgImageDirectGraphics = DirectUtils.getDirectGraphics(bckgImageGraphics);
	
			bckgImageGraphics.setColor(BACKGROUND_COLOR);
			bckgImageGraphics.fillRect(0, 0, GamePlayCanvas.FULL_CANVAS_WIDTH, GamePlayCanvas.FULL_CANVAS_HEIGHT);
			
			// Draw the area where the cars will be dropped on in the level
			bckgImageDirectGraphics.drawImage(Image.createImage(BCKG_FILE_NAME), 0, 2, Graphics.TOP | Graphics.LEFT, 0);
	
			byte itemType;
			byte itemAngle;
			int itemX;
			int itemY = PLAYGROUND_Y_TOP;
			
			for (int counterY=0 ; counterY<gamePlayAreaBricksY ; counterY++)
			{
				itemX = PLAYGROUND_X_LEFT;
				for (int counterX=0 ; counterX<gamePlayAreaBricksX ; counterX++)
				{
					itemType = (byte) levelDataLoader.parseByte();
					itemAngle = (byte) levelDataLoader.parseByte();
					// Floor items are painted as flat colored squares instead of images. All other
					// non-empty items are drawn rotated and registered as bricks, using 1-based
					// brick coordinates derived from pixel positions (14 pixels per brick).
					if (gameData.getItemType(itemType) != LevelCars.EMPTY_ITEM_TYPE)
					{
						if (gameData.getItemDescription(itemType).compareTo(GameData.FLOOR_ITEM_DESCRIPTION) != 0)
						{
							
							// For this item type, load the Image object, only if it wasn't loaded before 
							// :-) and save it in the loadedImages array

							if (loadedImagesItems[itemType] == null)
								loadedImagesItems[itemType] = Image.createImage(LEVEL_FILE_PATH + gameData.getItemFileName(itemType)[0]);

							// Draw the item in the correct angle on the background image.
							bckgImageDirectGraphics.drawImage(loadedImagesItems[itemType], itemX, itemY, Graphics.TOP | Graphics.LEFT, ITEM_ANGLES[itemAngle]);
												
							// Mark the bricks occupied by road blocks or the exit as 'occupied' in the car class.
							levelCars.occupyBrickForBckgItem(gameData.getItemType(itemType), (byte) (((itemX - PLAYGROUND_X_LEFT)/BRICK_WIDTH) + 1), (byte) (((itemY - PLAYGROUND_Y_TOP)/BRICK_HEIGHT) + 1));
						}
						else
						{
							// Fill the background image with the solid floor color with the item sized squares.
							bckgImageGraphics.setColor(FLOOR_ITEM_COLOR);
							bckgImageGraphics.fillRect(itemX, itemY, BRICK_WIDTH, BRICK_HEIGHT);
						}
					}
					itemX += BRICK_WIDTH;
				}
				itemY += BRICK_HEIGHT;
			}
			
			// The pixel buffer is static and reused across levels; only the first load allocates
			// it.
			if (bckgImageData == null)
				bckgImageData = new short[GamePlayCanvas.FULL_CANVAS_WIDTH * GamePlayCanvas.FULL_CANVAS_HEIGHT];
			bckgImageDirectGraphics.getPixels(bckgImageData, 0, GamePlayCanvas.FULL_CANVAS_WIDTH, 0, 0, GamePlayCanvas.FULL_CANVAS_WIDTH, GamePlayCanvas.FULL_CANVAS_HEIGHT, DirectGraphics.TYPE_USHORT_4444_ARGB);
			
			return true;
    	} catch (NullPointerException npe) {
    		return (! levelDataLoader.eofNotReached());
    	} catch (Throwable t) {
    		return false;
    	}
	}
    
    public Car[] loadLevelCarData(GameData gameData)
    {
    	Car[] carsInLevel = new Car[MAX_NUMBER_OF_CARS_IN_LEVEL];
    	try {
    		byte carNumber = 0;
    		
    		byte itemType;
    		byte carBrickX;
    		byte carBrickY;
    		byte itemAngle;
    		byte carToSteal;
    		boolean newCar = true;  
    		byte counter;
    		
    		// Each record holds a type, row, column, angle and steal flag. Coordinates are shifted
    		// to 1-based. Duplicate records matching an earlier car are skipped, so it is drawn
    		// only once.
    		while (levelDataLoader.eofNotReached())
    		{	
    			itemType = (byte) levelDataLoader.parseByte();
    			carBrickY = (byte) (levelDataLoader.parseByte() + 1);		// + 1 to start the car independent brick coordinates
    			carBrickX = (byte) (levelDataLoader.parseByte() + 1);		// + 1 to start the car independent brick coordinates
    			itemAngle = (byte) levelDataLoader.parseByte();
    			carToSteal = (byte) levelDataLoader.parseByte();
    	
    			// Wander through the carsInLevel array, see if the car that is being parsed from the leveldata already has 
    			// a parsed array element, if so don't add the car (to avoid that the car would be drawn twice onto the game screen) 
    			for (counter=(byte) (carNumber-1) ; counter>=0 ; counter--)
    			{
    				if (carsInLevel[counter].compareTo(gameData.convertCarIndex(itemType), carBrickX, carBrickY, itemAngle, (carToSteal == 1)) == 0)
    				{
    					// This car is already stored in the carsInLevel array
    					newCar = false;
    					break;
    				}
    			}
    			
    			if (newCar)
    			{  	  				
		    		// Add the car to the cars array
	        		carsInLevel[carNumber] = new Car(carNumber, gameData.convertCarIndex(itemType), gameData.getItemFileName(gameData.convertCarIndex(itemType)),
	        			itemAngle, (carToSteal == 1), gameData.getItemDescription(gameData.convertCarIndex(itemType)),
	        			carBrickX, carBrickY);
	        		carNumber++;
	        	}
				else
				{
					// This car was already stored in the carsInLevel array, so hereby everything has to go back to normal
					newCar = true;
				}
	        	
	        	levelDataLoader.checkString();
        	}

        	for (counter=0 ; counter<carsInLevel.length ; counter++)
	        	if (carsInLevel[counter] == null)
	        		;
    		
    	} catch (NullPointerException npe) {
    		if (! levelDataLoader.eofNotReached())
    			return carsInLevel;
    		return null;
        } catch (Exception e) {
    		return null;
    	}
		return carsInLevel;
	}
	
	public short getLevelSuccessTime()
	{
		return timeToStealCars;
	}
	
	public void paint(DirectGraphics dg)
	{
		// Only the cached 176x208 background is blitted; nothing is drawn before a level loads.
		try {
		if (bckgImageData != null)
			dg.drawPixels(bckgImageData, false, 0, GamePlayCanvas.FULL_CANVAS_WIDTH, 0, 0, GamePlayCanvas.FULL_CANVAS_WIDTH, GamePlayCanvas.FULL_CANVAS_HEIGHT, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		} catch (Throwable t) {}
	}
	
	public short getLevelNumber()
	{
		return levelNumber;
	}
}
