package be.welmebex.doneIn50Secs;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class copies all data of the BMP file to the internal image buffer and gives this buffer back.
 */
public final class DataProvider {
  private static int[] carRGBPalette = new int[256];
  private static int[] roadBlockRGBPalette = new int[256];
  private static byte[] carBMPData;
  private static byte[] roadBlockBMPData;
  static {
    carBMPData = new byte[ 1511 ]; //buffer for a car file
    roadBlockBMPData = new byte[ 1511 ]; //buffer for a roadblock file
  }

  public static void releaseData() {
      byte i;
      for ( i = 0; i < GameScreen.roadBlocksImages.length; i++) {
        GameScreen.roadBlocksImages[i] = null;
      }
      GameScreen.roadBlocksImages = null;
      for ( i = 0; i < GameScreen.carsImages.length; i++) {
        GameScreen.carsImages[i] = null;
      }
      GameScreen.carsImages = null;
    carRGBPalette = null;
    roadBlockRGBPalette = null;
    carBMPData = null;
    roadBlockBMPData = null;
  }

  public static Image getCarImage( byte ID, int rotation ) {
    if( GameScreen.carsImages == null ) {
      GameScreen.carsImages = new Image[29][4]; //29 car images, each with 4 rotations
    }
    if( GameScreen.carsImages[ID][rotation] == null ) {
      try {
        GameScreen.carsImages[ID][rotation] = loadBMPFileCar( "/c/" + (ID < 10 ? "0" : "") + ID, rotation );
      }
      catch (Throwable t) {
        return null;
      }
    }
    return GameScreen.carsImages[ID][rotation];
  }

  public static Image getRoadBlockImage( byte ID, int rotation) {
    if( GameScreen.roadBlocksImages == null ) {
      GameScreen.roadBlocksImages = new Image[21][4]; //21 roadblock images, each with 4 rotations
    }
    try {
      if( GameScreen.roadBlocksImages[ID][rotation] == null ) {
        GameScreen.roadBlocksImages[ID][rotation] = loadBMPFileRoadBlock("/r/" + (ID < 10 ? "0" : "") + ID, rotation );
      }
      return GameScreen.roadBlocksImages[ID][rotation];
    }
    catch (Throwable t) {
      return null;
    }
  }

  /** Reads four bytes from the byte array, going backwards from the given position,
   *  and makes them a 4-byte integer.
   * @param pos The position of the MSB.
   * @return the 4-byte integer from the given position.
   */
  private static int get4ByteIntCar( int pos ) {
    int result = carBMPData[ pos ] & 0xFF;
    for( int i = 3; i > 0; i-- ) {
      result <<= 8;
      result |= carBMPData[ --pos ] & 0xFF;
    }
    return result;
  }

  /**
   * Returns the RGB value stored backwards from the given position.
   * Assumes that the positon contains the MSB.
   * @param pos
   * @return the RGB int value
   */
  private static int getNextRGBCar( int pos ) {
    int result = carBMPData[ pos-- ] & 0xFF;
      for( int i = 2; i > 0; i-- ) {
        result <<= 8;
        result |= carBMPData[ pos-- ] & 0xFF;
      }
    return result;
  }

