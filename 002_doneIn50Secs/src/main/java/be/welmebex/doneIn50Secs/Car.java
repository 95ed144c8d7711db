package be.welmebex.doneIn50Secs;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represents a car in the game.
 */
public class Car {

    static final byte CAR_IMAGE_WIDTH = 14;

    static final byte CAR_IMAGE_HEIGHT = 14;

    static final byte MOVE_CAR_STOPS = 0;

    static final byte MOVE_CAR_LEFT = 1;

    static final byte MOVE_CAR_RIGHT = 2;

    static final byte MOVE_CAR_HORIZONTALLY = (MOVE_CAR_LEFT | MOVE_CAR_RIGHT);

    static final byte MOVE_CAR_UP = 4;

    static final byte MOVE_CAR_DOWN = 8;

    static final byte MOVE_CAR_VERTICALLY = (MOVE_CAR_UP | MOVE_CAR_DOWN);

    static final byte MOVE_CAR_NON_CAR_BRICK = 13;

    static final byte CAR_STOPS = 1;

    static final byte CAR_GOES = 2;

    static final byte CAR_STOLEN = 3;

    static final byte CAR_FIRST_MOVEMENT_DELTA_X = 3;

    static final byte CAR_FIRST_MOVEMENT_DELTA_Y = 3;

    static final byte CAR_SECOND_MOVEMENT_DELTA_X = 4;

    static final byte CAR_SECOND_MOVEMENT_DELTA_Y = 4;

    static final short[] TRANSPARENT_COLOR_LEVELS = {0x0000, 0x6000, (short) 0xb000, (short) 0xf000};

    static final short TRANSPARENCY_MASK = (short) 0x0fff;

    static final byte TRANSPARENCY_LEVELS = 4;

    static final byte INIT_TRANSPARENCY_LEVEL = 3;

    static final byte NUMBER_OF_CAR_TYPES = 28;

    static final byte CARS_ARE_SAME = 0;

    static final byte CARS_ARE_DIFFERENT = -1;

    static final short[][] carImageData = new short[NUMBER_OF_CAR_TYPES][];

    // variable for the car
    private static LevelCars carArray = null;

    private byte carArrayPosition;

    private int carOrientation;

    private boolean verticalCar;

    private boolean carMustBeStolen;

    private boolean carAboutToSteal;

    private boolean carCountedAsStolen;

    private boolean carVisible = true;

    private boolean carIsSelected;

    private String carDescription;

    private byte carImageID;

    private byte carImageHeight;

    private byte carPieces;

    private byte carTransparencyLevel;

    static short transparentColor = (short) 0x0f0f;

    static short transparentPixel = (short) 0xff0f;

    private byte initBrickX;

    private byte initBrickY;

    // variable for the car movement
    private byte currentBrickX;

    private byte currentBrickY;

    private int positionX;

    private int positionY;

    private boolean carIsMoving;

    private boolean oddMovement;

    private SoundPlayer soundPlayer;

