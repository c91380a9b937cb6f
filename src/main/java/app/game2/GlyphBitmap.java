/*
 * Wraps a bitmap and turns it into a GL texture on demand; upload waits for both gl and bitmap,
 * then keeps the id so later calls do nothing. A 16 x 21 glyph, for example, is padded to 16 x 32,
 * the next power of two up.
 */
package app.game2;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bitmap padded to texWidth x texHeight and the GL texture made from it. width and height are
 * the size that is drawn.
 */
public final class GlyphBitmap {
    public Bitmap bitmap;
    public int textureId;
    public GL10 gl;
    public int flags;
    public int width;
    public int height;
    public int texWidth;
    public int texHeight;

    // The smallest power of two that is at least size: 20 gives 32, and 1 gives 1.
    public static int powerOfTwo(int size) {
        int result = 1;
        while (result < size) {
            result <<= 1;
        }
        return result;
    }

    /**
     * Sends the bitmap to gl as a new texture. Nothing happens until gl is set, and a texture is
     * made only once.
     */
    public final void upload() {
        if (gl == null || bitmap == null || textureId != 0) {
            return;
        }
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // The byte count assumes four bytes a pixel to match the RGBA upload, and the bitmap must
        // already be texWidth x texHeight.
        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer leaves the position at the end, and GL reads from the current
        // position.
        pixels.position(0);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texWidth, texHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
    }
}
