/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves. Draws for
 * real on the MIDP 2.0 Graphics it is given; pixels are ARGB 4444.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new Direct(g);
    }

    private static class Direct implements DirectGraphics {
        private final Graphics g;

        Direct(Graphics g) {
            this.g = g;
        }

        /**
         * The anchor argument is ignored, so the top-left always lands at x, y, unlike Nokia's
         * class, which places the image by its anchor.
         */
        public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
            int w = img.getWidth(), h = img.getHeight();
            int[] argb = new int[w * h];
            img.getRGB(argb, 0, w, 0, 0, w, h);
            draw(argb, x, y, w, h, manipulation, true);
        }

        public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                               int x, int y, int width, int height, int manipulation, int format) {
            int[] argb = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int p = pixels[offset + row * scanlength + col];
                    // The format argument is ignored and every pixel is read as ARGB 4444, unlike
                    // Nokia's class, which takes other formats too.
                    argb[row * width + col] = ((p >> 12) & 0xf) * 0x11000000 | ((p >> 8) & 0xf) * 0x110000
                            | ((p >> 4) & 0xf) * 0x1100 | (p & 0xf) * 0x11;
                }
            }
            draw(argb, x, y, width, height, manipulation, transparency);
        }

        public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
                              int height, int format) {
            Image target;
            try { // the Graphics of a mutable image knows it; its class is the emulator's
                target = (Image) g.getClass().getMethod("getImage").invoke(g);
            } catch (Exception e) {
                throw new IllegalStateException("getPixels needs the Graphics of a mutable image");
            }
            int[] argb = new int[width * height];
            target.getRGB(argb, 0, width, x, y, width, height);
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int p = argb[row * width + col];
                    pixels[offset + row * scanlength + col] = (short) (((p >>> 16) & 0xf000)
                            | ((p >> 12) & 0xf00) | ((p >> 8) & 0xf0) | ((p >> 4) & 0xf));
                }
            }
        }

        /** Turns the packed width x height pixels counter-clockwise; draws their top-left at x, y. */
        private void draw(int[] argb, int x, int y, int width, int height, int manipulation, boolean alpha) {
            boolean quarter = manipulation == 90 || manipulation == 270;
            int turnedWidth = quarter ? height : width;
            int[] turned = argb; // unturned, as most calls draw them
            if (manipulation != 0) {
                turned = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int tx = col, ty = row;
                        // Only the turns 90, 180 and 270 are handled, unlike Nokia's class, which
                        // also has flips; any other value draws unturned.
                        if (manipulation == 90) {
                            tx = row;
                            ty = width - 1 - col;
                        } else if (manipulation == 180) {
                            tx = width - 1 - col;
                            ty = height - 1 - row;
                        } else if (manipulation == 270) {
                            tx = height - 1 - row;
                            ty = col;
                        }
                        turned[ty * turnedWidth + tx] = argb[row * width + col];
                    }
                }
            }
            // as an image, so that the emulator blends it: its drawRGB writes alpha as it is
            g.drawImage(Image.createRGBImage(turned, turnedWidth, quarter ? width : height, alpha), x, y,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