    // public car constructor
    public Car(byte carArrayPositionParam, byte carImageIDParam, String[] carPartsImagesFileNamesParam,
               byte carOrientationParam, boolean carMustBeStolenParams, String carDescriptionParam,
               byte initBrickXParam, byte initBrickYParam) {
        // carOrientationParam indexes LevelData.ITEM_ANGLES; only angles 0 and 180 count as
        // vertical.
        carArrayPosition = carArrayPositionParam;
        carOrientation = LevelData.ITEM_ANGLES[carOrientationParam];
        verticalCar = (carOrientation == 0 || carOrientation == 180);
        carMustBeStolen = carMustBeStolenParams;
        carDescription = carDescriptionParam;
        carImageID = carImageIDParam;
        carPieces = (byte) carPartsImagesFileNamesParam.length;
        // Pieces are stacked vertically in a 14-pixel-wide strip, e.g. 3 pieces give 42 pixels of
        // height.
        carImageHeight = (byte) (carPieces * CAR_IMAGE_WIDTH);
        carTransparencyLevel = INIT_TRANSPARENCY_LEVEL;
        carAboutToSteal = false;
        carCountedAsStolen = false;
        carIsMoving = false;
        oddMovement = true;
        carIsSelected = false;
        // Variables for moving car
        initBrickX = initBrickXParam;
        initBrickY = initBrickYParam;
        // Needs setCarArray to have been called first, because this claims bricks in carArray.
        setCarAtItsPosition(initBrickX, initBrickY);

        // convert array in RGB data
        try {
            // Pixel data is cached per image ID and shared by all cars of that type;
            // CarImageLoader may already have filled it.
            if (carImageData[carImageID] == null) {
                // bufferedImage for the entire car
                Image carImage = Image.createImage(CAR_IMAGE_WIDTH, carImageHeight);
                Graphics carImageGraphics = carImage.getGraphics();
                DirectGraphics carImageDirectGraphics = DirectUtils.getDirectGraphics(carImageGraphics);

                // Draw each car piece below the previous one
                for (int counter = 0; counter < carPieces; counter++) {
                    String fileName = new StringBuffer().append("/res/level/").append(carPartsImagesFileNamesParam[counter]).toString();
                    Image imgForLoading = Image.createImage(fileName);
                    carImageDirectGraphics.drawImage(imgForLoading, 0, counter * CAR_IMAGE_WIDTH, Graphics.TOP | Graphics.LEFT, 0);
                }

                // Fill all car pixels, and share them only once they are converted
                short[] carPixels = new short[CAR_IMAGE_WIDTH * carImageHeight];
                carImageDirectGraphics.getPixels(carPixels, 0, CAR_IMAGE_WIDTH, 0, 0, CAR_IMAGE_WIDTH, carImageHeight, DirectGraphics.TYPE_USHORT_4444_ARGB);
                for (int counter = 0; counter < carPixels.length; counter++) {
                    // Pixels equal to transparentPixel are replaced by transparentColor, which is
                    // the value the transparency methods skip.
                    if (carPixels[counter] == transparentPixel) {
                        carPixels[counter] = transparentColor;
                    }
                } // finished loading car image
                carImageData[carImageID] = carPixels;
            }
        } catch (Throwable t) {
        }
        soundPlayer = SoundPlayer.getInstance();
    }

    /**
     * Set the car array
     *
     * @param carArrayParam The car array
     */
    public static void setCarArray(LevelCars carArrayParam) {
        carArray = carArrayParam;
    }

    /**
     * Get the car array
     *
     * @return The car array
     */
    public static LevelCars getCarArray() {
        return carArray;
    }

    /**
     * Affects only images converted after this call, since cached pixel data is not converted
     * again.
     */
    public static void setTransparentColorAndMask(short transparentColorParam, short transparentPixelParam) {
        transparentColor = transparentColorParam;
        transparentPixel = transparentPixelParam;
    }

    // Some static methods to transfer coordinates between brick array and pixel indices
    // Map brick X (starting at 1) to the left pixel of the brick
    static int brickToTopLeftX(byte brickX) {
        // Brick 1 starts at pixel 4 and each brick is 14 pixels wide, e.g. brick 3 maps to 4 + 28
        // = 32.
        return LevelData.PLAYGROUND_X_LEFT + (LevelData.BRICK_WIDTH * (brickX - 1));
    }

    // Map brick Y (starting at 1) to the top pixel of the brick
    static int brickToTopLeftY(byte brickY) {
        // Brick 1 starts at pixel 20 and each brick is 14 pixels high, e.g. brick 2 maps to 34.
        return LevelData.PLAYGROUND_Y_TOP + (LevelData.BRICK_HEIGHT * (brickY - 1));
    }

    // Map a left pixel to its brick X (starting at 1)
    static byte topLeftToBrickX(int positionX) {
        // Inverse of brickToTopLeftX; integer division rounds toward zero, so a pixel inside a
        // brick maps to that brick, e.g. 35 maps to brick 3.
        return (byte) (((positionX - LevelData.PLAYGROUND_X_LEFT) / LevelData.BRICK_WIDTH) + 1);
    }

    // Map a top pixel to its brick Y (starting at 1)
    static byte topLeftToBrickY(int positionY) {
        // Inverse of brickToTopLeftY, e.g. pixel 48 gives (28 / 14) + 1 = brick 3.
        return (byte) (((positionY - LevelData.PLAYGROUND_Y_TOP) / LevelData.BRICK_HEIGHT) + 1);
    }


