/*
 * Runs screen-transition effects as a state machine that advances one frame per call. setMode
 * picks an effect and sizes its state from the device screen. configure stores parameters for
 * modes 5 to 8, and update advances one frame and returns true once the effect has ended. Tile
 * modes split the screen into 32-pixel tiles and keep each tile's progress in cellGrid. Modes 5 to
 * 8 and 12 to 15 call clearCells when they end, and 12 to 15 then switch to 10 or 11, which report
 * finished on every later call. The renderer, sprite cache and random generator fields are static
 * and shared by all instances.
 */
package app.game;

import java.util.Random;

import app.game2.Renderer;

/** Represents a visual-effect animator for game events. */
public final class Effect
{
  public static Renderer painter;
  public static SpriteCache resourceHub;
  public static final Random random = new Random();
  /**
   * Effect number chosen by setMode; update switches 12 and 14 to 10, and 13 and 15 to 11.
   */
  public int mode;
  /**
   * Per-mode counter: a countdown in mode 12, a count up in 13, a pixel sweep in 14 and 15, and
   * the number of active tile rows in 1 and 2.
   */
  public int phase;
  public int rows;
  public int column;
  public int stepAmount;
  /**
   * In tile modes, the number of active columns in each row, starting at 1; in modes 14 and 15,
   * one value from 0 to 19 per screen pixel row.
   */
  public int randomOffsets[];
  /**
   * Progress of each tile as [row][column]; the sweep in modes 1 and 2 caps it at 32.
   */
  public int cellGrid[][];
  public int rowOffsets[];
  public int widthTiles;
  public int heightTiles;
  public int startY;
  public int lineX;
  public int lineY;
  public int pauseFrames;
  public int speedValue;
  public int flagBits;
  public int lifetime;
  public int colorMask;
  public int extraFlags;

  public final void setMode(int mode)
  {
    this.mode = mode;
    // Resets shared defaults before the mode-specific setup; stepAmount is not set here, so tile
    // modes keep whatever step it already holds.
    this.phase = 1;
    this.speedValue = 22;
    this.lineX = 2;
    this.lineY = 2;
    this.rows = 0;
    switch (mode)
    {
      case 12:
        this.phase = 4;
        break;
      case 5:
        this.flagBits = 0;
        // Example: a 240-pixel-wide screen gives (240 / 32 - 1) * 22 = 132.
        this.startY = (Renderer.deviceWidth / 32 - 1) * 22;
        this.speedValue = 32;
        configure(Renderer.deviceWidth, Renderer.deviceHeight, 3,
            6, 10, this.startY, 0, 0, 0);
        return;
      case 6:
        this.flagBits = 0;
        this.startY = (Renderer.deviceWidth / 32 - 1) * 22;
        this.speedValue = 32;
        configure(Renderer.deviceWidth, Renderer.deviceHeight, 1,
            6, 10, this.startY, 0, 0, 0);
        return;
      case 8:
        configure(Renderer.deviceWidth, Renderer.deviceHeight, 6,
            24, 0, (Renderer.deviceHeight >> 1) + 3, 1, 16777215,
            Renderer.deviceHeight);
        return;
      case 7:
        configure(Renderer.deviceWidth, (Renderer.deviceHeight >> 1) + 3,
            7, 24, 0, 0, 1, 16777215, Renderer.deviceHeight);
        return;
      case 13:
        this.phase = 0;
        break;
      case 14:
      case 15:
        this.phase = 0;
        this.randomOffsets = new int[Renderer.deviceHeight];
        for (int i = 0; i < Renderer.deviceHeight; i++)
        {
          // Masking the sign bit keeps the value non-negative, so the remainder lies in 0 to 19.
          this.randomOffsets[i] = (random.nextInt() & 0x7FFFFFFF) % 20;
        }
        this.stepAmount = 24;
        return;
      default:
        break;
    }
    // Splits the screen into 32x32 tiles.
    this.widthTiles = Renderer.deviceWidth / 32;
    // Rounds up so a partial tile still counts: 240 / 32 = 7 with 16 left over gives 8 tiles.
    if (Renderer.deviceWidth % 32 > 0)
    {
      this.widthTiles++;
    }
    this.heightTiles = Renderer.deviceHeight / 32;
    if (Renderer.deviceHeight % 32 > 0)
    {
      this.heightTiles++;
    }
    // Square arrays of the larger dimension let rows and columns share one bound.
    int maxRange = this.widthTiles > this.heightTiles ? this.widthTiles
        : this.heightTiles;
    this.randomOffsets = new int[maxRange];
    this.cellGrid = new int[maxRange][maxRange];
    this.rowOffsets = new int[maxRange];
    for (int i = 0; i < maxRange; i++)
    {
      this.randomOffsets[i] = 1;
      // Pixel offset of each tile row: 0, 32, 64 and so on.
      this.rowOffsets[i] = i * 32;
      for (int j = 0; j < maxRange; j++)
      {
        this.cellGrid[i][j] = 0;
      }
    }
  }

