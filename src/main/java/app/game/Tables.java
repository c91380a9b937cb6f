/*
 * Holds shared static tables. These are three 14-entry scratch arrays, the fixed 18-entry
 * directionDeltas table, and frame, hit-mask, level, grid and text tables plus labels, which all
 * start null. Only the renderer field belongs to each instance.
 */
package app.game;

public final class Tables
{
  public static final int[] cellScratchA = new int[14];
  public static final int[] cellScratchB = new int[14];
  public static final int[] cellScratchC = new int[14];
  public static final int[] directionDeltas =
  { 8, 1, 0, 2, 5, 4, 1, 3, 4, 5, 3, 5, 6, 5, 2, 5,
      7, 5 };
  public static int frameIndex;
  public static String labelA;
  public static String labelB;
  public static String labelC;
  public static int valueTable[];
  public static int tileOffsetsA[];
  public static int tileOffsetsB[];
  public static int tileCounts[];
  public static int frameTables[][];
  public static int hitMasks[][];
  public static int levelIndexes[];
  public static int gridPoints[][];
  public static String textGrid[][][];

  public MessageFrame renderer;
}
