/*
 * Caches images and sprite data read from packed asset files by numeric id, and draws sprites
 * built from tiles. Image ids map to a file of up to 128 entries; ids from 384 first try the
 * pak/img files, and both the whole file bytes and each resulting image stay in static arrays.
 * With a mode above 0, loadImageCached passes the bytes through buildImage, which rewrites a color
 * table and its checksum, and keeps up to three such images per id. drawSprite parses a .chr file
 * once per id into a TileData, then draws each tile of one frame.
 */
package app.game;

import app.game2.GameUtil;
import app.game2.Renderer;
import app.game2.TextureImage;

public final class SpriteCache
{
  public static GameUtil reader;
  public static Renderer canvas;
  public static GameSettings settings;
  /**
   * Three lookup rows used when decodeMode bit 0x1 is set: row 0 is indexed by the low byte of a
   * color, row 1 by the middle byte, row 2 by the high byte, and the three results are summed into
   * one gray level.
   */
  public static int[][] colorTable;
  /**
   * Set by loadImageCached and read by buildImage; drawSprite sets it to 0.
   */
  public static int decodeMode;
  /**
   * Mode-0 images by id, shared by loadImage and loadImageCached; ids must be below 2048.
   */
  public static final TextureImage[] images = new TextureImage[2048];

  /**
   * Per id, up to three images built through buildImage for modes above 0.
   */
  public static final FrameData[] imageSlots = new FrameData[2048];

  /**
   * Whole image files, indexed by (id >> 7) + 1 and kept after the first load; ids 128..255 use
   * index 2.
   */
  public static final byte[][] imageFiles = new byte[6][];

  /**
   * Whole pak/img files, indexed by ((id - 384) >> 7) + 1; ids 384..511 use index 1.
   */
  public static final byte[][] pakFiles = new byte[8][];

  /**
   * Parsed .chr data per sprite id, filled on the first drawSprite for that id; ids must be below
   * 128.
   */
  public static final TileData[] sprites = new TileData[128];

  /**
   * Further parsed copies indexed [copy][id], with variantCounts[id] giving how many are in use.
   */
  public static final TileData[][] spriteVariants = new TileData[3][128];

  public static final byte[] variantCounts = new byte[128];

  public static final StringBuffer pathBuilder = new StringBuffer(16);
  /**
   * CRC-32 lookup table, built on the first buildImage call.
   */
  public static long[] crcTable;

  /**
   * Drops every parsed sprite, so the next drawSprite for an id parses its .chr file again.
   */
  public static void clearSprites() {
    for (int id = 127; id >= 0; id--) {
      if (sprites[id] != null) {
        (sprites[id]).count = 0;
        (sprites[id]).sizes = null;
        for (int g = 0; g < sprites[id].length; g++) {
          sprites[id].tiles[g] = null;
          sprites[id].offsetsX[g] = null;
          sprites[id].offsetsY[g] = null;
        }
        (sprites[id]).length = 0;
        (sprites[id]).tiles = null;
        (sprites[id]).offsetsX = null;
        (sprites[id]).offsetsY = null;
        (sprites[id]).image = null;
        sprites[id] = null;
      }
      // Only the first variantCounts[id] copies are emptied, then the counter goes back to 0.
      for (int g = 0; g < variantCounts[id]; g++) {
        if ((spriteVariants[g][id]) != null) {
          (spriteVariants[g][id]).count = 0;
          (spriteVariants[g][id]).sizes = null;
          for (int k = 0; k < (spriteVariants[g][id]).length; k++) {
            (spriteVariants[g][id]).tiles[k] = null;
            (spriteVariants[g][id]).offsetsX[k] = null;
            (spriteVariants[g][id]).offsetsY[k] = null;
          }
          (spriteVariants[g][id]).length = 0;
          (spriteVariants[g][id]).tiles = null;
          (spriteVariants[g][id]).offsetsX = null;
          (spriteVariants[g][id]).offsetsY = null;
          (spriteVariants[g][id]).image = null;
        }
      }
      variantCounts[id] = 0;
    }
  }