  /**
   * Stores parameters under crossed names: width goes to lifetime, height to column, xStep to
   * lineY, yStep to lineX and pause to extraFlags. It overwrites the startY, rows and flagBits
   * that setMode set earlier.
   */
  public final void configure(int width, int height, int rows,
                         int xStep, int yStep, int startY, int flags,
                         int colorMask, int pause)
  {
    this.rows = rows;
    this.startY = startY;
    this.lifetime = width;
    this.column = height;
    this.lineY = xStep;
    this.lineX = yStep;
    this.flagBits = flags;
    this.colorMask = colorMask;
    this.extraFlags = pause;
  }

  public final boolean update()
  {
    switch (this.mode)
    {
      case 5:
      case 6:
      case 7:
      case 8:
        // Modes 5 to 8 end only once bit 2 of flagBits is set; nothing in update sets it.
        if ((this.flagBits & 2) != 0)
        {
          clearCells();
          return true;
        }
        return false;
      case 4:
      case 3:
      {
        // Adds stepAmount to every tile on each call; these modes never report finished.
        for (int i = 0; i < this.heightTiles; i++)
        {
          for (int j = 0; j < this.widthTiles; j++)
          {
            this.cellGrid[i][j] += this.stepAmount;
          }
        }
        return false;
      }
      case 12:
        // Counts down from 4, so the fifth call drops phase below 0 and ends the effect.
        this.phase--;
        if (this.phase < 0)
        {
          clearCells();
          this.mode = 10;
          return true;
        }
        return false;
      case 13:
        // Counts up from 0, so the fifth call takes phase past 4.
        this.phase++;
        if (this.phase > 4)
        {
          clearCells();
          this.mode = 11;
          return true;
        }
        return false;
      case 14:
        // Advances by stepAmount (24) per call; with a 240-pixel width the phase must pass 270,
        // which happens on the 12th call at 288.
        this.phase += this.stepAmount;
        if (this.phase > Renderer.deviceWidth + 30)
        {
          clearCells();
          this.mode = 10;
          return true;
        }
        break;
      case 15:
        this.phase += this.stepAmount;
        if (this.phase > Renderer.deviceWidth + 30)
        {
          clearCells();
          this.mode = 11;
          return true;
        }
        break;
      case 10:
      case 11:
        return true;
      case 1:
      case 2:
      {
        // Tile sweep
        for (int i = 0; i < this.phase; i++)
        {
          // Advances each active column of row i, capping its progress at 32.
          for (int j = 0; j < this.randomOffsets[i]; j++)
          {
            if ((this.cellGrid[i][j] += this.stepAmount) > 32)
            {
              this.cellGrid[i][j] = 32;
            }
          }
          // When the last active tile of a row reaches 16, the row gains a column, up to
          // widthTiles. A row growing from one column also activates the next row, capped at
          // heightTiles, and because the loop re-reads phase that row is advanced in the same
          // call. Example with stepAmount 8: tile (0,0) reaches 16 on the second call, so row 0
          // grows to two columns and row 1 starts.
          if (this.cellGrid[i][this.randomOffsets[i] - 1] >= 16)
          {
            if (this.randomOffsets[i] < this.widthTiles)
            {
              if (this.randomOffsets[i] == 1
                  && ++this.phase >= this.heightTiles)
              {
                this.phase = this.heightTiles;
              }
              this.randomOffsets[i]++;
            }
          }
        }
        return false;
      }
      default:
        break;
    }
    return false;
  }

  public final void clearCells()
  {
    // setMode must run again before a tile mode is updated, since update indexes these arrays
    // directly.
    this.randomOffsets = null;
    this.cellGrid = null;
    this.rowOffsets = null;
  }

}
