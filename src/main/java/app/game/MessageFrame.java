/*
 * Holds shared drawing state for message boxes and reads message text from packed asset files.
 * loadMessage maps a message number to a file of up to 128 entries plus an index within it. It
 * reads that file's offset table, then reopens the file, skips to the entry and decodes it as
 * UTF-8. drawFrame draws a box from 12-pixel tiles of image 15 through the shared static canvas,
 * which must be set first, and can add a bobbing marker taken from image 46.
 */
package app.game;

import android.content.res.AssetManager;

import java.io.InputStream;

import app.game2.FrameTimer;
import app.game2.GameUtil;
import app.game2.Renderer;
import app.game2.TextureImage;

public final class MessageFrame
{
  public static final StringBuffer textBuffer = new StringBuffer();
  public static Renderer canvas;
  public String title;

  /**
   * Returns the text of message pos, or null on any exception such as a missing file or a bad
   * offset; for example pos 300 reads msg3.bin, entry 300 & 0x7F = 44.
   */
  public static String loadMessage(int pos) {
    byte[] indexBytes = new byte[2];
    InputStream indexStream = null, messageStream = null;
    try { AssetManager am = GameUtil.context.getAssets();
      int fileNumber = (pos >> 7) + 1;
      indexStream = am.open("msg" + fileNumber + ".bin");
      GameUtil.readFully(indexStream, indexBytes);
      // The file starts with an entry count, then entryCount short offsets measured from the end of
      // that table. A message's length is the next offset minus its own, so the last usable entry
      // is entryCount - 2.
      short entryCount = GameUtil.readShort(0, indexBytes);
      short[] senOffsets = new short[entryCount];
      indexBytes = new byte[entryCount * 2];
      GameUtil.readFully(indexStream, indexBytes);
      for (int i = 0; i < entryCount; i++)
        senOffsets[i] = GameUtil.readShort(i * 2, indexBytes);
      indexStream.close();
      // A fresh stream is opened because the first one has already read past the table, so the
      // skip below counts from byte 0 of the file.
      messageStream = GameUtil.context.getAssets().open("msg" + fileNumber + ".bin");

      // The table takes 2 + 2 * entryCount bytes. With entryCount = 5, message 3 starts at
      // 12 + senOffsets[3].
      long remaining = (short)(indexBytes.length + 2) + senOffsets[pos & 0x7F];
      try {
        // skip may move fewer bytes than asked, so it is repeated until remaining reaches zero; an
        // exception while skipping is ignored and reading starts wherever the stream stopped.
        do {
          long skipped = messageStream.skip(remaining);
          if (skipped >= remaining)
            break;
          remaining -= skipped;
        } while (remaining > 0L);
      } catch (Exception e) {}

      // Offsets 40 and 65 give a 25-byte message; a negative difference throws and the method
      // returns null.
      byte[] data = new byte[senOffsets[(pos & 0x7F) + 1] - senOffsets[pos & 0x7F]];
      GameUtil.readFully(messageStream, data);
      messageStream.close();
      return GameUtil.decodeUtf8(data);
    } catch (Exception e)
    { return null; }
    finally {
      // A failed read still closes what was opened.
      try {
        if (indexStream != null) indexStream.close();
        if (messageStream != null) messageStream.close();
      } catch (Exception e) {}
    }
  }
  public int margin = 0;
  public int padding = 0;
  public int lineCount = 0;
  public int frameWidth;
  public int cursor;
  public int tileColumn = 0;
  public int frameX;
  public int frameHeight;
  public int pageIndex;
  public int frameY;
  public short tileFlags;
  public short tileRow;
  public int charCount;
  public static final int[] maskColors = new int[] { 255, 0, 15728640, 15790320, 15790320, 0, 0, 0, 0, 0 };
  public int pageCount;
  public static final int[] pixelColors = new int[] { 16776960, 0, 0, 820480, 1776, 13369344, 0, 0, 0 };
  public int lineHeight;
  public short hue;
  public short shade;
  public int scrollOffset;
  public int timer;
  public int speed;
  public static FrameTimer screen;
  public String messageKey;
  public static SpriteCache spriteCache;
  public int delay;
  /**
   * length and height count tiles including the corners, each tile 12 pixels; flag 0x8 draws
   * nothing and flag 0x1 adds the marker.
   */
  public static void drawFrame(int x, int y, int length, int height, int flags) {
    if ((flags & 0x8) != 0)
      return;
    TextureImage fraImg = SpriteCache.loadImage(15);
    if (fraImg == null)
      return;
    height--;
    length--;
    // With length 4 and height 3, dx = x + 36 and dy = y + 24: two top and two bottom edge tiles,
    // one side tile on each side and two inner tiles, a 48 by 36 box.
    int dx = x + length * 12;
    int dy = y + height * 12;
    canvas.enlarge();
    canvas.drawTile(fraImg, 0, x, y);
    canvas.drawTile(fraImg, 2, dx, y);
    canvas.drawTile(fraImg, 5, x, dy);
    canvas.drawTile(fraImg, 7, dx, dy);
    int i;
    int j;
    for (i = x + 12, j = 1; j < length; j++) {
      canvas.drawTile(fraImg, 1, i, y);
      canvas.drawTile(fraImg, 6, i, dy);
      i += 12;
    }
    for (i = y + 12, j = 1; j < height; j++) {
      canvas.drawTile(fraImg, 3, x, i);
      canvas.drawTile(fraImg, 4, dx, i);
      i += 12;
    }
    for (i = y + 12, j = 1; j < height; j++) {
      for (int k = x + 12, m = 1; m < length; m++) {
        canvas.drawTexture(fraImg, 40, 0, 12, 12, k, i, 0);
        k += 12;
      }
      i += 12;
    }
    canvas.drawFlags = 0;
    if ((flags & 0x1) != 0) {
      fraImg = SpriteCache.loadImage(46);
      // The 17-pixel marker sits inside the bottom-right corner and moves down by (counter & 3) >>
      // 1, which is 0, 0, 1, 1 over four counts.
      canvas.drawRegion(fraImg, 17, 0, 17, 17, dx - 17, dy + ((FrameTimer.counter & 0x3) >> 1));
    }
  }
}
