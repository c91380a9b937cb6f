/*
 * Plain mutable holder; GlyphCache keeps these in glyphs, sorted by character.
 */
package font;

import app.game2.GlyphBitmap;

/** One cached character: its texture, its text and its sort key. */
public final class GlyphEntry {
    public GlyphBitmap bitmap;
    public String text;
    public int key;
}
