/*
 * Static and zero by default, so image12.bin is read unless this is changed.
 */
package app.game;

/**
 * Shared game settings. imageSet chooses the image file for ids 128..255 in
 * SpriteCache.loadImageCached: 0 reads image12.bin.
 */
public final class GameSettings {
    public static int imageSet;
}
