/*
 * Models a sprite with fixed-point motion and provides a shared routine to draw a list of them.
 * stepX and stepY add deltaX and deltaY, in thousandths of a pixel, to accumX and accumY and stop
 * at limitY and limitX. drawSprites orders a list of units by targetX using the two rows of
 * sizeTableB, then draws each one from the sprite cache according to its flags and kind. The
 * constructor fills the static step tables once, when the first instance is built.
 */
package app.game;

import app.util.ArrayUtils;
import app.game2.Renderer;
import app.game2.TextureImage;

/** A movable sprite that is drawn from the sprite cache. */
public final class Unit
{
  public static int scoreBase;
  public static int tickLimit;
  public static int frameCount;
  public static int[] stepTableB;
  public static int[] stepTableA;
  public static final int[] bufferB = new int[4];
  public static final int[] bufferA = new int[4];
  public static int lastTick;
  /**
   * Row 0 holds unit indexes and row 1 their sort keys, so drawSprites handles at most 104 units.
   */
  public static final int[][] sizeTableB =
                                          new int[2][104];
  public static final int sizeTableA[][] = new int[4][5];

  public int deltaY;
  public int deltaX;
  public int speed;
  public int count;
  public int kind;
  public int accumX;
  public int posX;
  public int posY;
  public int flags;
  public int accumY;
  public int lane;
  public int targetX;
  public int limitX;
  public int limitY;

  public Unit()
  {
    int idx = 0;

    // Fills the table with multiples of 13 on first use.
    if (Unit.stepTableA == null)
    {
      Unit.stepTableA = new int[16];
      for (; idx < 16; idx++)
      {
        // Values 0, 13, ... 195.
        Unit.stepTableA[idx] = idx * 13;
      }
    }
    // Resets idx: if stepTableA was filled above, idx stands at 16 and stepTableB would otherwise
    // start there.
    idx = 0;

    // Fills the table with multiples of 46 on first use.
    if (stepTableB == null)
    {
      stepTableB = new int[55];
      for (; idx < 55; idx++)
      {
        // Values 0, 46, ... 2484.
        stepTableB[idx] = idx * 46;
      }
    }
  }

  /**
   * Draws the given units in the order of their sort key.
   */
  public static void drawSprites(
                                               SpriteCache cache,
                                               Unit[] unitList, int count)
  {
    final Renderer renderer = GameRenderer.canvas;

    // Sorts the unit indexes by each unit's sort key.
    cache.loadImage(7);
    for (int idx = 0; idx < count; idx++)
    {
      Unit.sizeTableB[0][idx] = idx;
      // A null unit sorts with key 0 and is skipped when drawing.
      Unit.sizeTableB[1][idx] = unitList[idx] == null ? 0 : unitList[idx].targetX;
    }
    ArrayUtils.sort(0, count - 1, Unit.sizeTableB[1],
        Unit.sizeTableB[0]);

    // Renders each sprite at computed position.
    for (int idx = 0; idx < count; idx++)
    {
      Unit unit = unitList[Unit.sizeTableB[0][idx]];
      if (unit == null)
      {
        continue;
      }
      // Units with flag 8 or a kind above 3 are not drawn.
      if ((unit.flags & 8) != 0)
      {
        continue;
      }

      int kind = unit.kind;
      if (kind > 3)
      {
        continue;
      }

      int frame = unit.speed;
      int x = unit.posX;
      int y = unit.posY;
      // Flag checks run in the order 2, 16, 1, 0x100, so the first set bit decides how the unit is
      // drawn.
      if ((unit.flags & 2) != 0)
      {
        renderer.drawImage(cache.loadImage(94), x, y);
      }
      else if ((unit.flags & 16) != 0)
      {
        renderer.drawImage(cache.loadImage(94), x, y);
      }
      else if ((unit.flags & 1) != 0)
      {
        if ((unit.flags & 4) != 0)
        {
          y -= 10;
        }
        // Kind 0 selects image 90 and kind 3 image 93; speed picks the 66x90 frame.
        int img = kind + 90;
        renderer.drawFrameAt(cache.loadImage(img), frame, 66, 90, x, y);
      }
      else if ((unit.flags & 0x100) != 0)
      {
        // Draws the 66x90 frame scaled to 65% around its centre.
        int img = kind + 90;
        TextureImage texture = cache.loadImage(img);
        if (texture != null)
        {
          final float scale = 0.65f;
          final int centerX = x + (66 / 2);
          final int centerY = y + (90 / 2);
          renderer.zoomX = scale;
          renderer.zoomY = scale;
          renderer.pivotX = centerX;
          renderer.pivotY = centerY;
          // Sets bits 0x3000 for this draw only and zeroes drawFlags afterwards; zoom and pivot
          // stay on the renderer.
          renderer.drawFlags |= 0x3000;
          // Source x is frame * 66, so frame 2 reads columns 132 to 197.
          renderer.drawTexture(texture, frame * 66, 0, 66, 90, x, y, 0);
          renderer.drawFlags = 0;
        }
      }
      else
      {
        int yOff = y;
        if ((unit.flags & 4) != 0)
        {
          yOff -= 6;
        }
        renderer.drawImage(cache.loadImage(94), x, yOff);
      }
    }
  }

  public final void stepX()
  {
    int dx = deltaX;
    if (dx == 0)
    {
      return;
    }

    // Moving right, posX + dx / 1000 must stay below limitY; moving left, limitY must stay below
    // it. Example: posX 100, dx 2500, limitY 110 gives 102 < 110, so the move is taken.
    int next = (dx > 0) ? (this.posX + (dx / 1000)) : this.limitY;
    int clamp = (dx > 0) ? this.limitY : (this.posX + (dx / 1000));
    if (next < clamp)
    {
      this.accumX += dx;
      // posX comes from accumX, not from its old value, so accumX must be kept near posX * 1000;
      // the short cast keeps the low 16 bits.
      this.posX = (short) (this.accumX / 1000);
    }
    else
    {
      // Past the limit the position snaps to limitY and accumX is left unchanged.
      this.posX = this.limitY;
    }
  }

  public final void stepY()
  {
    int dy = this.deltaY;
    if (dy == 0)
    {
      return;
    }

    // Same rule as stepX on the Y axis, bounded by limitX.
    int next = (dy > 0) ? (this.posY + (dy / 1000)) : this.limitX;
    int clamp = (dy > 0) ? this.limitX : (this.posY + (dy / 1000));
    if (next < clamp)
    {
      this.accumY += dy;
      this.posY = (short) (this.accumY / 1000);
    }
    else
    {
      this.posY = this.limitX;
    }
  }
}
