/*
 * Caches one bitmap per character, rendered on demand with an Android Canvas, and draws strings
 * through the shared Renderer. glyphs[0..glyphCount) is kept sorted by the encodeChar key:
 * findGlyph binary-searches it, insertGlyph shifts entries to keep the order, and createGlyph
 * renders into the chosen slot. drawString hands each character to drawChar, using indices from
 * glyphOrder when buildOrder has filled it and looking them up otherwise. fitTextLength measures
 * with paint for line breaking.
 */
package app.game2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import font.GlyphEntry;

public final class GlyphCache {
    /**
     * glyphs must have this many entries; insertGlyph clears the cache once 1023 are in use.
     */
    public static final int MAX_GLYPHS = 1024;

    public Paint paint;
    public int fontSize;
    public float clipWidth;
    public float clipHeight;
    public int orderCount;
    public int glyphCount;
    public GlyphEntry[] glyphs;
    public TextureImage drawRequest;
    public Renderer renderer;
    /**
     * Glyph indices for the text last given to buildOrder; they go stale when an insert shifts or
     * clears the cache.
     */
    public int[] glyphOrder;

    // Packs the bytes of the character into an int used as the sort key.
    public static int encodeChar(char ch) {
        // Uses the platform charset, UTF-8 on Android, with the first byte highest: 'A' gives 0x41
        // and 'é' (C3 A9) gives 0xC3A9.
        byte[] bytes = ("" + ch).getBytes();
        int value = 0;
        int len = bytes.length;
        for(int i = 0; i < len; i++) {
            int shift = (len - 1 - i) * 8;
            value += (bytes[i] & 0xff) << shift;
        }
        return value;
    }

    /**
     * Binary search over the sorted keys; returns the slot, or -1 when the character is absent or
     * the cache is empty.
     */
    public final int findGlyph(char ch) {
        if(glyphCount <= 0) {
            return -1;
        }
        int key = encodeChar(ch);
        int end = glyphCount - 1;
        int start = 0;
        do {
            if(start > end) break;
            int mid = (end + start) >> 1;
            if(mid < 0) break;
            int midKey = glyphs[mid].key;
            if(key < midKey) {
                end = mid - 1;
            } else if(key > midKey) {
                start = mid + 1;
            } else {
                return mid;
            }
        } while(true);
        return -1;
    }

    /**
     * Only resets the count; old entries stay in the array until overwritten.
     */
    public final void clear() {
        glyphCount = 0;
      }

    public final void drawString(int color, String text, float x, float y) {
        int len = text.length();
        // glyphOrder indices are used without checking the character, so they must come from
        // buildOrder on this same text.
        if(orderCount > 0) {
          for(int i = 0; i < len; i++) {
            x += drawChar(text.charAt(i), x, y, color, glyphOrder[i]);
          }
        } else {
          for(int i = 0; i < len; i++) {
            x += drawChar(text.charAt(i), x, y, color, -1);
          }
        }
      }

    public final int drawChar(char ch, float x, float y, int color, int order) {
        float limitSize = fontSize;
        // Skips drawing when the fontSize square at (x, y) lies wholly outside the clip area, but
        // still returns the advance so the string keeps its layout. Example: fontSize 20 at x =
        // -25 gives -5 <= 0, so nothing is drawn.
        if(((x + limitSize <= 0.0f) || (y + limitSize <= 0.0f))
                || x >= clipWidth || y >= clipHeight) {
            return (int)paint.measureText("" + ch);
        }
        int index = order;
        if(index < 0) {
          index = findGlyph(ch);
          if(index < 0) {
            index = insertGlyph(ch);
            // A glyph that cannot be cached gives a zero advance.
            if(index < 0) return 0;
          }
        }
        GlyphEntry entry = glyphs[index];
        TextureImage texture = drawRequest;
        texture.texture = entry.bitmap;
        Renderer device = renderer;
        // Setting drawFlags to 0 after the draw also clears any other bits set on the renderer.
        device.drawFlags |= 0x10;
         // Forces full alpha, so the alpha byte of color is ignored.
         device.color = (color | 0xff000000);
         device.drawImage(texture, (int)x, (int)y);
         device.drawFlags = 0;
        // The advance comes from paint, not from the bitmap width.
        return (int)paint.measureText(entry.text);
    }

