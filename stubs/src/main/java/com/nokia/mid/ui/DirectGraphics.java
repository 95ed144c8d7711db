/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: the pixel
 * drawing calls that the game makes. Manipulations are turns in degrees counter-clockwise.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int TYPE_USHORT_4444_ARGB = 4444;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
                    int width, int height, int manipulation, int format);

    void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height,
                   int format);
}
