package font;

import z1.GlyphBitmap;

/** One cached character: its texture, its text and its sort key. */
public final class GlyphEntry {
    public GlyphBitmap bitmap;
    public String text;
    public int key;
}