    /**
     * Moves the car one step of 3 or 4 pixels and returns CAR_STOPS, CAR_GOES or CAR_STOLEN; a
     * step that starts on a brick boundary first claims the next brick, and later steps continue
     * until the next boundary, where the left brick is freed.
     */
    public byte moveCar(byte direction) {

        byte carMovementDeltaX;
        byte carMovementDeltaY;

        // direction does not match the car's orientation
        if (verticalCar && (MOVE_CAR_STOPS == (direction & MOVE_CAR_VERTICALLY))) {
            return CAR_STOPS;
        }
        if (!verticalCar && (MOVE_CAR_STOPS == (direction & MOVE_CAR_HORIZONTALLY))) {
            return CAR_STOPS;
        }

        // Alternate steps of 3 and 4 pixels, so that four steps cover exactly one 14-pixel brick
        if (oddMovement) {
            carMovementDeltaX = CAR_FIRST_MOVEMENT_DELTA_X;
            carMovementDeltaY = CAR_FIRST_MOVEMENT_DELTA_Y;
            oddMovement = false;
        } else {
            carMovementDeltaX = CAR_SECOND_MOVEMENT_DELTA_X;
            carMovementDeltaY = CAR_SECOND_MOVEMENT_DELTA_Y;
            oddMovement = true;
        }

        // a moving car that is between brick boundaries continues until it reaches the next boundary
        if (carIsMoving) {
            // Only a car that is off the grid continues here; on a boundary the code below checks
            // the next brick again before moving.
            if (verticalCar && (((positionY - LevelData.PLAYGROUND_Y_TOP) % LevelData.BRICK_HEIGHT) != 0)) {
                if (direction == MOVE_CAR_UP) {
                    // Steps go 3, 4, 3, 4, so after an odd number of steps the car is between
                    // bricks and a boundary is hit again after 3 + 4 + 3 + 4 = 14 pixels.
                    positionY -= carMovementDeltaY;

                    // reached a brick boundary, set current brick Y at its position
                    if (((positionY - LevelData.PLAYGROUND_Y_TOP) % LevelData.BRICK_HEIGHT) == 0) {
                        currentBrickY--;
                        // free the bottom brick the car has left
                        carArray.freeBrick(currentBrickX, (byte) (currentBrickY + carPieces));
                        // a car about to be stolen disappears once it reaches the boundary
                        if (carAboutToSteal) {
                            // The car disappears only once it is back on a boundary, so the bricks
                            // it frees line up with the grid.
                            carStolen();
                            if (carMustBeStolen) {
                                return CAR_STOLEN;
                            } else {
                                return CAR_STOPS;
                            }
                        }
                    }
                } else {
                    positionY += carMovementDeltaY;

                    // reached a brick boundary, set current brick Y at its position
                    if (((positionY - LevelData.PLAYGROUND_Y_TOP) % LevelData.BRICK_HEIGHT) == 0) {
                        currentBrickY++;
                        // free the top brick the car has left
                        carArray.freeBrick(currentBrickX, (byte) (currentBrickY - 1));
                        // a car about to be stolen disappears once it reaches the boundary
                        if (carAboutToSteal) {
                            carStolen();
                            if (carMustBeStolen) {
                                return CAR_STOLEN;
                            } else {
                                return CAR_STOPS;
                            }
                        }
                    }
                }
                return CAR_GOES;

            } else if (!verticalCar && (((positionX - LevelData.PLAYGROUND_X_LEFT) % LevelData.BRICK_WIDTH) != 0)) {
                if (direction == MOVE_CAR_LEFT) {
                    positionX -= carMovementDeltaX;

                    // reached a brick boundary, set current brick X at its position
                    if (((positionX - LevelData.PLAYGROUND_X_LEFT) % LevelData.BRICK_WIDTH) == 0) {
                        currentBrickX--;
                        // free the right brick the car has left
                        carArray.freeBrick((byte) (currentBrickX + carPieces), currentBrickY);
                        // a car about to be stolen disappears once it reaches the boundary
                        if (carAboutToSteal) {
                            carStolen();
                            if (carMustBeStolen) {
                                return CAR_STOLEN;
                            } else {
                                return CAR_STOPS;
                            }
                        }
                    }
                } else {
                    positionX += carMovementDeltaX;

                    // reached a brick boundary, set current brick X at its position
                    if (((positionX - LevelData.PLAYGROUND_X_LEFT) % LevelData.BRICK_WIDTH) == 0) {
                        currentBrickX++;
                        // free the left brick the car has left
                        carArray.freeBrick((byte) (currentBrickX - 1), currentBrickY);
                        // a car about to be stolen disappears once it reaches the boundary
                        if (carAboutToSteal) {
                            carStolen();
                            if (carMustBeStolen) {
                                return CAR_STOLEN;
                            } else {
                                return CAR_STOPS;
                            }
                        }
                    }
                }
                return CAR_GOES;
            }
        }

        // start a movement into the next brick, if it is free and within the game boundaries

        if (verticalCar) {
            // if top of car reaches game boundaries, stop car
            if(direction == MOVE_CAR_UP) {
                // The top row starts at pixel 20, so a car there cannot go further up.
                if (positionY <= LevelData.PLAYGROUND_Y_TOP || !carArray.isBrickFree(currentBrickX, (byte) (currentBrickY - 1))) {
                    carIsMoving = false;
                    return CAR_STOPS;
                }
                // The exit check must come before occupyBrickForCar, which may change the brick
                // contents.
                if(carArray.isBrickExit(currentBrickX, (byte) (currentBrickY - 1)))
                    carAboutToSteal();
                // move after testing the brick above the top brick
                positionY -= carMovementDeltaY;

                // tell car array the brick above is occupied
                if (carArray.occupyBrickForCar(carArrayPosition, currentBrickX, (byte) (currentBrickY - 1)))
                    carAboutToSteal();
            }
            else {
                // if bottom of car (pixelY + (carPieces * CAR_IMAGE_WIDTH)) passes the limit, stop car
                if ((positionY + (carPieces * CAR_IMAGE_WIDTH)) > LevelData.PLAYGROUND_Y_BOTTOM ||
                        !carArray.isBrickFree(currentBrickX, (byte) (currentBrickY + carPieces))) {
                    carIsMoving = false;
                    return CAR_STOPS;
                }
                // This checks the brick just below the top brick, not the one below the bottom
                // brick that isBrickFree checks.
                if(carArray.isBrickExit(currentBrickX, (byte) (currentBrickY + 1)))
                    carAboutToSteal();
                // move after testing the brick below the bottom brick
                positionY += carMovementDeltaY;

                // tell car array the brick below is occupied
                if (carArray.occupyBrickForCar(carArrayPosition, currentBrickX, (byte) (currentBrickY + carPieces)))
                    carAboutToSteal();
            }
            carIsMoving = true;
            return CAR_GOES;

        } else {

            // if left of car reaches game boundaries, stop car
            if (direction == MOVE_CAR_LEFT) {
                // Pixel 4 is the left edge of brick 1.
                if (positionX == LevelData.PLAYGROUND_X_LEFT || !carArray.isBrickFree((byte) (currentBrickX - 1), currentBrickY)) {
                    carIsMoving = false;
                    return CAR_STOPS;
                }
                if(carArray.isBrickExit((byte) (currentBrickX - 1), currentBrickY))
                    carAboutToSteal();
                // move after testing the brick left of the car
                positionX -= carMovementDeltaX;

                // tell car array the left brick is occupied
                if (carArray.occupyBrickForCar(carArrayPosition, (byte) (currentBrickX - 1), currentBrickY))
                    carAboutToSteal();
            }
            else {
                // if right of car (pixelX + (carPieces * CAR_IMAGE_WIDTH)) passes the limit, stop car
                if ((positionX + (carPieces * CAR_IMAGE_WIDTH)) > LevelData.PLAYGROUND_X_RIGHT ||
                        !carArray.isBrickFree((byte) (currentBrickX + carPieces), currentBrickY)) {
                    carIsMoving = false;
                    return CAR_STOPS;
                }
                // This checks the brick right of the first brick, not the one beyond the last
                // piece.
                if(carArray.isBrickExit((byte) (currentBrickX + 1), currentBrickY))
                    carAboutToSteal();
                // move after testing the brick right of the car
                positionX += carMovementDeltaX;

                // tell car array the right brick is occupied
                if (carArray.occupyBrickForCar(carArrayPosition, (byte) (currentBrickX + carPieces), currentBrickY))
                    carAboutToSteal();
            }
            carIsMoving = true;
            return CAR_GOES;
        }
    }

