/*
 * Decodes image bytes and copies the result to the top-left of a bitmap sized by
 * GlyphBitmap.powerOfTwo. It wraps that copy in an uploaded GlyphBitmap that keeps both the image
 * size and the padded texture size. getWidth and getHeight report the image size, or 0 when
 * decoding failed.
 */
package app.game2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public final class TextureImage {

    public GlyphBitmap texture;

    public TextureImage() {
    }

    public TextureImage(byte[] data, int size) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, size);
        // Undecodable data leaves texture null, so the getters return 0 and Renderer's draws
        // return early.
        if (bitmap == null) {
            return;
        }

        int origW = bitmap.getWidth();
        int origH = bitmap.getHeight();
        int texW = GlyphBitmap.powerOfTwo(origW);
        int texH = GlyphBitmap.powerOfTwo(origH);

        Bitmap texBitmap = Bitmap.createBitmap(texW, texH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(texBitmap);
        // Drawing at the origin keeps the original's texel coordinates valid, while Renderer
        // divides them by the larger texture size.
        canvas.drawBitmap(bitmap, 0, 0, null);

        GlyphBitmap glyph = new GlyphBitmap();
        glyph.bitmap = null;
        glyph.textureId = 0;
        glyph.gl = null;
        glyph.flags = 0;
        glyph.width = origW;
        glyph.height = origH;
        glyph.texWidth = texW;
        glyph.texHeight = texH;
        glyph.bitmap = texBitmap;
        glyph.upload();

        this.texture = glyph;
        glyph.flags &= ~1;

        // Only the decoded source is recycled; the padded copy lives on in glyph.bitmap.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public final int getHeight() {
        GlyphBitmap glyph = this.texture;
        if (glyph == null) {
            return 0;
        }
        return glyph.height;
    }

    public final int getWidth() {
        GlyphBitmap glyph = this.texture;
        if (glyph == null) {
            return 0;
        }
        return glyph.width;
    }

    static {
        new BitmapFactory.Options();
    }
}
