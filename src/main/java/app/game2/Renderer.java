/*
 * Draws textured quads, filled and outlined rectangles, and text through the OpenGL ES 1.x fixed
 * pipeline. Each draw writes four vertices (and UVs for textures) by absolute index, then calls
 * applyTransform between glPushMatrix and glPopMatrix. applyTransform turns flag bits into a blend
 * mode, a tint from color or alpha, and zoom and rotation about the quad centre or a pivot. The
 * static fields hold screen metrics, the projection scale and measurePaint. countLines and
 * drawWrappedText split text on "%Q" markers and wrap it at a width.
 */
package app.game2;

import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Renderer {
    // Sprite sub-rectangle tables filled by setSpriteRects.
    public static final int[] texX = new int[10];
    public static final int[] texY = new int[10];
    public static final int[] texW = new int[10];
    public static final int[] texH = new int[10];

    public float[] vertexArray;
    public float[] texArray;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public ByteBuffer scratchBuffer;

    /**
     * vertexData and texCoordData each take eight floats, written by setVertexQuad and
     * setTexCoordQuad at absolute indexes.
     */
    public FloatBuffer vertexData;
    public FloatBuffer texCoordData;
    public GlyphCache font;
    /**
     * Packed ARGB with alpha in the top byte; applyTransform reads it when flag 16, 64 or 128 is
     * set.
     */
    public int color;
    /**
     * Range 0..1, applied by applyTransform when flag 256 is set; setAlpha stores its 0..255
     * argument divided by 255.
     */
    public float alpha;
    public float zoomX;
    public float zoomY;
    /**
     * pivotX and pivotY are the zoom centre when flag 8192 is set and the rotation centre when
     * flag 16384 is set; otherwise the quad centre is used.
     */
    public float pivotX;
    public float pivotY;
    /**
     * ORed into the mode of every textured, filled and outlined draw, so bits set here persist
     * until something resets the field.
     */
    public int drawFlags;
    public GL10 gl;
    public int viewSize;
    public Rect clipRect;

    public static Paint drawPaint;
    public static boolean enabled;
    public static Paint measurePaint;

    public static int deviceWidth;
    public static int deviceHeight;
    public static int logicalWidth;
    public static int totalHeight;

    /**
     * setViewSize overwrites scaleX and scaleY with device size divided by logical width and by
     * the lower area's height.
     */
    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;
    public static int topHeight;
    public static int bottomHeight;
    public static int offsetX;
    public static int offsetY;
    public static int lineHeight = 20;

    /**
     * Alpha is fixed at 255 and the components are not masked, so each is expected in 0..255; (1,
     * 2, 3) gives 0xFF010203.
     */
    public static int packColor(int red, int green, int blue) {
        return (255 << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * measurePaint must be set before the first call; the float width is truncated toward zero.
     */
    public static int measureWidth(String text) {
        return (int) measurePaint.measureText(text);
    }

    // Lines are separated by "%Q" and additionally wrapped at lineWidth.
    public static int countLines(int lineWidth, String text) {
        if (text == null) {
            return 0;
        }
        int lineCount = 0;
        int textLength = text.length();
        int searchStart = 0;
        int delimiter;

        do {
            delimiter = text.indexOf("%Q", searchStart);
            // The segment runs to the next marker or to the end of the text; searchStart is
            // subtracted next to turn that end into a length.
            int segmentLength = delimiter != -1 ? delimiter : textLength;
            segmentLength -= searchStart;

            int wrapOffset = -1;
            if (segmentLength > 0) {
                int segmentEnd = searchStart + segmentLength;
                int measuredWidth = measureWidth(text.substring(searchStart, segmentEnd));
                // Only a segment at least lineWidth wide is walked char by char; a narrower one
                // counts as one line, and searchStart jumps past its marker.
                if (measuredWidth >= lineWidth) {
                    int accum = 0;
                    int cursor = searchStart;
                    while (cursor < segmentEnd) {
                        char ch = text.charAt(cursor);
                        if (ch == '%' && cursor + 1 < textLength && text.charAt(cursor + 1) == 'Q') {
                            cursor += 2;
                            break;
                        }
                        accum += (int) measurePaint.measureText("" + ch);
                        // The char that reaches lineWidth is not consumed, so it starts the next
                        // line, unless it is the line's first: a line holds at least one char.
                        if (accum >= lineWidth && cursor > searchStart) {
                            break;
                        }
                        cursor++;
                    }
                    // wrapOffset is the number of chars kept on this line, counted from
                    // searchStart.
                    wrapOffset = cursor - searchStart;
                }
            }

            // A wrap pretends a marker sits at the break: delimiter is set two before it, so the
            // shared advance below lands searchStart on the break and the loop does not end there.
            // For "ab%Qcd" with a wide lineWidth there is no wrap and the result is 2; a trailing
            // "%Q" adds one empty line, and "" counts as 1.
            if (wrapOffset >= 0) {
                delimiter = searchStart + wrapOffset - 2;
                segmentLength = wrapOffset;
            }

            if (segmentLength >= 0) {
                searchStart = delimiter + 2;
                lineCount++;
            }
        } while (delimiter != -1);
        return lineCount;
    }

    /**
     * Copies as many entries as width holds, capped at the table size of 10; x, y and height must
     * be at least that long, or indexing throws ArrayIndexOutOfBoundsException.
     */
    public static void setSpriteRects(int[] x, int[] y, int[] width, int[] height) {
        int total = Math.min(width.length, texX.length);
        for (int i = 0; i < total; i++) {
            texX[i] = x[i];
            texY[i] = y[i];
            texW[i] = width[i];
            texH[i] = height[i];
        }
    }

    /**
     * The viewport covers screenWidth by screenHeight, while glOrthof maps content coordinates
     * with y growing downward (0 at the top). Modelview is left current and reset, and texturing
     * is enabled.
     */
    public static void setupOrtho(GL10 gl, int screenWidth, int screenHeight, int contentWidth, int contentHeight) {
        gl.glViewport(0, 0, screenWidth, screenHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, contentWidth, contentHeight, 0.0f, -1.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Multiplies translations, scale and rotation into the current modelview matrix, so callers
     * wrap it in push and pop; it also sets the blend function and glColor4f for the coming draw.
     */
    public final void applyTransform(GL10 gl, int width, int height, int posX, int posY, int drawMode) {
        int flags = drawMode;
        float rotation = 0.0f;

        // Bit 1048576 marks rotation as enabled. When it is clear, bits 2097152, 4194304 and
        // 8388608 pick 90, 180 or 270 degrees and set it; if the caller passes it already set, the
        // angle stays 0.
        if ((flags & 1048576) == 0) {
            if ((flags & 2097152) != 0) {
                rotation = 90.0f;
                flags |= 1048576;
            } else if ((flags & 4194304) != 0) {
                rotation = 180.0f;
                flags |= 1048576;
            } else if ((flags & 8388608) != 0) {
                rotation = 270.0f;
                flags |= 1048576;
            }
        }

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // Bit 4096 applies zoomX and zoomY; enlarge sets this bit.
        boolean useZoom = (flags & 4096) != 0;
        if (useZoom) {
            scaleX = this.zoomX;
            scaleY = this.zoomY;
        }

        // Standard alpha blending is the default; bit 32 switches to additive ONE, ONE.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if ((flags & 32) != 0) {
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        }

        float alpha;
        float red;
        float green;
        float blue;
        // Bits 16, 64 and 128, checked in that order, tint with the packed color field. Bit 64
        // also picks SRC_COLOR blending, and bit 128 forces standard alpha blending over additive.
        // Color 0x80FF0000 gives alpha about 0.502, red 1, green 0 and blue 0.
        if ((flags & 16) != 0) {
            int packed = this.color;
            alpha = ((packed >> 24) & 255) / 255.0f;
            red = ((packed >> 16) & 255) / 255.0f;
            green = ((packed >> 8) & 255) / 255.0f;
            blue = (packed & 255) / 255.0f;
        } else if ((flags & 64) != 0) {
            gl.glBlendFunc(GL10.GL_SRC_COLOR, GL10.GL_ONE_MINUS_SRC_ALPHA);
            int packed = this.color;
            alpha = ((packed >> 24) & 255) / 255.0f;
            red = ((packed >> 16) & 255) / 255.0f;
            green = ((packed >> 8) & 255) / 255.0f;
            blue = (packed & 255) / 255.0f;
        } else if ((flags & 128) != 0) {
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            int packed = this.color;
            alpha = ((packed >> 24) & 255) / 255.0f;
            red = ((packed >> 16) & 255) / 255.0f;
            green = ((packed >> 8) & 255) / 255.0f;
            blue = (packed & 255) / 255.0f;
        } else {
            // With no tint bit the colour is opaque white, so the texture is not tinted.
            red = 1.0f;
            green = 1.0f;
            blue = 1.0f;
            alpha = 1.0f;
        }

        // Bit 256 replaces alpha with the alpha field. Under additive blending (bit 32), ONE, ONE
        // ignores source alpha, so RGB is scaled to the alpha to fade the addition instead;
        // otherwise standard alpha blending is restored.
        if ((flags & 256) != 0) {
            alpha = this.alpha;
            if ((flags & 32) != 0) {
                red = alpha;
                green = alpha;
                blue = alpha;
            } else {
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            }
        }

        gl.glColor4f(red, green, blue, alpha);

        // Integer centre of the quad; an odd size rounds down, so width 13 at posX 10 gives
        // centreX 16.
        int centerX = (width / 2) + posX;
        int centerY = (height / 2) + posY;

        // Translate, scale and translate back makes the scale happen about the centre, or about
        // the pivot when bit 8192 is set, rather than about the origin.
        if (useZoom) {
            if ((flags & 8192) != 0) {
                gl.glTranslatef(this.pivotX, this.pivotY, 0.0f);
            } else {
                gl.glTranslatef(centerX, centerY, 0.0f);
            }
            gl.glScalef(scaleX, scaleY, 0.0f);
            if ((flags & 8192) != 0) {
                gl.glTranslatef(-this.pivotX, -this.pivotY, 0.0f);
            } else {
                gl.glTranslatef(-centerX, -centerY, 0.0f);
            }
        }

        // Rotation is multiplied in after the zoom, so under GL's post-multiplied matrices the
        // vertices are rotated first and then zoomed, both about their own centres.
        if ((flags & 1048576) != 0) {
            if ((flags & 16384) != 0) {
                gl.glTranslatef(this.pivotX, this.pivotY, 0.0f);
            } else {
                gl.glTranslatef(centerX, centerY, 0.0f);
            }
            gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
            if ((flags & 16384) != 0) {
                gl.glTranslatef(-this.pivotX, -this.pivotY, 0.0f);
            } else {
                gl.glTranslatef(-centerX, -centerY, 0.0f);
            }
        }
    }

    /**
     * Tiles are 12 by 12 cells in one row at the top of the texture; index 3 reads from srcX 36.
     */
    public final void drawTile(TextureImage image, int index, int posX, int posY) {
        if (image == null) {
            return;
        }
        drawTexture(image, index * 12, 0, 12, 12, posX, posY, 0);
    }

    /**
     * Converts the source rectangle to UVs by dividing by the padded texture size and draws a
     * four-vertex triangle strip. The drawing happens inside push and pop so applyTransform's
     * matrix changes do not leak, and the colour is reset to white afterwards.
     */
    public final void drawTexture(TextureImage image, int srcX, int srcY, int width, int height, int posX, int posY, int extraFlags) {
        if (image == null || gl == null) {
            return;
        }
        GlyphBitmap bitmap = image.texture;
        if (bitmap == null) {
            return;
        }
        // The texture is given this renderer's gl, and upload is called on every draw before
        // binding.
        bitmap.gl = gl;
        bitmap.upload();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, bitmap.textureId);

        float texWidth = bitmap.texWidth;
        float texHeight = bitmap.texHeight;

        // With srcX 36, width 12 and texWidth 64, leftU is 0.5625 and rightU is 0.75.
        float leftU = srcX / texWidth;
        float rightU = (srcX + width) / texWidth;
        float topV = srcY / texHeight;
        float bottomV = (srcY + height) / texHeight;

        // Per-call flags are merged with the persistent drawFlags.
        int mode = extraFlags | this.drawFlags;
        // Bits 1 and 4 both swap left and right U, mirroring the image horizontally. The UV order
        // matches the vertex order: top-left, top-right, bottom-left, bottom-right.
        if ((mode & 1) != 0) {
            setTexCoordQuad(rightU, topV, leftU, topV, rightU, bottomV, leftU, bottomV);
        } else if ((mode & 4) != 0) {
            setTexCoordQuad(rightU, topV, leftU, topV, rightU, bottomV, leftU, bottomV);
        } else {
            setTexCoordQuad(leftU, topV, rightU, topV, leftU, bottomV, rightU, bottomV);
        }

        float left = posX;
        float top = posY;
        float right = posX + width;
        float bottom = posY + height;
        setVertexQuad(left, top, right, top, left, bottom, right, bottom);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

        gl.glPushMatrix();
        applyTransform(gl, width, height, posX, posY, mode);
        // Texturing is enabled here on every draw because fillQuad and drawRectOutline disable it
        // and leave it off.
        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * The getClass call throws if font.renderer is null. The shadow is drawn one pixel below and
     * one pixel below-right before the text, so the text overdraws it. buildOrder runs once for
     * all three passes, and orderCount is reset to 0 at the end.
     */
    public final void drawTextShadow(String text, int x, int y, int textColor, int shadowColor) {
        font.renderer.getClass();
        font.buildOrder(text);
        font.drawString(shadowColor, text, x, y + 1.0f);
        font.drawString(shadowColor, text, x + 1.0f, y + 1.0f);
        font.drawString(textColor, text, x, y);
        font.orderCount = 0;
    }

    /**
     * Draws the outline colour at offsets up, left, down-left, down and down-right, then draws the
     * text on top at the exact position.
     */
    public final void drawTextOutline(String text, int x, int y, int textColor, int outlineColor) {
        font.renderer.getClass();
        font.buildOrder(text);
        font.drawString(outlineColor, text, x, y - 1.0f);
        font.drawString(outlineColor, text, x - 1.0f, y);
        font.drawString(outlineColor, text, x - 1.0f, y + 1.0f);
        font.drawString(outlineColor, text, x, y + 1.0f);
        font.drawString(outlineColor, text, x + 1.0f, y + 1.0f);
        font.drawString(textColor, text, x, y);
    }

    /**
     * Corners may come in any order; they are swapped so width and height are never negative.
     */
    public final void fillRectSorted(int x1, int y1, int x2, int y2, int rgb) {
        int left = x1;
        int right = x2;
        if (right < left) {
            left = x2;
            right = x1;
        }

        int top = y1;
        int bottom = y2;
        if (bottom < top) {
            top = y2;
            bottom = y1;
        }

        // An alpha of 0.5 gives 127 (0x7F) in the top byte. Any alpha below 1/255 truncates to 0
        // and is drawn opaque.
        int alphaByte = (int) (this.alpha * 255);
        if (alphaByte == 0) {
            alphaByte = 255;
        }

        // color is borrowed for this fill and restored afterwards, so the caller's tint survives.
        int previousColor = color;
        color = (alphaByte << 24) | (rgb & 16777215);
        fillQuad(left, top, right - left, bottom - top);
        color = previousColor;
    }

    public final void drawImage(TextureImage image, int posX, int posY) {
        if (image == null) {
            return;
        }
        drawTexture(image, 0, 0, image.getWidth(), image.getHeight(), posX, posY, 0);
    }

    /**
     * Sets zoom bits 4096 and 8192 (12288), with the pivot at the image centre, then clears every
     * drawFlags bit, including ones set earlier by setAlpha or enlarge. A 40 by 20 image at (100,
     * 50) scales about (120, 60).
     */
    public final void drawImageScaled(TextureImage image, int posX, int posY, float scaleX, float scaleY) {
        if (image == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        zoomX = scaleX;
        zoomY = scaleY;
        pivotX = posX + (width >> 1);
        pivotY = posY + (height >> 1);
        drawFlags |= 12288;
        drawTexture(image, 0, 0, width, height, posX, posY, 0);
        drawFlags = 0;
    }

    /**
     * Frames lie in one row from the texture's left edge; frame n starts at srcX n times
     * frameWidth.
     */
    public final void drawFrameAt(TextureImage image, int frame, int frameWidth, int frameHeight, int posX, int posY) {
        if (image == null) {
            return;
        }
        drawTexture(image, frame * frameWidth, 0, frameWidth, frameHeight, posX, posY, 0);
    }

    public final void drawRegion(TextureImage image, int srcX, int srcY, int width, int height, int posX, int posY) {
        if (image == null) {
            return;
        }
        drawTexture(image, srcX, srcY, width, height, posX, posY, 0);
    }

    /**
     * Corners are sorted as in fillRectSorted, but the colour is always opaque and ignores the
     * alpha field.
     */
    public final void drawRectOutline(int x1, int y1, int x2, int y2, int rgb) {
        int left = x1;
        int right = x2;
        if (right < left) {
            left = x2;
            right = x1;
        }

        int top = y1;
        int bottom = y2;
        if (bottom < top) {
            top = y2;
            bottom = y1;
        }

        int previousColor = color;
        color = 0xFF000000 | (rgb & 16777215);

        int width = right - left;
        int height = bottom - top;
        int baseFlags = drawFlags;

        float leftF = left;
        float topF = top;
        float rightF = left + width;
        float bottomF = top + height;
        // Vertices go around the perimeter (top-left, bottom-left, bottom-right, top-right)
        // because GL_LINE_LOOP joins them in order; the strip order used for fills would draw a
        // crossed shape.
        setVertexQuad(leftF, topF, leftF, bottomF, rightF, bottomF, rightF, topF);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

        gl.glPushMatrix();
        applyTransform(gl, width, height, left, top, baseFlags | 16);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        color = previousColor;
    }

    /**
     * A zero or negative width or height draws nothing; otherwise it fills like fillRectSorted,
     * with the same rule that alpha 0 means opaque.
     */
    public final void fillRectIfVisible(int x, int y, int width, int height, int rgb) {
        if (width <= 0 || height <= 0) {
            return;
        }

        int alphaByte = (int) (this.alpha * 255);
        if (alphaByte == 0) {
            alphaByte = 255;
        }

        int previousColor = color;
        color = (alphaByte << 24) | (rgb & 16777215);
        fillQuad(x, y, width, height);
        color = previousColor;
    }

    // Skips the first lineOffset lines, then draws at most totalLines lines; returns the number drawn.
    public final int drawWrappedText(String text, int lineHeight, int lineLimit, int lineOffset, int totalLines, int offsetX, int offsetY, int color, int drawFlagsIn) {
        // viewHeight sets the culling window: lines are drawn only when their y lies in
        // [-lineHeight, viewHeight + 2 * lineHeight).
        int viewHeight = deviceHeight;
        int drawnLines = 0;

        font.getClass();
        if (text != null) {
            int originX = offsetX;
            int lineX = originX;
            int currentY = offsetY;

            int lineIndex = 0;
            int remaining = text.length();
            int pos = 0;
            int next;

            do {
                // Skipped lines advance pos with the same marker split and fitTextLength wrap as
                // drawn lines, so line numbering stays consistent.
                if (lineOffset > lineIndex) {
                    next = text.indexOf("%Q", pos);
                    int segmentLength = next != -1 ? next : remaining;
                    segmentLength -= pos;
                    int lineLength = font.fitTextLength(pos, segmentLength, lineLimit, text);
                    if (lineLength >= 0) {
                        // Same fake-marker step as countLines: next is set two before the break,
                        // so pos = next + 2 lands on the break.
                        next = (pos + lineLength) - 2;
                    }
                    pos = next + 2;
                } else if (lineIndex - lineOffset < totalLines) {
                    next = text.indexOf("%Q", pos);
                    int segmentLength = next != -1 ? next : remaining;
                    segmentLength -= pos;
                    int lineLength = font.fitTextLength(pos, segmentLength, lineLimit, text);
                    if (lineLength >= 0) {
                        next = (pos + lineLength) - 2;
                        segmentLength = lineLength;
                    }

                    // Empty lines and lines outside the window are not drawn, but they still move
                    // currentY and use up one of totalLines; only the drawn lines are counted in
                    // the result.
                    if (segmentLength > 0
                            && currentY >= -lineHeight
                            && currentY < (lineHeight << 1) + viewHeight) {
                        // Flag 1 centres each line within lineLimit; with lineLimit 200 and a
                        // measured width of 120, lineX is originX + 40.
                        if ((drawFlagsIn & 1) != 0) {
                            String line = text.substring(pos, pos + segmentLength);
                            float lineWidth = font.paint.measureText(line);
                            lineX = originX + ((lineLimit - ((int) lineWidth)) >> 1);
                        }

                        drawnLines++;
                        String line = text.substring(pos, pos + segmentLength);
                        font.buildOrder(line);
                        font.drawString(color, line, lineX, currentY);
                    }

                    pos = next + 2;
                    currentY += lineHeight;
                } else {
                    // Once totalLines lines past the offset have been handled, setting next to -1
                    // ends the loop.
                    next = -1;
                }

                lineIndex++;
            } while (next != -1);
        }

        return drawnLines;
    }

    /**
     * Does nothing without gl. Bit 16 is added so applyTransform tints the untextured quad with
     * color; texturing is then disabled.
     */
    public final void fillQuad(int x, int y, int width, int height) {
        if (gl == null) {
            return;
        }
        int flags = drawFlags;
        float left = x;
        float top = y;
        float right = x + width;
        float bottom = y + height;
        setVertexQuad(left, top, right, top, left, bottom, right, bottom);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glPushMatrix();
        applyTransform(gl, width, height, x, y, flags | 16);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Absolute puts leave the buffer's position unchanged.
     */
    public final void setTexCoordQuad(float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3) {
        texCoordData.put(0, u0);
        texCoordData.put(1, v0);
        texCoordData.put(2, u1);
        texCoordData.put(3, v1);
        texCoordData.put(4, u2);
        texCoordData.put(5, v2);
        texCoordData.put(6, u3);
        texCoordData.put(7, v3);
    }

    public final void setVertexQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        vertexData.put(0, x0);
        vertexData.put(1, y0);
        vertexData.put(2, x1);
        vertexData.put(3, y1);
        vertexData.put(4, x2);
        vertexData.put(5, y2);
        vertexData.put(6, x3);
        vertexData.put(7, y3);
    }

    /**
     * An unchanged size returns early without rebuilding the projection. size becomes the top
     * strip, and the rest of totalHeight becomes bottomHeight: totalHeight 800 and size 80 give
     * 720, and deviceHeight 480 then gives scaleY about 0.667. The division is in float, so a zero
     * divisor gives Infinity rather than throwing.
     */
    public final void setViewSize(int size) {
        if (viewSize == size) {
            return;
        }

        viewSize = size;
        topHeight = size;
        bottomHeight = totalHeight - topHeight;

        scaleX = deviceWidth / (float) logicalWidth;
        scaleY = deviceHeight / (float) bottomHeight;
        setupOrtho(gl, logicalWidth, bottomHeight, deviceWidth, deviceHeight);
    }

    /**
     * Maps 0..255 to 0..1 and sets bit 256, so the alpha applies to every later draw until
     * drawFlags is cleared, as drawImageScaled does.
     */
    public final void setAlpha(int alpha) {
        drawFlags |= 256;
        this.alpha = alpha / 255.0f;
    }

    /**
     * Zooms by 10 percent through bit 4096; the pivot bit is not set, so each quad scales about
     * its own centre.
     */
    public final void enlarge() {
        zoomX = 1.1f;
        zoomY = 1.1f;
        drawFlags |= 4096;
    }
}
