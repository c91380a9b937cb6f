/*
 * Plain data holder: a kind byte, coordinate and size arrays, and texture images. It has no
 * behavior of its own.
 */
package app.game;

import app.game2.TextureImage;

public final class FrameData {
    public byte kind;
    public int[] xs;
    public int[] ys;
    public int[] widths;
    public int[] heights;
    public TextureImage[] frames;
}
