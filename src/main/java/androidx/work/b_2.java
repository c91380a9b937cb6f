package androidx.work;

/**
 * Shared game settings. f chooses the image file for ids 128..255 in SpriteCache.loadImageCached:
 * 0 reads image12.bin.
 */
public final class b_2 {
    public static int f;
}
