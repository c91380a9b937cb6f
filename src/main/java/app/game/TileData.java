/*
 * Plain data holder for a texture image, tile index arrays, sizes, x and y offset arrays, and
 * count and length values. It has no behavior.
 */
package app.game;

import app.game2.TextureImage;

public final class TileData {
    public TextureImage image;
    public int count;
    public short[][] tiles;
    public int length;
    public short[] sizes;
    public short[][] offsetsX;
    public short[][] offsetsY;
}
