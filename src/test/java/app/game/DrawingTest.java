/*
 * Exercises the drawing layer against RecordingGl, which logs every GL call as a string of name
 * and arguments; matching and count filter that log. setUp takes the shared Renderer from
 * GameRenderer.canvas after RecordingGl.onNewSurface, so each test draws with the same set-up the
 * game uses. The tests cover quads and text on Renderer, the GlyphCache order, SpriteCache loading
 * and colouring, message files and UTF-8 decoding, the message window, HUD slots and Unit
 * movement.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.UTFDataFormatException;
import java.util.List;

import app.game2.GameUtil;
import app.game2.GlyphCache;
import app.game2.Renderer;
import app.game2.TextureImage;

/** Jobs 11-16 on the Renderer, fonts and images that GameRenderer sets up, into a recording GL. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
    RecordingGl gl;
    Renderer r;

    @Before
    public void setUp() {
        gl = RecordingGl.onNewSurface();
        r = GameRenderer.canvas;
    }

    @Test
    public void rendererDrawsQuadsWithItsFlagsAndMeasuresText() {
        // Image 18 is 216 wide and sits in a 256 x 32 texture, so each U value is pixel x over
        // 256.
        TextureImage strip = SpriteCache.loadImage(18);
        r.drawTexture(strip, 24, 0, 24, 24, 10, 20, 1);
        // Mirrored: U runs from the right edge (48 of 256) back to the left (24).
        assertEquals(48 / 256f, r.texCoordBuffer.get(0), 0f);
        assertEquals(24 / 256f, r.texCoordBuffer.get(2), 0f);
        // The upload uses the padded texture size, and the first vertex lands at the target (10,
        // 20).
        assertTrue(gl.calls.containsAll(List.of("glTexImage2D 3553 0 6408 256 32 0 6408 5121 *", "glVertexPointer 2 5126 0 10.0,20.0", "glDrawArrays 5 0 4")));

        // Alpha 0x80 is 128 / 255 = 0.5019608 and red 0xFF is 1.0, as the expected glColor4f call
        // shows.
        r.color = 0x80FF0000;
        r.zoomX = r.zoomY = 2f;
        r.drawTexture(strip, 0, 0, 24, 24, 0, 0, 16 | 32 | 4096 | 2097152);
        assertTrue(gl.calls.containsAll(List.of("glBlendFunc 1 1", "glColor4f 1.0 0.0 0.0 0.5019608", "glScalef 2.0 2.0 0.0", "glRotatef 90.0 0.0 0.0 1.0")));
        r.setAlpha(128);
        // setAlpha(128) tints with white at that alpha.
        r.drawImage(strip, 0, 0);
        assertTrue(gl.calls.contains("glColor4f 1.0 1.0 1.0 0.5019608"));
        r.drawImageScaled(strip, 10, 20, 0.5f, 0.5f);
        // The translate x of 118 is 10 plus half of the strip's 216 width.
        assertTrue(gl.calls.containsAll(List.of("glTranslatef 118.0 32.0 0.0", "glScalef 0.5 0.5 0.0")));
        // Flags from the earlier draw are not left set.
        assertEquals(0, r.drawFlags);

        // Frame 2 of 24-pixel frames starts at 48; tile 3 at 36 and region y 6 over height 32
        // follow the same pixel-over-size rule.
        r.drawFrameAt(strip, 2, 24, 24, 0, 0);
        assertEquals(48 / 256f, r.texCoordBuffer.get(0), 0f);
        r.drawTile(strip, 3, 0, 0);
        assertEquals(36 / 256f, r.texCoordBuffer.get(0), 0f);
        r.drawRegion(strip, 5, 6, 7, 8, 0, 0);
        assertEquals(6 / 32f, r.texCoordBuffer.get(1), 0f);

        gl.calls.clear();
        // The corners are given high first, yet the vertex still starts at (10, 20).
        r.fillRectSorted(30, 40, 10, 20, 0x00FF00);
        assertEquals(List.of("glVertexPointer 2 5126 0 10.0,20.0"), gl.matching("glVertexPointer"));
        // Fills take the alpha set by setAlpha(128) above.
        assertTrue(gl.calls.containsAll(List.of("glColor4f 0.0 1.0 0.0 0.5019608", "glDisable 3553", "glDrawArrays 5 0 4")));
        gl.calls.clear();
        // 0xFF is taken as blue, with the alpha from setAlpha.
        r.fillRectIfVisible(0, 0, 5, 5, 0xFF);
        assertTrue(gl.calls.contains("glColor4f 0.0 0.0 1.0 0.5019608"));
        // A zero-width fill draws nothing, and the outline uses mode 2, a line loop, leaving one
        // strip and one loop in the log.
        r.fillRectIfVisible(0, 0, 0, 5, 0);
        r.drawRectOutline(9, 9, 1, 1, 0xFF);
        assertEquals(List.of("glDrawArrays 5 0 4", "glDrawArrays 2 0 4"), gl.matching("glDrawArrays"));

        gl.calls.clear();
        r.drawTextShadow("Hi", 5, 5, Color.BLACK, Color.GRAY);
        // The shadow draws each of the two characters three times; the outline adds six per
        // character, 12 more.
        assertEquals(6, gl.count("glDrawArrays"));
        r.drawTextOutline("Hi", 5, 5, Color.BLACK, Color.WHITE);
        assertEquals(18, gl.count("glDrawArrays"));
        assertEquals(2, r.drawWrappedText("ab%Qcd", 20, 100, 0, 5, 0, 0, 0, 0));
        // "%Q" ends a line: the first call reports two lines, and the call whose fourth argument
        // is 1 reports one.
        assertEquals(1, r.drawWrappedText("ab%Qcd", 20, 100, 1, 5, 0, 0, 0, 0));

        // Text is measured at one unit a character here.
        assertEquals(3, Renderer.measureWidth("abc"));
        assertEquals(2, Renderer.countLines(100, "ab%Qcd"));
        assertEquals(3, Renderer.countLines(3, "abcdef"));
        // A line narrower than one character still takes it, and a closing '%' is plain text.
        assertEquals(1, Renderer.countLines(1, "a"));
        assertEquals(3, Renderer.countLines(3, "abcd%"));
        assertEquals(0, Renderer.countLines(3, null));
    }

    @Test
    public void glyphCacheKeepsOneSortedTexturePerCharacterAndOrdersStrings() {
        GlyphCache font = r.font;
        font.clear();
        for (char ch : "dbca".toCharArray()) {
            // Each character is missing before its insert, yet the array ends sorted, so
            // insertGlyph places each one in order.
            assertEquals(-1, font.findGlyph(ch));
            font.insertGlyph(ch);
        }
        assertEquals(4, font.glyphCount);
        for (int i = 0; i < 4; i++) {
            assertEquals("abcd".charAt(i), font.glyphs[i].text.charAt(0));
            assertEquals(i, font.findGlyph("abcd".charAt(i)));
        }
        // 16 px wide, 16 + 5 high, padded to 16 x 32.
        assertEquals(32, font.glyphs[0].bitmap.texHeight);

        // 'e' and 'B' are inserted while the order is built; the indexes are those after both.
        font.buildOrder("eBa");
        assertEquals(3, font.orderCount);
        // After both inserts the sorted set is B, a, b, c, d, e, since 'B' sorts before lowercase;
        // so e is 5, B is 0 and a is 1.
        assertArrayEquals(new int[] {5, 0, 1}, java.util.Arrays.copyOf(font.glyphOrder, 3));
        font.buildOrder("ab");
        assertEquals(0, font.orderCount);

        assertEquals(2, font.fitTextLength(0, 6, 3, "abcdef"));
        assertEquals(-1, font.fitTextLength(0, 2, 10, "ab"));
        assertEquals(4, font.fitTextLength(0, 6, 5, "ab%Qcd"));

        // A full cache starts again from slot 0.
        font.glyphCount = 1023;
        assertEquals(0, font.insertGlyph('z'));
        assertEquals(0, font.findGlyph('z'));
    }

    @Test
    public void spriteCacheLoadsImagesFromEachSourceAndDrawsSheets() {
        TextureImage strip = SpriteCache.loadImage(18);
        assertEquals(216, strip.getWidth());
        assertEquals(256, strip.texture.texWidth);
        assertEquals(32, strip.texture.texHeight);
        // A second load returns the same object rather than a new decode.
        assertSame(strip, SpriteCache.loadImage(18));
        assertEquals(216, SpriteCache.loadImage(169).getWidth());
        assertEquals(8, SpriteCache.loadImage(384).getWidth());
        assertEquals(6, SpriteCache.loadImage(385).getHeight());
        assertEquals(6, SpriteCache.loadImage(100).getWidth());

        // Grey mode recolours the palette: weights 1, 2 and 1 of blue, green and red over 4.
        SpriteCache.colorTable = new int[3][256];
        for (int v = 0; v < 256; v++) {
            SpriteCache.colorTable[0][v] = v / 4;
            SpriteCache.colorTable[1][v] = v / 2;
            SpriteCache.colorTable[2][v] = v / 4;
        }
        TextureImage grey = SpriteCache.loadImageCached(18, 1);
        // Plain pixel (5, 5) is 0xFFAAC8FF: blue 255, green 200 and red 170, so grey is 63 + 100 +
        // 42 = 205 in each channel.
        assertEquals(0xFF000000 | (255 / 4 + 200 / 2 + 170 / 4) * 0x010101, grey.texture.bitmap.getPixel(5, 5));
        assertSame(grey, SpriteCache.loadImageCached(18, 1));
        // kind is 1 after the one grey load, and the three plain loads below leave it at 3.
        assertEquals(1, SpriteCache.imageSlots[18].kind);
        // A mode outside the reuse bits decodes anew, in its own colours, into at most three slots.
        for (int i = 0; i < 3; i++) {
            TextureImage plain = SpriteCache.loadImageCached(18, 32);
            assertEquals(0xFFAAC8FF, plain.texture.bitmap.getPixel(5, 5));
        }
        assertEquals(3, SpriteCache.imageSlots[18].kind);
        // An empty entry falls back to the png named by the id, kept as a single image in mode 0.
        TextureImage loose = SpriteCache.loadImageCached(228, 0);
        assertEquals(5, loose.getWidth());
        assertSame(loose, SpriteCache.loadImageCached(228, 0));

        gl.calls.clear();
        SpriteCache.drawSprite(1, 0, 100, 50, 0);
        // Sprite 1 has two tiles, offset (4, 5) and (-2, 3) from (100, 50).
        assertEquals(List.of("glVertexPointer 2 5126 0 104.0,55.0", "glVertexPointer 2 5126 0 98.0,53.0"), gl.matching("glVertexPointer"));
        gl.calls.clear();
        SpriteCache.drawSprite(1, 0, 100, 50, 1);
        // Mirrored: each tile's far edge goes to the other side of x.
        assertEquals(List.of("glVertexPointer 2 5126 0 84.0,55.0", "glVertexPointer 2 5126 0 94.0,53.0"), gl.matching("glVertexPointer"));

        SpriteCache.clearImages();
        SpriteCache.clearSprites();
        // With GameSettings.imageSet at 0, ids 128-255 come from image12.bin when the file slot is
        // first filled.
        SpriteCache.imageFiles[2] = null;
        assertEquals(100, SpriteCache.loadImageCached(140, 0).getWidth());
        // Clearing dropped every cached image, slot and sprite, and loading 140 did not bring back
        // 18.
        assertNull(SpriteCache.images[18]);
        assertNull(SpriteCache.imageSlots[18]);
        assertNull(SpriteCache.sprites[1]);
    }

    @Test
    public void spriteCacheGivesNullForBadIdsAndMissingFiles() {
        // Zero and negative ids give null rather than throwing.
        assertNull(SpriteCache.loadImage(0));
        assertNull(SpriteCache.loadImage(-3));
        // Entry 72 of image2.bin is empty and image/200.png does not exist.
        assertNull(SpriteCache.loadImage(200));
        // No image3.bin, no pak/img2.bin.
        assertNull(SpriteCache.loadImage(300));
        assertNull(SpriteCache.loadImage(520));
        assertNull(SpriteCache.loadImageCached(0, 1));
        // A one-byte buffer is too short to build from.
        assertNull(SpriteCache.buildImage(1, new byte[1]));
        // No palette chunk.
        assertNull(SpriteCache.buildImage(8, new byte[8]));
        // Drawing a sprite that cannot load leaves its slot empty.
        SpriteCache.drawSprite(2, 0, 0, 0, 0);
        assertNull(SpriteCache.sprites[2]);
    }

    @Test
    public void messagesLoadFromMsgFilesAndFramesDraw() throws Exception {
        // Messages 0 and 1 are the two lines GameRenderer puts in its message box.
        assertEquals("Welcome to the card table.", MessageFrame.loadMessage(0));
        assertEquals("Touch the screen to play.", MessageFrame.loadMessage(1));
        assertNull(MessageFrame.loadMessage(130));
        // The newline and the byte-order mark are dropped, while é takes two bytes and € three.
        assertEquals("é€a", GameUtil.decodeUtf8(new byte[] {(byte) 0xC3, (byte) 0xA9, (byte) 0xE2, (byte) 0x82, (byte) 0xAC, '\n', (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a'}));
        // The read is big-endian and signed: 0xFEFF read as a short is -2.
        assertEquals(-2, GameUtil.readShort(0, new byte[] {(byte) 0xFE, (byte) 0xFF}));

        MessageFrame.drawFrame(0, 0, 4, 3, 1);
        // 4 corners, 2 top and 2 bottom edges, 1 left and 1 right, 2 fill cells, the mark of image 46.
        assertEquals(13, gl.count("glDrawArrays"));
        gl.calls.clear();
        MessageFrame.drawFrame(0, 0, 4, 3, 8);
        assertEquals(0, gl.count("glDrawArrays"));
    }

    @Test
    public void decodeUtf8RejectsBadBytes() {
        // Each bad input pairs with the message at the same index: a lone continuation byte and a
        // four-byte lead both give "format error", a cut-off sequence gives "truncated 2" or
        // "truncated 3", and a second byte that is not a continuation gives "invalid format".
        byte[][] bad = {{(byte) 0x80}, {(byte) 0xC3}, {(byte) 0xC3, 'A'}, {(byte) 0xE2, (byte) 0x82}, {(byte) 0xE2, 'A', 'A'}, {(byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80}};
        String[] messages = {"format error", "truncated 2", "invalid format", "truncated 3", "invalid format", "format error"};
        for (int i = 0; i < bad.length; i++) {
            try {
                GameUtil.decodeUtf8(bad[i]);
                throw new AssertionError("accepted case " + i);
            } catch (UTFDataFormatException e) {
                assertEquals(messages[i], e.getMessage());
            }
        }
    }

    @Test
    public void messageWindowDrawsUntilItsTimerClosesIt() {
        TextBox box = new TextBox();
        box.painter = r;
        box.resources = new SpriteCache();
        box.lines = new String[] {"Hello"};
        box.lineTotal = 1;
        box.lineCount = 5;
        box.lineIndex = 3;
        box.flags = 4 | 16;
        // With timer 1 the box draws once; the next drawText closes it and sets lines to null, and
        // the third draws nothing.
        box.timer = 1;
        box.drawText();
        // 12 tiles of image 18, the icon of image 74, the fill and 3 passes of 5 characters.
        assertEquals(12 + 1 + 1 + 15, gl.count("glDrawArrays"));
        box.drawText();
        assertNull(box.lines);
        gl.calls.clear();
        box.drawText();
        assertEquals(0, gl.count("glDrawArrays"));
    }

    @Test
    public void hudSlotsLayOutLabelsCountDownAndDrawNumbers() {
        HudSlot[] slots = {new HudSlot(), new HudSlot(), new HudSlot()};
        Unit.lastTick = 6;
        HudSlot.initSlots(slots, new int[] {10, 20, 30});
        assertEquals(4, slots[0].order);
        assertEquals(1, slots[1].order);
        assertEquals(2, slots[2].order);
        assertEquals(21, slots[1].cardId);
        assertEquals(235, slots[1].x);

        HudSlot slot = slots[1];
        slot.card = new Card();
        Tables.levelIndexes = new int[] {0};
        Tables.textGrid = new String[][][] {{{"Hello", "Bye"}}};
        TextBox label = new TextBox();
        label.painter = r;
        slot.layoutLabel(1, 0, 3, label, 0, 3, 5);
        assertArrayEquals(new String[] {"Bye"}, label.lines);
        assertEquals(4 * 24, label.charIndex);
        // (480 - 96) >> 1 = 192, and less 10 gives 182.
        assertEquals(((480 - 96) >> 1) - 10, label.paddingX);
        assertEquals(31, slot.card.id);
        assertEquals(3, slot.card.frame);
        assertEquals(5, slot.timer);

        slot.timer = 0;
        slot.flags = 4;
        slot.count = 123;
        gl.calls.clear();
        assertTrue(slot.updateAndDraw());
        assertEquals(0, slot.card.frame);
        assertEquals(-1, slot.timer);
        // Image 44 and three digits.
        assertEquals(4, gl.count("glDrawArrays"));
        slot.flags = 16;
        // Under flags 4 the call returns true; flags 16 and 64 give false, and 64 also draws
        // nothing.
        assertFalse(slot.updateAndDraw());
        slot.flags = 64;
        gl.calls.clear();
        assertFalse(slot.updateAndDraw());
        assertEquals(0, gl.count("glDrawArrays"));
    }

    @Test
    public void unitsDrawInOrderOfTargetXAndStepToTheirLimits() {
        Unit[] units = {new Unit(), new Unit(), new Unit(), new Unit()};
        int[] targets = {30, 10, 20, 0};
        int[] flags = {1, 0x100, 2, 8};
        for (int i = 0; i < 4; i++) {
            units[i].targetX = targets[i];
            units[i].flags = flags[i];
            units[i].posX = 100 * i;
        }
        // Draw order follows targetX ascending, 10, 20, 30, so posX 100, 200 and 0 appear in that
        // order.
        Unit.drawSprites(new SpriteCache(), units, 4);
        // The hidden unit (flag 8) draws nothing.
        assertEquals(List.of("glVertexPointer 2 5126 0 100.0,0.0", "glVertexPointer 2 5126 0 200.0,0.0", "glVertexPointer 2 5126 0 0.0,0.0"), gl.matching("glVertexPointer"));
        assertTrue(gl.calls.contains("glScalef 0.65 0.65 0.0"));
        gl.calls.clear();
        // A null unit is passed over; the others still draw.
        Unit.drawSprites(new SpriteCache(), new Unit[] {null, units[1]}, 2);
        assertEquals(List.of("glVertexPointer 2 5126 0 100.0,0.0"), gl.matching("glVertexPointer"));

        Unit unit = units[0];
        unit.posX = 12;
        unit.accumX = 12500;
        unit.deltaX = 750;
        unit.limitY = 100;
        // accumX holds thousandths: 12500 + 750 = 13250 gives posX 13.
        unit.stepX();
        assertEquals(13, unit.posX);
        unit.posX = 99;
        unit.deltaX = 2000;
        unit.stepX();
        // A larger step stops at limitY, 100.
        assertEquals(100, unit.posX);
        unit.posY = 5;
        unit.accumY = 5000;
        unit.deltaY = -1500;
        unit.limitX = 0;
        unit.stepY();
        // 5000 - 1500 = 3500 gives 3; the next step is held at limitX, 0.
        assertEquals(3, unit.posY);
        unit.posY = 1;
        unit.stepY();
        assertEquals(0, unit.posY);
    }
}