  /**
   * Load a BMP file from the resources
   * @param name the name of the file
   * @return the created image by the file
   */
  private static Image loadBMPFileCar( String name, int rotation ) {
    //read in the data:
    int currentOffset = 0;
    int currentColorIndex;
    int lastColorIndex = -1;
    Image result=null;
    InputStream bmpFile = null;
    try {
      bmpFile = GameScreen.gameScreen.getClass().getResourceAsStream( name );
      int read;
      while( ( read = bmpFile.read( carBMPData, currentOffset, carBMPData.length - currentOffset ) ) > 0 ) {
        currentOffset += read;
      }
      if ( currentOffset > 0 ) {
        int width = get4ByteIntCar( 0x15 );
        int height = get4ByteIntCar( 0x19 );
        int bitsPerPixel = get4ByteIntCar( 0x1D ) >> 16;
        result = Image.createImage( rotation != 0 && rotation != 2 ? height : width, rotation != 0 && rotation != 2 ? width : height );
        Graphics g = result.getGraphics();
        //Each row is padded to a multiple of 4 bytes, so we need to skip this padding (none if the row already is one)
        int adjustOffSet = ( 4 -((( width * ( bitsPerPixel / 8 ) ) % 4 )) ) % 4;

        //set default values:
        int x=0, y=0, xInit=0, xOffset=0, yOffset=0;
        boolean oddRotation = false;
        switch( rotation ) {
          case 0: //no rotation
            x = xInit = 0;
            y = height - 1;
            xOffset = 1;
            yOffset = -1;
            break;
          case 1:
            x = xInit = width - 1;
            y = height - 1;
            xOffset = -1;
            yOffset = -1;
            oddRotation = true;
            break;
          case 2:
            x = xInit = width - 1;
            y = 0;
            xOffset = -1;
            yOffset = 1;
            break;
          case 3:
            x = xInit = 0;
            y = 0;
            xOffset = 1;
            yOffset = 1;
            oddRotation = true;
            break;
        }

        currentOffset = 0x38;
        if( bitsPerPixel <= 8 ) { //need to use palette...
          //get palette values belonging to this image
          for( int i = 0; i < 256; i++ ) {
            carRGBPalette[i] = getNextRGBCar( currentOffset );
            currentOffset += 4;
          }
          currentOffset -= 2; //from the red byte of the entry after the palette back to the first pixel
          //Now go through data line by line and pixel by pixel. But go from the bottom of the image to the top!
          for ( int currentPixel = ( width * height ) - 1 ; currentPixel > -1; currentPixel-- ) {
            if( lastColorIndex != (currentColorIndex = carBMPData[ currentOffset++ ] & 0xFF ) ) {
              g.setColor( carRGBPalette[currentColorIndex] );
              lastColorIndex = currentColorIndex;
            }
            if( oddRotation ) {
              g.fillRect( y, x, 1, 1 );
            }
            else {
              g.fillRect( x, y, 1, 1 );
            }
            if( currentPixel % width == 0 ) {
              //next line at the bottom or top
              currentOffset += adjustOffSet;
              x = xInit;
              y += yOffset;
            }
            else {
              //next pixel
              x += xOffset;
            }
          }
        }
        else {  //just use the colour data
          //read the pixel colours, 3 bytes each
          int lastColor = 1;
          int currentColor = 0;
          for ( int currentPixel = ( width * height ) -1; currentPixel > -1; currentPixel-- ) {
            if( lastColor != (currentColor = getNextRGBCar( currentOffset ) ) ) {
              g.setColor( currentColor );
              lastColor = currentColor;
            }
            currentOffset += 3; //3 bytes the RGB colour

            if( oddRotation ) {
              g.fillRect( y, x, 1, 1 );
            }
            else {
              g.fillRect( x, y, 1, 1 );
            }
            if( currentPixel % width == 0 ) {
              //next line at the bottom or top
              currentOffset += adjustOffSet;
              x = xInit;
              y += yOffset;
            }
            else {
              //next pixel
              x += xOffset;
            }
          }
        }
      }
    }
    catch (Throwable t) { /*Could be EOFException or NullPointerException or other exception depending on the phone*/
    }
    finally {
      try { bmpFile.close(); } catch (Throwable t) { }
    }
    return result;
  }

  /** Reads four bytes from the byte array, going backwards from the given position,
   *  and makes them a 4-byte integer.
   * @param pos The position of the MSB.
   * @return the 4-byte integer from the given position.
   */
  private static int get4ByteIntRoadBlock( int pos ) {
    int result = roadBlockBMPData[ pos ] & 0xFF;
    for( int i = 3; i > 0; i-- ) {
      result <<= 8;
      result |= roadBlockBMPData[ --pos ] & 0xFF;
    }
    return result;
  }

  /**
   * Returns the RGB value stored backwards from the given position.
   * Assumes that the positon contains the MSB.
   * @param pos
   * @return the RGB int value
   */
  private static int getNextRGBRoadBlock( int pos ) {
    int result = roadBlockBMPData[ pos-- ] & 0xFF;
      for( int i = 2; i > 0; i-- ) {
        result <<= 8;
        result |= roadBlockBMPData[ pos-- ] & 0xFF;
      }
    return result;
  }

