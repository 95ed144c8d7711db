package be.welmebex.doneIn50Secs;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class loads the image data of cars in a parallel thread
 */
public class CarImageLoader extends Thread {

    private final GameData gameData;

    // control variable for thread
    private boolean cancelLoadingCars = false;

    /**
     * Construct an instance of the CarImageLoader
     *
     * @param gameData The game data
     */
    public CarImageLoader(GameData gameData) {
        this.gameData = gameData;
    }

    /**
     * Fills the shared Car.carImageData cache in the background, using the same conversion as the
     * Car constructor, and skips image IDs that are already loaded.
     */
    public void run() {

        Thread.yield();

        // The result of loadGameData does not change what happens next; the loop runs either way.
        if (gameData.loadGameData()) {
        }


        try {
            byte carImageID;
            // Reads and writes of the cache are not synchronized with Car, so a constructor may
            // convert the same image ID at the same time.
            for (carImageID = 0; carImageID < Car.NUMBER_OF_CAR_TYPES; carImageID++) {
                // create the image data of a car, if is is not loaded so far..
                if (Car.carImageData[carImageID] == null) {
                    String[] carPartsImagesFileNames = gameData.getItemFileName(carImageID);
                    byte carPieces = (byte) carPartsImagesFileNames.length;
                    byte carImageHeight = (byte) (carPieces * Car.CAR_IMAGE_WIDTH);

                    // bufferedImage for the entire car
                    Image carImage = Image.createImage(Car.CAR_IMAGE_WIDTH, carImageHeight);
                    Graphics carImageGraphics = carImage.getGraphics();
                    DirectGraphics carImageDirectGraphics = DirectUtils.getDirectGraphics(carImageGraphics);

                    // Draw each car piece below the previous one
                    for (int counter = 0; counter < carPieces; counter++) {
                        String fileName = new StringBuffer().append("/res/level/").append(carPartsImagesFileNames[counter]).toString();
                        Image imgForLoading = Image.createImage(fileName);
                        carImageDirectGraphics.drawImage(imgForLoading, 0, counter * Car.CAR_IMAGE_WIDTH, Graphics.TOP | Graphics.LEFT, 0);
                    }

                    // Fill all car pixels, and share them only once they are converted
                    short[] carPixels = new short[Car.CAR_IMAGE_WIDTH * carImageHeight];
                    carImageDirectGraphics.getPixels(carPixels, 0, Car.CAR_IMAGE_WIDTH, 0, 0, Car.CAR_IMAGE_WIDTH, carImageHeight, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    for (int counter = 0; counter < carPixels.length; counter++) {
                        if (carPixels[counter] == Car.transparentPixel) {
                            carPixels[counter] = Car.transparentColor;
                        }
                    }
                    Car.carImageData[carImageID] = carPixels;
                }
                // Yields after each car type so other threads stay responsive, and cancellation is
                // checked only between car types.
                Thread.yield();
                if (cancelLoadingCars)
                    break;
            }

        } catch (Throwable t) {
        }
    }

    /**
     * This method will stop the car loading.
     */
    public void cancelLoadingCars() {
        // The field is not volatile, so the loader thread may see the change late; it is only
        // checked between car types.
        cancelLoadingCars = true;
    }

}
