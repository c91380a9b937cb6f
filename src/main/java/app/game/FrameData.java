package app.game;

import app.game2.TextureImage;

/**
 * Plain data holder. Nothing here checks that the arrays agree in length.
 */
public final class FrameData {
    public byte type;
    public int[] ids;
    public int[] offsetsX;
    public int[] offsetsY;
    public int[] durations;
    public TextureImage[] images;
}
