/*
 * Two unrelated static helpers: a stable insertion sort over parallel key and value arrays, and
 * drawing an integer as frames of one digit image strip.
 */
package app.util;

import app.game.SpriteCache;
import app.game2.Renderer;
import app.game2.TextureImage;

public final class ArrayUtils {
    // Digit strips: image 50 + style holds the ten digits 0..9 side by side.
    public static final int DIGIT_IMAGE = 50;
    public static final int DIGIT_WIDTH = 10;
    public static final int DIGIT_HEIGHT = 14;

    /**
     * Sorts keys[lo..hi] ascending and moves values[lo..hi] along with them. Equal keys keep their
     * order. hi below lo sorts nothing.
     */
    public static void sort(int lo, int hi, int[] keys, int[] values) {
        // Example: keys {3, 1, 2} with values {7, 8, 9} over 0..2 end as {1, 2, 3} and {8, 9, 7}.
        for (int i = lo + 1; i <= hi; i++) {
            int key = keys[i];
            int value = values[i];
            int j = i - 1;
            while (j >= lo && keys[j] > key) {
                keys[j + 1] = keys[j];
                values[j + 1] = values[j];
                j--;
            }
            keys[j + 1] = key;
            values[j + 1] = value;
        }
    }

    /**
     * Draws value left to right from x with the digit strip of style; a value longer than
     * maxDigits shows its last maxDigits digits.
     */
    public static void drawNumber(int x, int y, int style, int value, int maxDigits, Renderer renderer, SpriteCache images) {
        TextureImage digits = SpriteCache.loadImage(DIGIT_IMAGE + style);
        String text = Integer.toString(value);
        if (text.length() > maxDigits) {
            text = text.substring(text.length() - maxDigits);
        }
        for (int i = 0; i < text.length(); i++) {
            // The frame index is the digit's value, and each digit sits DIGIT_WIDTH right of the
            // last, so 345 at x 5 draws at 5, 15 and 25.
            renderer.drawFrameAt(digits, text.charAt(i) - '0', DIGIT_WIDTH, DIGIT_HEIGHT, x + i * DIGIT_WIDTH, y);
        }
    }
}
