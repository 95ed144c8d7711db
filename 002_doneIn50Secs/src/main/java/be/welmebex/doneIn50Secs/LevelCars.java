package be.welmebex.doneIn50Secs;

import javax.microedition.lcdui.Graphics;

/**
 * Tracks which car, road block or exit occupies each brick of a 12 by 13 playfield. A cell holds
 * either a car's array index or one of the marker bytes 125 to 127, so car indices must stay below
 * 125.
 */
public class LevelCars 
{
	/**
	 * Marker values sit at the top of the byte range so they cannot collide with car array
	 * indices.
	 */
	static final byte FREE_BRICK = 127;
	static final byte ROAD_BLOCK_BRICK = 126;
	static final byte EXIT_BRICK = 125;
	static final byte ROAD_BLOCK_ITEM_TYPE = 1;
	static final byte EXIT_ITEM_TYPE = 2;
	static final byte EMPTY_ITEM_TYPE = 3;
	
	private byte selectedCar;
	private byte carsToSteal;
	private String carsToStealInformation;
	private byte currentCarsToSteal;
	private Car[] carsArray;
	private byte numberOfCars;
	private byte[][] gamePlayAreaCarBricks;
	private byte gameplayAreaWidth = 12;
	private byte gameplayAreaHeight = 13;
	
	
	public LevelCars()
	{
		// Create a matrix representing all free bricks that are now occupied by a car part and/or a road block object.
		gamePlayAreaCarBricks = new byte[gameplayAreaWidth][gameplayAreaHeight];
		initGamePlayAreaCarBricks();
		
		Car.setCarArray(this);
		selectedCar = 0;
	}
	
	/**
	 * Cars are read up to the first null entry, so numberOfCars ends as the count of leading
	 * non-null cars. Counting types assumes at least one car must be stolen, because the summary
	 * building always reads entry 0.
	 */
	public void feedCars(Car[] carsInLevel)
	{
		carsToSteal = 0;
		String[] stolenCarDescription = new String[30];
		byte differentCarsToSteal = 0;
		byte tempIndex = 0;
		
		// The loop counter is the field itself, so after the loop it holds the number of loaded
		// cars.
		for (numberOfCars=0 ; numberOfCars<carsInLevel.length ; numberOfCars++)
		{
			if (carsInLevel[numberOfCars] == null)
				break;		
			
			if (carsInLevel[numberOfCars].carMustBeStolen())
			{
				carsToSteal++;

				// Check if the description already stores this car type -> if so, update the description, otherwise create a new type entry.
				for (tempIndex=0 ; tempIndex<differentCarsToSteal ; tempIndex++)
					if (stolenCarDescription[tempIndex].indexOf(carsInLevel[numberOfCars].getCarDescription()) != -1)
						break;
			
				if (tempIndex < differentCarsToSteal)
				{
					// The first two characters of the description hold the number of cars of this type.
					byte carsInString = Byte.parseByte(stolenCarDescription[tempIndex].substring(0, 2).trim());
					carsInString++;
					stolenCarDescription[tempIndex] = ((carsInString > 9)? carsInString + "" : " " + carsInString) + 
						stolenCarDescription[tempIndex].substring(2);
					// The plural suffix is added only once, when the count first reaches 2; a
					// description ending in s gets "es", others get "s".
					if (carsInString == 2)
						stolenCarDescription[tempIndex] += ((stolenCarDescription[tempIndex].toLowerCase().charAt(
							stolenCarDescription[tempIndex].length() - 1) == 's')? "e" : "") + "s";
				}
				else
				{
					stolenCarDescription[tempIndex] = " 1 " + carsInLevel[numberOfCars].getCarDescription();
					differentCarsToSteal++;
				}
				
			}	
		}
		
		// Builds "the A, the B and the C" with #l markers before each part. With one type only the
		// first part is emitted; with two, the middle loop runs zero times.
		carsToStealInformation = "#l" + "the " + stolenCarDescription[0].trim();
		stolenCarDescription[0] = null;
		for (tempIndex=1 ; tempIndex<differentCarsToSteal-1 ; tempIndex++)
		{
			carsToStealInformation += " #l, the " + stolenCarDescription[tempIndex].trim();
			stolenCarDescription[tempIndex] = null;
		}
		if (differentCarsToSteal > 1)
			carsToStealInformation += " #land the " + stolenCarDescription[differentCarsToSteal-1].trim();
		// Entries are nulled after use so the temporary strings can be collected.
		stolenCarDescription[differentCarsToSteal-1] = null;
		
		carsArray = carsInLevel;
		
		currentCarsToSteal = carsToSteal;
		selectedCar = 0;
		// Selection starts at car 0, so the first car in the level data must exist.
		carsArray[selectedCar].selectCarToMakeMoves();
	}
	