    public final int insertGlyph(char ch) {
        int index = glyphCount;
        // Empty or nearly full cache: clear it and put the glyph in slot 0. With 1023 entries,
        // index + 1 = 1024 triggers this. If that create fails, the search below runs on the now
        // empty cache.
        if(index <= 0 || index + 1 >= MAX_GLYPHS) {
            // A full cache starts again from slot 0.
            clear();
            index = 0;
            if(createGlyph(ch, index)) {
                glyphCount++;
                return index;
            }
        }

        int key = encodeChar(ch);
        index = 0;
        // Linear scan for the first key above the new one; callers insert only after findGlyph
        // fails, so the key is not already present.
        do {
          if(index >= glyphCount) {
            break;
          }
          if(key < glyphs[index].key) {
            break;
          }
          index++;
        } while(true);

        int limit = glyphCount;
        // Moves entries [index, glyphCount) up one slot, working from the top down so none are
        // overwritten.
        do {
          if(limit <= index) {
            break;
          }
          glyphs[limit] = glyphs[limit - 1];
          limit--;
        } while(true);

        if(createGlyph(ch, index)) {
          glyphCount++;
          return index;
        }
        return -1;
    }

    public final boolean createGlyph(char ch, int index) {
      if(index >= MAX_GLYPHS) return false;
      String text = "" + ch;

      GlyphEntry entry = new GlyphEntry();
      int fontSize = this.fontSize;
      GlyphBitmap glyphBitmap = new GlyphBitmap();
      glyphBitmap.bitmap = null;
      glyphBitmap.textureId = 0;
      glyphBitmap.gl = null;
      glyphBitmap.flags |= 1;

        Paint glyphPaint = new Paint();
        glyphPaint.setTextSize(fontSize);
        glyphPaint.setAntiAlias(true);
        glyphPaint.setTextAlign(Paint.Align.LEFT);
        glyphPaint.setStyle(Paint.Style.FILL);
        glyphPaint.setColor(-1);

        // The text is drawn with its baseline at y = fontSize, leaving the 5 extra rows for the
        // part below the baseline.
        int height = fontSize + 5;

      glyphPaint.measureText(text);
      glyphBitmap.width = fontSize;

      glyphBitmap.height = height;

      // The width is based on fontSize alone; the measured text width above is not used.
      glyphBitmap.texWidth = GlyphBitmap.powerOfTwo(fontSize);
      glyphBitmap.texHeight = GlyphBitmap.powerOfTwo(height);
      int textureWidth = glyphBitmap.texWidth;
      int textureHeight = glyphBitmap.texHeight;
      Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Drawn in opaque white (-1) on the new, transparent bitmap; drawChar passes the display
      // color to the renderer.
      canvas.drawText(text, 0.0F, fontSize, glyphPaint);
      glyphBitmap.bitmap = bitmap;
      glyphBitmap.upload();
      entry.bitmap = glyphBitmap;
      entry.text = text;
      entry.key = encodeChar(ch);
      glyphs[index] = entry;
      return true;
    }

    // Returns how many characters from startIndex fit in maxWidth (a "%Q" marker ends the line),
    // or -1 when the whole range already fits.
    public final int fitTextLength(int startIndex, int length, int maxWidth, String text) {
        // Measures the whole range once and walks character by character only when it reaches
        // maxWidth.
        int result = -1;

        if(length > 0) {
            int end = length + startIndex;
            String part = text.substring(startIndex, end);
            if((int)this.paint.measureText(part) >= maxWidth) {
                int width = 0;
                int j = startIndex;
                do {
                    if(j >= end) {
                        break;
                    }

                    char ch = text.charAt(j);
                    if(ch == '%' && j + 1 < text.length() && text.charAt(j + 1) == 'Q') {
                        // The marker's two characters count in the result: "ab%Qcd" from index 0
                        // gives 4 when the range is too wide.
                        j += 2;
                        break;
                    }

                    width += (int)this.paint.measureText("" + ch);
                    // The character that brings width to maxWidth is not counted: with maxWidth 30
                    // and 10-wide characters, the loop stops at the third and returns 2.
                    if(width >= maxWidth) {
                        break;
                    }

                    ++j;
                } while(true);
                result = j - startIndex;
            }
        }
        return result;
    }

    public final void buildOrder(String text) {
        int length = text.length();
        this.orderCount = 0;
        int index = -1;
        int missing = 0;

        // The first pass makes sure every character is cached; if an insert fails, orderCount
        // stays 0 and drawString falls back to lookups.
        for(int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            index = this.findGlyph(ch);
            if(index < 0) {
                index = this.insertGlyph(ch);
                if(index < 0) {
                    return;
                }

                missing = 1;
            }
        }

        int[] order = this.glyphOrder;
        // A single character stores its index directly, and empty text stores -1.
        if(length <= 1) {
            order[0] = index;
            ++this.orderCount;
        } else if(missing == 1) {
            for(int i = 0; i < length; ++i) {
                char ch = text.charAt(i);
                index = this.findGlyph(ch);
                int slot = this.orderCount;
                order[slot] = index;
                ++this.orderCount;
            }
        }
    }
}