  /**
   * Load a BMP file from the resources
   * @param name the name of the file
   * @return the created image by the file
   */
  private static Image loadBMPFileRoadBlock( String name, int rotation ) {
    //read in the data:
    int currentOffset = 0;
    int currentColorIndex;
    int lastColorIndex = -1;
    Image result=null;
    InputStream bmpFile = null;
    try {
      bmpFile = GameScreen.gameScreen.getClass().getResourceAsStream( name );
      int read;
      while( ( read = bmpFile.read( roadBlockBMPData, currentOffset, roadBlockBMPData.length - currentOffset ) ) > 0 ) {
        currentOffset += read;
      }
      if ( currentOffset > 0 ) {
        int width = get4ByteIntRoadBlock( 0x15 );
        int height = get4ByteIntRoadBlock( 0x19 );
        int bitsPerPixel = get4ByteIntRoadBlock( 0x1D ) >> 16;
        result = Image.createImage( rotation != 0 && rotation != 2 ? height : width, rotation != 0 && rotation != 2 ? width : height );
        Graphics g = result.getGraphics();
        //Each row is padded to a multiple of 4 bytes, so we need to skip this padding (none if the row already is one)
        int adjustOffSet = ( 4 -((( width * ( bitsPerPixel / 8 ) ) % 4 )) ) % 4;

        //set default values:
        int x=0, y=0, xInit=0, xOffset=0, yOffset=0;
        boolean oddRotation = false;
        switch( rotation ) {
          case 0: //no rotation
            x = xInit = 0;
            y = height - 1;
            xOffset = 1;
            yOffset = -1;
            break;
          case 1:
            x = xInit = width - 1;
            y = height - 1;
            xOffset = -1;
            yOffset = -1;
            oddRotation = true;
            break;
          case 2:
            x = xInit = width - 1;
            y = 0;
            xOffset = -1;
            yOffset = 1;
            break;
          case 3:
            x = xInit = 0;
            y = 0;
            xOffset = 1;
            yOffset = 1;
            oddRotation = true;
            break;
        }

        currentOffset = 0x38;
        if( bitsPerPixel <= 8 ) { //need to use palette...
          //get palette values belonging to this image
          for( int i = 0; i < 256; i++ ) {
            roadBlockRGBPalette[i] = getNextRGBRoadBlock( currentOffset );
            currentOffset += 4;
          }
          currentOffset -= 2; //from the red byte of the entry after the palette back to the first pixel
          //Now go through data line by line and pixel by pixel. But go from the bottom of the image to the top!
          for ( int currentPixel = ( width * height ) - 1 ; currentPixel > -1; currentPixel-- ) {
            if( lastColorIndex != (currentColorIndex = roadBlockBMPData[ currentOffset++ ] & 0xFF ) ) {
              g.setColor( roadBlockRGBPalette[currentColorIndex] );
              lastColorIndex = currentColorIndex;
            }
            if( oddRotation ) {
              g.fillRect( y, x, 1, 1 );
            }
            else {
              g.fillRect( x, y, 1, 1 );
            }
            if( currentPixel % width == 0 ) {
              //next line at the bottom or top
              currentOffset += adjustOffSet;
              x = xInit;
              y += yOffset;
            }
            else {
              //next pixel
              x += xOffset;
            }
          }
        }
        else {  //just use the colour data
          //read the pixel colours, 3 bytes each
          int lastColor = 1;
          int currentColor = 0;
          for ( int currentPixel = ( width * height ) -1; currentPixel > -1; currentPixel-- ) {
            if( lastColor != (currentColor = getNextRGBRoadBlock( currentOffset ) ) ) {
              g.setColor( currentColor );
              lastColor = currentColor;
            }
            currentOffset += 3; //3 bytes the RGB colour

            if( oddRotation ) {
              g.fillRect( y, x, 1, 1 );
            }
            else {
              g.fillRect( x, y, 1, 1 );
            }
            if( currentPixel % width == 0 ) {
              //next line at the bottom or top
              currentOffset += adjustOffSet;
              x = xInit;
              y += yOffset;
            }
            else {
              //next pixel
              x += xOffset;
            }
          }
        }
      }
    }
    catch (Throwable t) { /*Could be EOFException or NullPointerException or other exception depending on the phone*/
    }
    finally {
      try { bmpFile.close(); } catch (Throwable t) { }
    }
    return result;
  }


}
