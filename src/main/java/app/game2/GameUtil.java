/*
 * Holds shared input and storage helpers: static asset and save-file access through the Android
 * context, little-endian readers and a UTF-8 decoder for loaded bytes, and per-instance state for
 * input slots 0 to 29. onTouch turns a touch into slot flags using the box geometry given to
 * setBoxes and the slot indices that initResourceIds and setExtraResourceIds place in resourceIds.
 * updateSlot records each press or release, and isHeld, isJustPressed, isPressed and isFlagged
 * read the results. ensureSaveFile must run before readSaveFile or writeSaveFile, since it sets
 * the static filePath both use.
 */
package app.game2;

import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public final class GameUtil {
    /**
     * Must be set before loadAsset or ensureSaveFile, which reach assets and the files directory
     * through it.
     */
    public static FairyTaleBig2 context;
    public static FileInputStream inStream;
    public static FileOutputStream outStream;
    /**
     * Bits set by ensureSaveFile: 0x1 the save file already existed, 0x2 a save file is now
     * present, 0x4 the check has run.
     */
    public static int fileFlags;
    public static String filePath;
    /**
     * Per-slot arrays indexed 0 to 29 by clearSlots and setFlag, so each needs at least 30
     * entries.
     */
    public long[] lastTime;
    public byte[] counter;
    public byte[] pressed;
    public byte[] state;
    /**
     * Maps a slot's current state to its next one on each press; every value must itself be a
     * valid index into it.
     */
    public byte[] transitions;
    /**
     * Bits from the latest onTouch: 1, 2, 4 or 8 for the pad direction, plus 16 << (j - 1) for
     * each other box j that was hit.
     */
    public static int dirFlags;
    public byte[] flags;
    /**
     * onTouch reads boxLeft and boxTop as centers and boxWidth and boxHeight as half-sizes, so box
     * j covers [left - width, left + width) by [top - height, top + height).
     */
    public static int[] boxHeight = new int[10];
    public static int[] boxWidth = new int[10];
    public static int[] boxTop = new int[10];
    public static int touchX;
    public static int[] boxLeft = new int[10];
    public static int touchY;
    /**
     * Slot indices for logical inputs: entries 12 to 15 are set by the pad directions, and entries
     * from 21 on by boxes 1 and up.
     */
    public static final int[] resourceIds = new int[32];


    /**
     * Little-endian with b[off] as the low byte, so bytes 0x34, 0x12 give 0x1234; the cast makes
     * values of 0x8000 and above negative.
     */
    public static short readShort(int off, byte[] b) {
        return (short)(((b[off + 1] & 0xff) << 8) + (b[off] & 0xff));
    }
    /**
     * Little-endian over four bytes with b[off] lowest; a top byte of 0x80 or more gives a
     * negative int.
     */
    public static int readInt(int off, byte[] b) {
        return ((((((b[off + 3] & 0xff) << 8) + (b[off + 2] & 0xff)) << 8) + (b[off + 1] & 0xff)) << 8)
                  + (b[off] & 0xff);
    }
    /**
     * True on the first press update (count 1) and then on every even count from 4, a repeat every
     * other update after a one-update delay. The byte counter wraps negative after 127, and this
     * stays false until it climbs back past 2.
     */
    public final boolean isHeld(int index) {
        int c = counter[index];
        return c == 1 || (c > 2 && c % 2 == 0);
    }
    /**
     * pressed holds the state taken from transitions, so this is true only when the first press
     * moved the slot to state 1.
     */
    public final boolean isJustPressed(int index) {
        return counter[index] == 1 && pressed[index] == 1;
    }
    public final boolean isFlagged(int index) {
        return (flags[index] & 1) != 0;
    }
    public final boolean isPressed(int index) {
        return pressed[index] != 0;
    }
    /**
     * Marks the mapped slots with bit 0x2 so that clearFlagged later zeroes them; setFlag skips
     * any index outside 0 to 29.
     */
    public final void resetSlots() {
      setFlag((byte)2, resourceIds[0]);
      setFlag((byte)2, resourceIds[1]);
      setFlag((byte)2, resourceIds[2]);
      setFlag((byte)2, resourceIds[3]);
      setFlag((byte)2, resourceIds[4]);
      setFlag((byte)2, resourceIds[5]);
      setFlag((byte)2, resourceIds[6]);
      setFlag((byte)2, resourceIds[7]);
      setFlag((byte)2, resourceIds[8]);
      setFlag((byte)2, resourceIds[9]);
      setFlag((byte)2, resourceIds[10]);
      setFlag((byte)2, resourceIds[11]);
      setFlag((byte)2, resourceIds[12]);
      setFlag((byte)2, resourceIds[13]);
      setFlag((byte)2, resourceIds[14]);
      setFlag((byte)2, resourceIds[15]);
      setFlag((byte)2, resourceIds[16]);
      setFlag((byte)2, resourceIds[17]);
      setFlag((byte)2, resourceIds[18]);
      dirFlags = 0;
   }

    /**
     * Keeps the caller's arrays, not copies, so later edits to them change hit testing. onTouch
     * walks boxWidth.length entries of all four, and box j uses resourceIds[j + 20], so there can
     * be at most 12 boxes.
     */
    public static void setBoxes(int[] left, int[] top, int[] width, int[] height) {
      boxLeft = left;
      boxTop = top;
      boxWidth = width;
      boxHeight = height;
    }

    /**
     * Tests the position stored by the last onTouch against a half-open rectangle: (0, 0, 10, 10)
     * accepts x from 0 to 9.
     */
    public static boolean isTouchInRect(int left, int top, int right, int bottom) {
      int x = touchX;
      int y = touchY;
      return x >= left
          && y >= top
          && x < right
          && y < bottom;
    }

    // Decodes UTF-8 bytes, dropping the byte order mark and \n, \r, \t, \b.
    public static String decodeUtf8(byte[] buffer) throws UTFDataFormatException {
        StringBuffer out = new StringBuffer();
        int len = buffer.length;
        int i = 0;

        while (i < len) {
            int c = toUnsigned(buffer[i++]);
            switch (c & 0xF0) {
                // High nibbles 0x8 to 0xB (stray continuation bytes) and 0xF (four-byte sequences)
                // land here and fail the 0x80 test.
                default:
                case 0x00: case 0x10: case 0x20: case 0x30: case 0x40: case 0x50: case 0x60: case 0x70:
                    if ((c & 0x80) != 0) {
                        throw new UTFDataFormatException("format error");
                    } else {
                        char ch = (char) c;
                        if (ch != '\n' && ch != '\r' && ch != '\t' && ch != '\b') {
                            out.append(ch);
                        }
                        break;
                    }
                case 0xC0: case 0xD0:
                    if (i + 1 > len) {
                        throw new UTFDataFormatException("truncated 2");
                    }
                    {
                        int c2 = toUnsigned(buffer[i++]);
                        if ((c2 & 0xC0) != 0x80) {
                            throw new UTFDataFormatException("invalid format");
                        }
                        // Example: C3 A9 gives (0x03 << 6) + 0x29 = 0xE9.
                        out.append((char) (((c & 0x1F) << 6) + (c2 & 0x3F)));
                        break;
                    }
                case 0xE0:
                    if (i + 2 > len) {
                        throw new UTFDataFormatException("truncated 3");
                    }
                    {
                        int c2 = toUnsigned(buffer[i++]);
                        int c3 = toUnsigned(buffer[i++]);
                        if ((c2 & 0xC0) != 0x80 || (c3 & 0xC0) != 0x80) {
                            throw new UTFDataFormatException("invalid format");
                        }
                        // Example: E3 81 82 gives 0x3000 + 0x40 + 0x02 = 0x3042.
                        char ch = (char) (((c & 0x0F) << 12) + ((c2 & 0x3F) << 6) + (c3 & 0x3F));
                        if (ch != '\uFEFF') {
                            out.append(ch);
                        }

                        break;
                    }
            }
        }
        return out.toString();
    }

    /**
     * Loops because one read may return fewer bytes than asked, stopping at end of stream or when
     * the buffer is full. Errors are swallowed, so the caller cannot tell a short or failed read
     * from a full one.
     */
    public static void readFully(InputStream input, byte[] buffer) {
        int offset = 0;
        try {
            int read;
            do {
                read = input.read(buffer, offset, buffer.length - offset);
                offset += read;
            } while(read != -1 && offset < buffer.length);
        } catch (Exception exception) {}
    }

    public static byte[] loadAsset(String name) {
        // Asset paths are relative, so one leading slash is dropped and "/a.bin" opens "a.bin".
        if(name.substring(0, 1).equals("/")) {
            name = name.substring(1);
        }
        byte[] bytes = null;

        try {
            InputStream input = context.getAssets().open(name);

            // Read in chunks until the stream ends, as available() and one read may cover only
            // part of it. If opening fails, null is returned.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int read; (read = input.read(chunk)) != -1; ) {
                out.write(chunk, 0, read);
            }
            bytes = out.toByteArray();
            input.close();
        } catch (Exception exception) {}
        return bytes;
    }

    // Creates a blank 1024-byte save file when none exists; returns whether one was already there.
    public static boolean ensureSaveFile(String fileName) {
        // Stored for readSaveFile and writeSaveFile, which take no path of their own.
        String path = context.getFilesDir() + "/" + fileName;
        filePath = path;

        boolean isFileRead = true;
        boolean isFileWrite = true;

        try {
            // Opening for reading is the existence test; on success inStream stays non-null until
            // the branch below clears it.
            inStream = new FileInputStream(path);
            inStream.close();
        } catch(IOException e) {
            isFileRead = false;
        }

        if(inStream == null) {
            isFileRead = false;
        }
        if(isFileRead && inStream != null) {
            inStream = null;
            fileFlags |= 0x3;
        } else if(!isFileRead) {
            try {
                outStream = new FileOutputStream(path);
                BufferedOutputStream stream = new BufferedOutputStream(outStream);
                byte[] buffer = new byte[0x400];
                stream.write(buffer, 0, buffer.length);
                stream.close();
                outStream.close();
            } catch(IOException e) {
                isFileWrite = false;
            }

            if(outStream == null) {
                isFileWrite = false;
            }
            if(isFileWrite && outStream != null) {
                outStream = null;
                fileFlags |= 0x2;
            }
        }
        fileFlags |= 0x4;
        // This method only sets bits, so a file found by an earlier call still counts as found.
        return (fileFlags & 0x1) != 0;
    }

    /**
     * Reads up to length bytes from the file chosen by ensureSaveFile into the start of buffer; on
     * an I/O error the buffer keeps what it held and nothing is reported.
     */
    public static void readSaveFile(int length, byte[] buffer) {
        try {
            FileInputStream stream = new FileInputStream(filePath);
            inStream = stream;
            BufferedInputStream in = new BufferedInputStream(stream);
            in.read(buffer, 0, length);
            in.close();
            inStream.close();
        } catch(IOException e) {}
        inStream = null;
    }

    /**
     * FileOutputStream truncates, so the file ends up exactly length bytes long, replacing the
     * 1024-byte blank one. The bytes go to a temporary file first, which replaces the save only
     * once it is complete; returns whether the save was written.
     */
    public static boolean writeSaveFile(int length, byte[] buffer) {
        boolean isFileWrite = true;
        File temp = new File(filePath + ".tmp");
        try {
            FileOutputStream stream = new FileOutputStream(temp);
            outStream = stream;
            BufferedOutputStream out = new BufferedOutputStream(stream);
            out.write(buffer, 0, length);
            out.close();
            outStream.close();
            // If the rename fails, the old save is left in place, the .tmp file remains, and false
            // is returned.
            isFileWrite = temp.renameTo(new File(filePath));
        } catch(IOException e) {
            isFileWrite = false;
        }
        outStream = null;
        return isFileWrite;
    }

    /**
     * Example: -1 gives 255 and 5 gives 5, the same as b & 0xFF.
     */
    public static int toUnsigned(byte b) {
        return (b + 256) & 0xFF;
    }
    /**
     * Zeroes every per-slot array for slots 29 down to 0, leaving transitions as it is.
     */
    public final void clearSlots() {
        int i = 29;
        do {
            pressed[i] = 0;
            lastTime[i] = 0L;
            state[i] = 0;
            counter[i] = 0;
            flags[i] = 0;
            i--;
        } while(i >= 0);
      }

    public final void setFlag(byte set, int index) {
        if(index >= 30 || index < 0) {
            return;
        }
        flags[index] |= set;
    }

    /**
     * Zeroes all bits of each slot marked with 0x2, such as those marked by resetSlots, and leaves
     * other slots unchanged.
     */
    public final void clearFlagged() {
        int i = 29;
        do {
            if((flags[i] & 0x2) != 0) {
                flags[i] = 0;
            }
            i--;
        } while(i >= 0);
    }


    /**
     * enabledCount is not read. Entries 12 to 15 are the slots onTouch sets for the four pad
     * directions.
     */
    public static void initResourceIds(int enabledCount) {
        resourceIds[0] = 7;
        resourceIds[1] = 8;
        resourceIds[2] = 9;
        resourceIds[3] = 10;
        resourceIds[4] = 11;
        resourceIds[5] = 12;
        resourceIds[6] = 13;
        resourceIds[7] = 14;
        resourceIds[8] = 15;
        resourceIds[9] = 16;
        resourceIds[10] = 18;
        resourceIds[11] = 17;
        resourceIds[12] = 19;
        resourceIds[13] = 20;
        resourceIds[14] = 21;
        resourceIds[15] = 22;
        resourceIds[16] = 23;
        resourceIds[17] = 23;
        resourceIds[18] = 10;
    }

    /**
     * ids[i] becomes the slot for box i + 1 in onTouch; more than 11 ids run past the 32 entries.
     */
    public static void setExtraResourceIds(int[] ids) {
      for(int i = 0; i < ids.length; i++) {
        resourceIds[21 + i] = ids[i];
      }
    }

    // Box 0 is the direction pad; the angle of the touch from its center picks the direction.
    public final void onTouch(int x, int y) {
      int centerX = boxLeft[0];
      int centerY = boxTop[0];
      int halfWidth = boxWidth[0];
      int halfHeight = boxHeight[0];
      touchX = x;
      touchY = y;
      // dirFlags covers only this touch, while slot flags set below keep accumulating until
      // cleared.
      dirFlags = 0;
      boolean inRange = (x >= (centerX - halfWidth)
              && y >= (centerY - halfHeight)
              && x < (centerX + halfWidth)
              && y < (centerY + halfHeight));
      if(inRange) {
        {
          float dx = x - centerX;
          float dy = y - centerY;
          float[] dir = {
            dx,
            dy
          };
          // Scales (dx, dy) to length 1. A touch exactly on the center gives 0/0 and NaN, so no
          // direction bit is set below, since every comparison with NaN is false.
          dir[0] *= 1.0F / (float)Math.sqrt((dy * dy) + (dx * dx));
          dir[1] *= 1.0F / (float)Math.sqrt((dy * dy) + (dx * dx));
          {
            float dx2 = dir[0];
            float dy2 = dir[1];
            // Dot product with (0, -1), the direction of smaller y. Both sqrt factors on the next
            // line equal 1, so the angle is acos(-dir[1]) converted at 57.2958 degrees per radian.
            double dotProduct = (0 * dir[0]) + (-1 * dir[1]);
            float angle = (float)((float)Math.acos(dotProduct / (float)Math.sqrt(1.0F)
                    * (float)Math.sqrt((dy2 * dy2) + (dx2 * dx2))) * 57.2958);
            // acos gives 0 to 180 on either side, so touches at smaller x are mirrored to 180 to
            // 360. The angle then runs from 0 at smaller y through 90 at larger x and 180 at
            // larger y to 270 at smaller x.
            if(dx2 < 0) angle = 360 - angle;
            // Example: a touch straight toward larger x gives 90, so it sets bit 8 and marks slot
            // resourceIds[15].
            if((angle >= 45 && angle < 135)) {
              dirFlags |= 8;
            } else if((angle >= 135 && angle < 215)) {
              dirFlags |= 2;
            } else if((angle >= 215 && angle < 305)) {
              dirFlags |= 4;
            } else if((angle >= 305 || angle < 45)) {
              dirFlags |= 1;
            }
            if((dirFlags & 8) != 0) {
              setFlag((byte)1, resourceIds[15]);
            }
            if((dirFlags & 4) != 0) {
              setFlag((byte)1, resourceIds[14]);
            }
            if((dirFlags & 1) != 0) {
              setFlag((byte)1, resourceIds[12]);
            }
            if((dirFlags & 2) != 0) {
              setFlag((byte)1, resourceIds[13]);
            }
          }
        }
      }
      // Boxes from 1 on are tested independently, so overlapping boxes each fire. Box 1 sets bit
      // 16 and box 2 sets bit 32.
      for(int j = 1; j < boxWidth.length; j++) {
        centerX = boxLeft[j];
        centerY = boxTop[j];
        halfWidth = boxWidth[j];
        halfHeight = boxHeight[j];
        {
          boolean inBox = (x >= (centerX - halfWidth)
                && y >= (centerY - halfHeight)
                && x < (centerX + halfWidth)
                && y < (centerY + halfHeight));
          if(inBox) {
            setFlag((byte)1, resourceIds[j + 20]);
            dirFlags |= 16 << (j - 1);
          }
        }
      }
    }


    /**
     * A press increments the counter, stamps the time and advances the state through transitions,
     * storing the new state in pressed as well.
     */
    public final void updateSlot(long time, int index, boolean pressed) {
        byte[] stateArray = state;
        byte[] pressedArray = this.pressed;
        long[] timeArray = lastTime;
        byte[] counterArray = counter;
        if(pressed) {
          counterArray[index]++;
          timeArray[index] = time;
          stateArray[index] = pressedArray[index] = transitions[stateArray[index]];
        } else {
            // A release within 150 time units of the last press keeps the state, so a quick
            // re-press continues the transitions sequence; a longer gap restarts it from 0.
            if(time - timeArray[index] > 150) {
                stateArray[index] = 0;
            }
            counterArray[index] = 0;
            pressedArray[index] = 0;
        }
    }
}