    public void selectCarToMakeMoves() {
        carIsSelected = true;
    }

    public void unSelectCarToMakeMoves() {
        carIsSelected = false;
    }

    /**
     * Each call to paint may rewrite the alpha of the shared pixel array, so all cars with the
     * same carImageID share the current transparency.
     */
    public void paint(Graphics g) {

        if (!carVisible)
            return;

        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        try {

            // if car about to be stolen, make transparency lower each time paint is called
            // until transparency level 0 is reached (car fully transparent)
            if (carAboutToSteal) {
                // The fade stops at level 0; after that paint draws nothing, although carVisible
                // stays true until carStolen is called.
                if (carTransparencyLevel > 0) {
                    carTransparencyLevel--;
                    changeCarTransparency(carTransparencyLevel);
                    dg.drawPixels(carImageData[carImageID], true, 0, CAR_IMAGE_WIDTH, positionX, positionY, CAR_IMAGE_WIDTH, carImageHeight, carOrientation, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }
            }
            // a car that must be stolen cycles through the transparency levels
            else if (carMustBeStolen) {
                // Cycles through the levels 0..3 and wraps, so the alpha changes on every paint.
                carTransparencyLevel = (byte) ((carTransparencyLevel + 1) % TRANSPARENCY_LEVELS);
                changeCarTransparency(carTransparencyLevel);
                dg.drawPixels(carImageData[carImageID], true, 0, CAR_IMAGE_WIDTH, positionX, positionY, CAR_IMAGE_WIDTH, carImageHeight, carOrientation, DirectGraphics.TYPE_USHORT_4444_ARGB);
                // normal car
            } else {
                // Needed because the pixel array is shared and may still hold the alpha values
                // left by a fading or blinking car.
                ensureFullOpaque();
                dg.drawPixels(carImageData[carImageID], true, 0, CAR_IMAGE_WIDTH, positionX, positionY, CAR_IMAGE_WIDTH, carImageHeight, carOrientation, DirectGraphics.TYPE_USHORT_4444_ARGB);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Reset a car
     */
    public void resetCar() {
        carVisible = true;
        carAboutToSteal = false;
        carCountedAsStolen = false;
        carIsMoving = false;
        oddMovement = true;
        carIsSelected = false;
        carTransparencyLevel = INIT_TRANSPARENCY_LEVEL;
        setCarAtItsPosition(initBrickX, initBrickY);
    }

    /**
     * The first brick is at (carBrickX, carBrickY) and the other pieces go down for a vertical car
     * or right for a horizontal one.
     */
    public void setCarAtItsPosition(byte carBrickX, byte carBrickY) {
        currentBrickX = carBrickX;
        currentBrickY = carBrickY;
        positionX = Car.brickToTopLeftX(carBrickX);
        positionY = Car.brickToTopLeftY(carBrickY);
        carArray.occupyBrickForCar(carArrayPosition, currentBrickX, currentBrickY);
        for (byte i = 1; i < carPieces; i++) {
            if (verticalCar)
                carArray.occupyBrickForCar(carArrayPosition, currentBrickX, (byte) (currentBrickY + i));
            else
                carArray.occupyBrickForCar(carArrayPosition, (byte) (currentBrickX + i), currentBrickY);
        }
    }

    /**
     * Frees the same bricks that setCarAtItsPosition claimed, using the current brick position.
     */
    public void unsetCarAtItsPosition() {
        carArray.freeBrick(currentBrickX, currentBrickY);
        for (byte i = 1; i < carPieces; i++) {
            if (verticalCar)
                carArray.freeBrick(currentBrickX, (byte) (currentBrickY + i));
            else
                carArray.freeBrick((byte) (currentBrickX + i), currentBrickY);
        }
    }

    public boolean isCarInvisible() {
        return (!carVisible);
    }

    public void carStolen() {
        carIsMoving = false;
        carVisible = false;
        // free all its bricks for car
        unsetCarAtItsPosition();
    }

    /**
     * Returns true only on the first call after construction or reset, so a stolen car is counted
     * once.
     */
    public boolean getAndSetCarNotStolenYet() {
        boolean result = (!carCountedAsStolen);
        carCountedAsStolen = true;
        return result;
    }

    public boolean carMustBeStolen() {
        return carMustBeStolen;
    }

    public boolean isCarVertical() {
        return verticalCar;
    }

    /**
     * Returns the piece index starting at 1, measured from the current top or left brick, e.g.
     * brickY = currentBrickY + 2 gives 3.
     */
    public byte getIndexOfCarPart(byte brickX, byte brickY) {
        return (verticalCar ?
                (byte) (brickY - currentBrickY + 1) : (byte) (brickX - currentBrickX + 1)
        );
    }

    public byte getNumberOfCarPieces() {
        return carPieces;
    }

    public String getCarDescription() {
        return carDescription;
    }

    /**
     * Returns CARS_ARE_SAME only if the image, current brick, orientation and steal flag all
     * match; carAngle is an index into LevelData.ITEM_ANGLES.
     */
    public int compareTo(byte carImageID, byte carBrickX, byte carBrickY, byte carAngle, boolean carToSteal) {
        if (this.carImageID == carImageID &&
                currentBrickX == carBrickX &&
                currentBrickY == carBrickY &&
                this.carOrientation == LevelData.ITEM_ANGLES[carAngle] &&
                carMustBeStolen == carToSteal)
            return CARS_ARE_SAME;
        else
            return CARS_ARE_DIFFERENT;
    }

    private void carAboutToSteal() {
        carAboutToSteal = true;
        // No sound plays when the last car that must be stolen is taken.
        if (carArray.getCurrentCarsToSteal() > 1 || !carMustBeStolen)
            soundPlayer.playRequest(SoundPlayer.EXIT_SOUND, 1);
    }

    /**
     * Replaces the top 4 alpha bits of each non-transparent ARGB4444 pixel with the level value,
     * e.g. 0x0abc at level 1 becomes 0x6abc.
     */
    private void changeCarTransparency(byte newTransparency) {
        carTransparencyLevel = newTransparency;
        short currentColor, currentTransparency;
        currentTransparency = TRANSPARENT_COLOR_LEVELS[carTransparencyLevel];
        for (int counter = 0; counter < carImageData[carImageID].length; counter++) {
            // Pixels equal to transparentColor keep their alpha, so background pixels stay
            // transparent.
            if ((currentColor = carImageData[carImageID][counter]) != transparentColor)
                carImageData[carImageID][counter] = (short) ((currentColor & TRANSPARENCY_MASK) | currentTransparency);
        }
    }

    /**
     * Level INIT_TRANSPARENCY_LEVEL uses alpha 0xf000, which is full opacity.
     */
    private void ensureFullOpaque() {
        short currentColor, currentTransparency;
        // ensure car is fully opaque
        currentTransparency = TRANSPARENT_COLOR_LEVELS[INIT_TRANSPARENCY_LEVEL];
        for (int counter = 0; counter < carImageData[carImageID].length; counter++) {
            if ((currentColor = carImageData[carImageID][counter]) != transparentColor)
                carImageData[carImageID][counter] = (short) ((currentColor & TRANSPARENCY_MASK) | currentTransparency);
        }
    }

    /**
     * Moves the reference brick to the far end of the car if carArray shows that brick belongs to
     * this car, then turns the image by 180 degrees to match.
     */
    public void ensureFirstBrickInMoveDirection(boolean moveTopLeft) {
        byte brickX = currentBrickX, brickY = currentBrickY;

        if (verticalCar) {
            // The far end of the car lies carPieces - 1 bricks from the reference brick, toward
            // top/left or toward bottom/right.
            if (moveTopLeft)
                brickY = (byte) (currentBrickY - carPieces + 1);
            else
                brickY = (byte) (currentBrickY + carPieces - 1);
        } else {
            if (moveTopLeft)
                brickX = (byte) (currentBrickX - carPieces + 1);
            else
                brickX = (byte) (currentBrickX + carPieces - 1);
        }

        if (carArray.getBrickType(brickX, brickY) == carArrayPosition) {
            currentBrickX = brickX;
            currentBrickY = brickY;
            positionX = Car.brickToTopLeftX(brickX);
            positionY = Car.brickToTopLeftY(brickY);
            carOrientation = (carOrientation + 180) % 360;
        }
    }

}