	public void initGamePlayAreaCarBricks()
	{
		// Initialize all elements to FREE_BRICK
		for (int col=0 ; col<gameplayAreaWidth ; col++)
			for (int row=0 ; row<gameplayAreaHeight ; row++)			
			{
				gamePlayAreaCarBricks[col][row] = FREE_BRICK;
			}
	}
	
	public void selectPrevCar()
	{
		carsArray[selectedCar].unSelectCarToMakeMoves();
		
		// Set the selectedCar array element to the first visible car that was loaded before the currently selected car in the carsArray.
		selectedCar = (byte) ((selectedCar-1 < 0)? (numberOfCars-1) : (selectedCar-1));
		while (carsArray[selectedCar].isCarInvisible())
			selectedCar = (byte) ((selectedCar-1 < 0)? (numberOfCars-1) : (selectedCar-1));
		
		carsArray[selectedCar].selectCarToMakeMoves();
	}
	
	public void selectNextCar()
	{
		carsArray[selectedCar].unSelectCarToMakeMoves();
		
		// Set the selectedCar array element to the first visible car that was loaded after the currently selected car in the carsArray.
		selectedCar = (byte) ((selectedCar+1 == numberOfCars)? 0 : (selectedCar+1));
		while (carsArray[selectedCar].isCarInvisible())
			selectedCar = (byte) ((selectedCar+1 == numberOfCars)? 0 : (selectedCar+1));
		
		carsArray[selectedCar].selectCarToMakeMoves();
	}
	
	public byte moveSelectedCar(byte direction)
	{		
		if (carsArray[selectedCar] == null)
			;
			
		byte moveSuccess;
		// A move result of CAR_STOLEN counts as a steal, and only once per car, because
		// getAndSetCarNotStolenYet reports the first time only.
		if ((moveSuccess = carsArray[selectedCar].moveCar(direction)) == Car.CAR_STOLEN)
			if (carsArray[selectedCar].getAndSetCarNotStolenYet())
				currentCarsToSteal--;
		return moveSuccess;
	}
	
	/**
	 * Brick coordinates are 1-based, so they are shifted to 0-based before indexing. Bricks
	 * outside the area count as blocked, and an exit counts as free so a car may drive onto it.
	 */
	public boolean isBrickFree(byte brickX, byte brickY)
	{
		brickX--;
		brickY--;
		
		if (brickX<0 || brickX>=gameplayAreaWidth || brickY<0 || brickY>=gameplayAreaHeight)
			return false;
			
		if (gamePlayAreaCarBricks[brickX][brickY] == EXIT_BRICK || gamePlayAreaCarBricks[brickX][brickY] == FREE_BRICK)
			return true;
		else
			return false;
	}
	
	public byte getBrickType(byte brickX, byte brickY)
	{
		brickX--;
		brickY--;
		
		// Out-of-range bricks report FREE_BRICK here, unlike isBrickFree, which treats them as
		// blocked.
		if (brickX<0 || brickX>=gameplayAreaWidth || brickY<0 || brickY>=gameplayAreaHeight)
			return FREE_BRICK;
			
		return gamePlayAreaCarBricks[brickX][brickY];
	}
	
	public boolean isBrickExit(byte brickX, byte brickY)
	{
		brickX--;
		brickY--;
		
		if (brickX<0 || brickX>=gameplayAreaWidth || brickY<0 || brickY>=gameplayAreaHeight)
			return false;
			
		if (gamePlayAreaCarBricks[brickX][brickY] == EXIT_BRICK)
			return true;
		else
			return false;
	}
	
	/**
	 * Exit bricks are never overwritten, so a car leaving an exit keeps the exit intact.
	 * Coordinates are not range checked.
	 */
	public void freeBrick(byte brickX, byte brickY)
	{
		if (gamePlayAreaCarBricks[brickX-1][brickY-1] != EXIT_BRICK)
			gamePlayAreaCarBricks[brickX-1][brickY-1] = FREE_BRICK;
	}
	
	// This method occupies the brick for a car item (the road blocks and exit levels are implemented as a car item) 
	// sets the type of the block in the gamePlayAreaCarBricks matrix.
	public void occupyBrickForBckgItem(byte itemType, byte brickX, byte brickY)
	{
		if (itemType == ROAD_BLOCK_ITEM_TYPE)
			gamePlayAreaCarBricks[brickX-1][brickY-1] = ROAD_BLOCK_BRICK;
		if (itemType == EXIT_ITEM_TYPE)
			gamePlayAreaCarBricks[brickX-1][brickY-1] = EXIT_BRICK;
	}
	
	/**
	 * Returns true when the brick is an exit; the exit marker is kept and no car index is written
	 * there.
	 */
	public boolean occupyBrickForCar(byte carArrayPosition, byte brickX, byte brickY)
	{		
		boolean exitBrickDetection = false;
		
		// If the car must occupy an already taken EXIT_BRICK, return the exitBrickDetection boolean because of a 
		// successful level solution and of course don't change the gamePlayAreaCarBricks's contents.
		if (gamePlayAreaCarBricks[brickX-1][brickY-1] == EXIT_BRICK) 
			exitBrickDetection = true;
		
		// Else occupy the brick (if the brick wasn't an exit evidently).
		if (gamePlayAreaCarBricks[brickX-1][brickY-1] != EXIT_BRICK) 
			gamePlayAreaCarBricks[brickX-1][brickY-1] = carArrayPosition;	
			
		return exitBrickDetection;
	}
	