  /**
   * Forgets every decoded image and every per-id slot set; the file bytes in imageFiles and
   * pakFiles stay, so archived entries are later copied from memory rather than reread.
   */
  public static void clearImages() {
    for (int id = 2047; id >= 0; id--) {
      images[id] = null;
      if (imageSlots[id] != null) {
        // Slots at kind and above were never filled, so only those below kind are cleared.
        for (byte g = 0; g < imageSlots[id].kind; g = (byte)(g + 1)) {
          (imageSlots[id]).frames[g] = null;
        }
        imageSlots[id] = null;
      }
    }
  }

  /**
   * Returns null when data holds at most one byte, when the marker is missing or at offset 0, or
   * on any exception; otherwise the color entries of data are rewritten in place.
   */
  public static TextureImage buildImage(int dataLength, byte[] inputData) {
    byte[] data = inputData;
    int length = dataLength;
    if (data.length <= 1)
    {
      return null;
    }
    if (crcTable == null) {
      crcTable = new long[256];

      for (int offset = 0; offset < 256; offset++) {
        long value = offset;
        for (int i = 0; i < 8; i++) {
          if ((value & 1L) == 1L) {
            value = value >> 1L ^ 0xEDB88320L;
          } else {
            value >>= 1L;
          }
        }
        crcTable[offset] = value;
      }
    }
    try {
      String[] pattern = { "50", "4c", "54", "45" };
      int offset;
      // Integer.toHexString of a negative byte yields eight digits, so only bytes 0..127 can
      // match; a scan that reaches the last three bytes reads past the array and the catch returns
      // null.
      for (offset = 0; offset < length; offset++) {
        if (Integer.toHexString(data[offset]).equals(pattern[0]) && Integer.toHexString(data[offset + 1]).equals(pattern[1]) && Integer.toHexString(data[offset + 2]).equals(pattern[2]) && Integer.toHexString(data[offset + 3]).equals(pattern[3]))
        {
          break;
        }
      }
      // Offset 0 is refused because the four bytes before the marker hold the table's byte length.
      if (offset == 0 || offset >= length) return null;

      // That big-endian byte length divided by 3 gives the entry count, so 48 gives 16 colors.
      int colorCount = (data[offset - 4] << 24 & 0xFF000000 | data[offset - 3] << 16 & 0xFF0000 | data[offset - 2] << 8 & 0xFF00 | data[offset - 1] & 0xFF) / 3;

      int[] colors = new int[colorCount];

      int m = offset + 4;
      for (int k = 0; k < colorCount; k++) {
        int r = data[m] & 0xFF;
        int g = data[m + 1] & 0xFF;
        int b = data[m + 2] & 0xFF;
        int rgb = r << 16 | g << 8 | b;
        colors[k] = rgb;
        m += 3;
        // With bit 0x1 set each color becomes a gray level from colorTable; when the sum lies in
        // 0..255, all three channels equal it.
        if ((decodeMode & 0x1) != 0) {
          int gray = colorTable[0][rgb & 0xFF] + colorTable[1][(rgb & 0xFF00) >> 8] + colorTable[2][(rgb & 0xFF0000) >> 16];
          gray = gray << 16 | gray << 8 | gray;
          g = (gray & 0xFF0000) >> 16;
          b = (gray & 0xFF00) >> 8;
          r = gray & 0xFF;

          if (g >= 255) { g = 255; }
          else if (g <= 0) { g = 0; }
          if (b >= 255) { b = 255; }
          else if (b <= 0) { b = 0; }
          if (r >= 255) { r = 255; }
          else if (r <= 0) { r = 0; }
          colors[k] = g << 16 | b << 8 | r;
        }
      }

      // Colors are written back over the original three-byte entries of the caller's array.
      int k = offset + 4;
      for (m = 0; m < colorCount; m++) {
        data[k] = (byte)(colors[m] >> 16);
        data[k + 1] = (byte)(colors[m] >> 8);
        data[k + 2] = (byte)colors[m];
        k += 3;
      }

      // CRC-32 over the chunk type and the rewritten entries
      m = offset + colorCount * 3 + 4;
      long crc = 4294967295L;
      for (int j = offset; j < m; j++)
      {
        crc = crc >> 8L ^ crcTable[(int)((crc ^ data[j]) & 0xFFL)];
      }
      crc ^= 4294967295L;
      int checksum = (int)crc;
      // The checksum is stored big-endian right after the last entry: with colorCount 2 it covers
      // bytes offset to offset + 9 and lands at offset + 10.
      data[k] = (byte)(checksum >> 24 & 0xFF);
      data[k + 1] = (byte)(checksum >> 16 & 0xFF);
      data[k + 2] = (byte)(checksum >> 8 & 0xFF);
      data[k + 3] = (byte)(checksum & 0xFF);

      return new TextureImage(data, length);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the cached mode-0 image for spriteId, or loads, caches and returns it; an id of 0 or
   * less gives null, and any exception clears the slot and gives null.
   */
  public static TextureImage loadImage(int spriteId) {
    if (spriteId <= 0) return null;
    if (images[spriteId] != null) return images[spriteId];

    // Id 500 gives i = 116, file 1, entry 116; an empty entry or one past the count falls through
    // to the image-file lookup with the same id.
    try { if (spriteId >= 384) {
        int i = spriteId - 384;
        int fileWithSprite = (i >> 7) + 1;
        if (pakFiles[fileWithSprite] == null)
          pakFiles[fileWithSprite] = GameUtil.loadAsset("pak/img" + fileWithSprite + ".bin");
        byte[] pak = pakFiles[fileWithSprite];
        int j = i & 0x7F;
        int imgCount = GameUtil.toUnsigned(pak[0]);
        // The header is 4 bytes plus 4 per entry, its size taken from the first int; entry offsets
        // at 4 + 4 * j count from the header's end, and the length is the next offset minus this
        // one.
        int headerSize = GameUtil.readInt(0, pak) * 4 + 4;
        int startOffset = headerSize + GameUtil.readInt(j * 4 + 4, pak);
        int dataLength = headerSize + GameUtil.readInt((j + 1) * 4 + 4, pak) - startOffset;
        if (dataLength > 0 && j < imgCount) {
          byte[] data = new byte[dataLength];
          System.arraycopy(pakFiles[fileWithSprite], startOffset, data, 0, dataLength);

          return images[spriteId] = new TextureImage(data, dataLength);
        }
      }
      // Ids of 640 or more give index 6 or higher, past the six-slot imageFiles array, and end in
      // the catch.
      int fileWithSprite = (spriteId >> 7) + 1;
      if (imageFiles[fileWithSprite] == null)
        imageFiles[fileWithSprite] = GameUtil.loadAsset("image" + fileWithSprite + ".bin");
      byte[] arr = imageFiles[fileWithSprite];
      int posInFile = spriteId & 0x7F;
      int imgCount = GameUtil.toUnsigned(arr[0]);
      int headerSize = GameUtil.readInt(0, arr) * 4 + 4;
      int imgOffset = GameUtil.readInt(posInFile * 4 + 4, arr);
      int imgLength = GameUtil.readInt((posInFile + 1) * 4 + 4, arr) - imgOffset;

      if (imgLength > 0 && posInFile < imgCount) {
        byte[] newArr = new byte[imgLength];
        System.arraycopy(arr, headerSize + imgOffset, newArr, 0, imgLength);

        images[spriteId] = new TextureImage(newArr, imgLength);
      } else {
        // An empty or out-of-range entry falls back to a separate .png asset named by the id.
        arr = GameUtil.loadAsset("image/" + spriteId + ".png");
        images[spriteId] = new TextureImage(arr, arr.length);
      }
      return images[spriteId]; } catch (Exception e) { images[spriteId] = null; return null; }
  }

  /**
   * Mode 0 or below uses the images cache; a mode above 0 first looks for a reusable image in the
   * id's slots, otherwise builds one through buildImage into the next slot.
   */
  public static TextureImage loadImageCached(int spriteId, int mode) {
    if (spriteId <= 0) return null;
    decodeMode = mode;
    FrameData[] spriteFrames = imageSlots;
    TextureImage[] singleImages = images;

    if (mode > 0) {

      if (spriteFrames[spriteId] != null) {
        for (int j = (spriteFrames[spriteId]).kind - 1; j >= 0; j--) {
          FrameData cached = spriteFrames[spriteId];
          TextureImage frame = cached.frames[j];
          // Slot j is reused when its xs, ys and widths are zero under mode bits 0x1 or 0x4, or
          // otherwise when a bit of 0x1A is set and its height is zero; slots are searched newest
          // first.
          if (frame != null && ((decodeMode & (0x1 | 0x4)) != 0
              ? (cached.xs[j] == 0 && cached.ys[j] == 0 && cached.widths[j] == 0)
              : ((decodeMode & (0x8 | 0x12)) != 0 && cached.heights[j] == 0)))
          {
            return frame;
          }
        }
      }
    } else {
      if (singleImages[spriteId] != null) {
        return singleImages[spriteId];
      }
    }
    decodeMode = mode;
    if (spriteFrames[spriteId] == null) {

      (spriteFrames[spriteId] = new FrameData()).xs = new int[3];
      (spriteFrames[spriteId]).ys = new int[3];
      (spriteFrames[spriteId]).widths = new int[3];
      (spriteFrames[spriteId]).heights = new int[3];
      (spriteFrames[spriteId]).frames = new TextureImage[3];
      (spriteFrames[spriteId]).kind = 0;
    }

    // kind, the next free slot, is advanced before decoding, so the slot counts even if decoding
    // fails. Once all three slots are used, the last one is decoded into again.
    byte frameIndex = (byte) Math.min((spriteFrames[spriteId]).kind, 2);
    (spriteFrames[spriteId]).xs[frameIndex] = 0;
    (spriteFrames[spriteId]).ys[frameIndex] = 0;
    (spriteFrames[spriteId]).widths[frameIndex] = 0;
    (spriteFrames[spriteId]).kind = (byte)(frameIndex + 1);

    if ((spriteFrames[spriteId]).kind >= 3)
    {
      (spriteFrames[spriteId]).kind = (byte)3;
    }

    try { if (spriteId >= 384) {
        int i = spriteId - 384;
        int fileWithSprite = (i >> 7) + 1;
        if (pakFiles[fileWithSprite] == null)
          pakFiles[fileWithSprite] = GameUtil.loadAsset("pak/img" + fileWithSprite + ".bin");
        byte[] pak = pakFiles[fileWithSprite];
        int j = i & 0x7F;
        int imgCount = GameUtil.toUnsigned(pak[0]);
        int headerSize = GameUtil.readInt(0, pak) * 4 + 4;
        int startOffset = headerSize + GameUtil.readInt(j * 4 + 4, pak);
        int dataLength = headerSize + GameUtil.readInt((j + 1) * 4 + 4, pak) - startOffset;
        if (dataLength > 0 && j < imgCount) {
          byte[] data = new byte[dataLength];
          System.arraycopy(pakFiles[fileWithSprite], startOffset, data, 0, dataLength);
          // Returning here leaves decodeMode at mode, and a null result from buildImage still
          // occupies its slot.
          if (decodeMode > 0)
          { return spriteFrames[spriteId].frames[frameIndex] = buildImage(dataLength, data); }
          else { return singleImages[spriteId] = new TextureImage(data, dataLength); }
        }
      }
      int i = spriteId >> 7;
      int fileWithSprite = i + 1;
      if (imageFiles[fileWithSprite] == null) {
        // When GameSettings.imageSet is 0, ids 128..255 are read from image12.bin (i = 1 + 11) but
        // cached in slot 2. The choice is made only when that slot is first filled.
        if (GameSettings.imageSet == 0 && fileWithSprite == 2) { i += 11; }
        else { i = fileWithSprite; }

        imageFiles[fileWithSprite] = GameUtil.loadAsset("image" + i + ".bin");
      }
      byte[] arr = imageFiles[fileWithSprite];
      i = spriteId & 0x7F;
      int imgCount = GameUtil.toUnsigned(arr[0]);
      int headerSize = GameUtil.readInt(0, arr) * 4 + 4;
      int imgOffset = GameUtil.readInt(i * 4 + 4, arr);
      int imgLength = GameUtil.readInt((i + 1) * 4 + 4, arr) - imgOffset;
      TextureImage image;

      if (imgLength > 0 && i < imgCount) {
        byte[] newArr = new byte[imgLength];
        System.arraycopy(arr, headerSize + imgOffset, newArr, 0, imgLength);

        if (decodeMode > 0) {
          image = buildImage(imgLength, newArr);
          spriteFrames[spriteId].frames[frameIndex] = image;
        } else {
          image = new TextureImage(newArr, imgLength);
          singleImages[spriteId] = image;
        }
      } else {
        // The fallback path here starts with a slash, unlike the one in loadImage.
        arr = GameUtil.loadAsset("/image/" + spriteId + ".png");
        if (decodeMode > 0) {
          image = spriteFrames[spriteId].frames[frameIndex] = buildImage(arr.length, arr);
        } else {
          image = singleImages[spriteId] = new TextureImage(arr, arr.length);
        }
      }

      // Reached only after a successful load through the image files; the catch leaves decodeMode
      // at mode.
      decodeMode = 0;
      return image; } catch (Exception e)
    {
      // The mode-0 entry is cleared even when a slot image was being built, and the slot already
      // counted in kind stays used.
      singleImages[spriteId] = null;
      return null; }
  }

  /**
   * Draws frame frameIdx of sprite spriteId at drawPosX, drawPosY; direction 1 mirrors tile
   * offsets and is passed on to the canvas. Nothing is caught, so spriteId must be below 128 and
   * frameIdx below the frame count; a missing .chr draws nothing.
   */
  public static void drawSprite(int spriteId, int frameIdx, int drawPosX, int drawPosY, int direction) {
    TileData currentSprite = null;

    if (spriteId > 0) {
      decodeMode = 0;

      if (sprites[spriteId] != null) {
        currentSprite = sprites[spriteId];
      } else {
        // pathBuilder is shared and cleared before use; id 12 gives pak/12.chr.
        byte[] chr = GameUtil.loadAsset(pathBuilder.delete(0, 16).append("pak/").append(spriteId).append(".chr").toString());
        if (chr != null) {

          if (decodeMode > 0) {

            byte b = variantCounts[spriteId];
            spriteVariants[b][spriteId] = currentSprite = new TileData();
            variantCounts[spriteId] = (byte)(b + 1);
          } else {
            currentSprite = new TileData();

            sprites[spriteId] = currentSprite;
          }

          (currentSprite).count = GameUtil.toUnsigned(chr[10]);
          (currentSprite).sizes = new short[(currentSprite).count * 4];
          for (int k = 0; k < (currentSprite).count; k++) {
            (currentSprite).sizes[k * 4] = GameUtil.readShort(11 + k * 8, chr);
            (currentSprite).sizes[k * 4 + 1] = GameUtil.readShort(13 + k * 8, chr);
            (currentSprite).sizes[k * 4 + 2] = GameUtil.readShort(15 + k * 8, chr);
            (currentSprite).sizes[k * 4 + 3] = GameUtil.readShort(17 + k * 8, chr);
          }

          // A frame-count byte follows the rectangles: with 3 rectangles it sits at 11 + 24 = 35.
          int pos = 11 + (currentSprite).count * 8;

          (currentSprite).length = GameUtil.toUnsigned(chr[pos]);
          pos++;

          (currentSprite).tiles = new short[(currentSprite).length][];
          (currentSprite).offsetsX = new short[(currentSprite).length][];
          (currentSprite).offsetsY = new short[(currentSprite).length][];

          short[] tileCounts = new short[(currentSprite).length];
          // Each frame has a tile-count byte, then six bytes per tile: tile number, x offset, y
          // offset.
          for (int frame = 0; frame < (currentSprite).length; frame++) {
            tileCounts[frame] = (short)GameUtil.toUnsigned(chr[pos]);
            pos++;

            (currentSprite).tiles[frame] = new short[tileCounts[frame]];
            (currentSprite).offsetsX[frame] = new short[tileCounts[frame]];
            (currentSprite).offsetsY[frame] = new short[tileCounts[frame]];
            for (int t = 0; t < tileCounts[frame]; t++) {
              (currentSprite).tiles[frame][t] = GameUtil.readShort(pos, chr);
              pos += 2;

              (currentSprite).offsetsX[frame][t] = GameUtil.readShort(pos, chr);
              pos += 2;

              (currentSprite).offsetsY[frame][t] = GameUtil.readShort(pos, chr);
              pos += 2;
            }
          }

          // An unsigned 16-bit length follows, then that many bytes of image data; adding 65536
          // and masking turns a short of -1 into 65535.
          int imageLength = GameUtil.readShort(pos, chr) + 65536 & 0xFFFF;
          pos += 2;
          byte[] chunk = new byte[imageLength];
          System.arraycopy(chr, pos, chunk, 0, imageLength);
          if (decodeMode > 0) {
            (currentSprite).image = buildImage(imageLength, chunk);
          } else {
            (currentSprite).image = new TextureImage(chunk, imageLength);
          }
          if ((currentSprite).image != null) {
            (currentSprite).image.getWidth();
            (currentSprite).image.getHeight();
          }
        }
      }
    }

    if (currentSprite != null) {

      short[] frameSizes = currentSprite.sizes;
      short[] frameTiles = currentSprite.tiles[frameIdx];
      short[] frameOffsetsX = currentSprite.offsetsX[frameIdx];
      short[] frameOffsetsY = currentSprite.offsetsY[frameIdx];

      for (int t = 0; t < frameTiles.length; t++) {
        // Tile numbers are read unsigned: 0 draws nothing, 1..127 pick a rectangle of the sprite's
        // own image, 128 and up name a separate image.
        int tileIdx = frameTiles[t] + 65536 & 0xFFFF;
        if (tileIdx > 0) {
          if (tileIdx >= 128) {
            // Tile 130 loads image 386, entry 2 of pak/img1.bin, through the mode-0 cache.
            TextureImage tileImg = loadImageCached((frameTiles[t] + 65536 & 0xFFFF) + 256, 0);
            if (tileImg != null) {
              int offsetX = frameOffsetsX[t];
              short offsetY = frameOffsetsY[t];
              int width = tileImg.getWidth();
              // Mirroring reflects the tile's span about drawPosX: offset 5 with width 20 covers
              // 5..25, and -(5 + 20) = -25 covers -25..-5.
              if (direction == 1) {
                offsetX = -(offsetX + width);
              }
              canvas.enlarge();
              canvas.drawTexture(tileImg, 0, 0, width, tileImg.getHeight(), drawPosX + offsetX, drawPosY + offsetY, direction);

              canvas.drawFlags = 0;
            }
          } else {

            // Rectangle n starts at sizes[4 * n]; with tile 3 that is sizes[12] through sizes[15].
            int tileSize = tileIdx;
            tileSize *= 4;

            if (tileSize > 0) {
              short srcX = frameSizes[tileSize];
              short srcY = frameSizes[tileSize + 1];
              int srcWidth = frameSizes[tileSize + 2] + 65536 & 0xFFFF;
              int srcHeight = frameSizes[tileSize + 3] + 65536 & 0xFFFF;

              int offsetX = frameOffsetsX[t];
              short offsetY = frameOffsetsY[t];
              if (direction == 1) {
                offsetX = -(offsetX + srcWidth);
              }
              // Rectangles are cut from the image carried in the .chr file; if it did not build,
              // the tile is skipped.
              if (currentSprite.image != null) {
                canvas.enlarge();
                canvas.drawTexture(currentSprite.image, srcX, srcY, srcWidth, srcHeight, drawPosX + offsetX, drawPosY + offsetY, direction);
                canvas.drawFlags = 0;
              }
            }
          }
        }
      }
    }
  }
}