	public void paint(Graphics g)
	{
		// Drawing errors are swallowed so one failing car does not stop the frame.
		try {
			for (int counter=0 ; counter<numberOfCars ; counter++)
				carsArray[counter].paint(g);
		} catch (Throwable t) {}
	}
	
	public void resetCars()
	{
		currentCarsToSteal = carsToSteal;
		selectedCar = 0;
		carsArray[selectedCar].selectCarToMakeMoves();

		int counter;
		try {
			for (counter=0 ; counter<numberOfCars ; counter++)
				carsArray[counter].resetCar();
		} catch (Throwable t) {}
	
	}
	
	public void resetGamePlayArea()
	{
		// Despite the names, the first index is the column (width 12) and the second the row. Only
		// car occupancy is cleared; road blocks and exits persist across a reset.
		for (byte row=0 ; row<gamePlayAreaCarBricks.length ; row++)
		{
			for (byte col=0 ; col<gamePlayAreaCarBricks[row].length ; col++)
			{
				if (gamePlayAreaCarBricks[row][col] != ROAD_BLOCK_BRICK && gamePlayAreaCarBricks[row][col] != EXIT_BRICK)
					gamePlayAreaCarBricks[row][col] = FREE_BRICK;				
			}
		}		
	}
	
	public boolean allCarsAlreadyStolen()
	{
		return (currentCarsToSteal == 0);
	}
	
	public byte getCurrentCarsToSteal()
	{
		return currentCarsToSteal;
	}
	
	public String getCarsToStealInformation()
	{
		return carsToStealInformation;
	}
	
	public boolean isBrickCarItem(int cursorX, int cursorY)
	{
		byte brickX = Car.topLeftToBrickX(cursorX);
		byte brickY = Car.topLeftToBrickY(cursorY);
		
		byte itemIndex = gamePlayAreaCarBricks[brickX-1][brickY-1];
		if (itemIndex == FREE_BRICK || itemIndex == ROAD_BLOCK_BRICK || itemIndex == EXIT_BRICK)
			return false;
		else
			return true;
	}
	
	public byte moveCarUnderCursor(int cursorX, int cursorY)
	{
		byte moveDirection = Car.MOVE_CAR_STOPS;
		byte indexOfCarPart, numberOfCarPieces;
		boolean moveLeftOrUp = false;
		boolean moveRightOrDown = false;
		
		byte brickX = Car.topLeftToBrickX(cursorX);
		byte brickY = Car.topLeftToBrickY(cursorY);
		
		// Get index on car's array that has to be updated
		byte carAtPosition = gamePlayAreaCarBricks[brickX-1][brickY-1];
		
		
		// If there is a car at the current brick
		if (carAtPosition != FREE_BRICK && carAtPosition != ROAD_BLOCK_BRICK && carAtPosition != EXIT_BRICK)
		{		
			// Select that car
			carsArray[selectedCar].unSelectCarToMakeMoves();
			selectedCar = carAtPosition;
			carsArray[selectedCar].selectCarToMakeMoves();

			
			// A tap on the front half of the car (index at most half the piece count) gives one
			// direction code, and a tap past the middle gives the opposite one. For 3 pieces,
			// index 0 or 1 selects the first and index 3 or more the second; index 2 selects
			// neither. The codes are 4 or 8 for vertical cars and 1 or 2 for horizontal ones. 0
			// means no move.
			if ((indexOfCarPart = carsArray[carAtPosition].getIndexOfCarPart(brickX, brickY)) <= (numberOfCarPieces = carsArray[carAtPosition].getNumberOfCarPieces())/2)
				moveLeftOrUp = true;
			if (indexOfCarPart > (numberOfCarPieces + 1)/2)
				moveRightOrDown = true;

			if (carsArray[carAtPosition].isCarVertical())
			{
				if (moveLeftOrUp)
				{
					moveDirection = Car.MOVE_CAR_UP;
				}
				else if (moveRightOrDown)
				{
					moveDirection = Car.MOVE_CAR_DOWN;
				}
			}
			
			else
			{
				if (moveLeftOrUp)
				{
					moveDirection = Car.MOVE_CAR_LEFT;
				}
				else if (moveRightOrDown)
				{
					moveDirection = Car.MOVE_CAR_RIGHT;
				}
			}
		}
		
		return moveDirection;
	}
	
	public byte getNumberOfPiecesOfSelectedCar()
	{
		return carsArray[selectedCar].getNumberOfCarPieces();
	}
	
	public byte getSelectedCar()
	{
		return selectedCar;
	}
	
	
}
