/*
 * Holds lines of text and draws them inside a frame built from 24-pixel tiles. drawText returns
 * early unless lines are present. It then draws the frame with drawBox at paddingX, paddingY,
 * using lineCount tiles across and lineIndex tiles down, and draws lineTotal shadowed lines,
 * centred or indented. Bits of flags pick the frame image, the icon position, centring and whether
 * a countdown in timer closes the box through clear. clear drops the lines and sets lineTotal to
 * 0, so later drawText calls draw nothing.
 */
package app.game;

import app.game2.Renderer;
import app.game2.TextureImage;

public final class TextBox
{
  public Renderer painter;
  public SpriteCache resources;
  public byte alignment = 0;
  public int x = 0;
  public int width = 0;
  public int height = 0;
  public int paddingX = 0;
  public int paddingY = 0;
  public int color = 0;
  public int shadow = 0;
  public int lineCount = 0;
  public int lineIndex = 0;
  public int charIndex = 0;
  public int lineHeight = 0;
  public int lineTotal = 0;
  public int timer = 0;
  public int flags = 0;
  public String lines[];
  /**
   * Four-slot string buffer that clear empties; the array itself is final and kept.
   */
  public final String buffer[] = new String[4];

  public final void clear()
  {
    if (this.lines == null)
    {
      return;
    }
    for (int i = 0; i < (this.lines.length); i++)
    {
      this.lines[i] = null;
    }
    this.lines = null;
    this.lineTotal = 0;
    this.buffer[0] = null;
    this.buffer[1] = null;
    this.buffer[2] = null;
    this.buffer[3] = null;
  }

  // Draws a frame of 24x24 tiles with a filled centre.
  public final void drawBox(int x, int y, int width, int height)
  {
    TextureImage frameImage;
    if ((this.flags & 8) != 0)
    {
      frameImage = this.resources.loadImage(27);
    }
    else
    {
      frameImage = this.resources.loadImage(18);
    }
    // Bit 128 overrides the choice above and loads the image numbered by alignment; alignment 41
    // loads image 169 instead.
    if ((this.flags & 128) != 0)
    {
      if (this.alignment == 41)
      {
        frameImage = this.resources.loadImage(this.alignment + 128);
      }
      else
      {
        frameImage = this.resources.loadImage(this.alignment);
      }
    }
    TextureImage icon = this.resources.loadImage(74);
    // Origins of the last tile column and row: x = 0 with width 5 gives xo = 96.
    int xo = x + (width - 1) * 24;
    int yo = y + (height - 1) * 24;
    this.painter.enlarge();
    // Frames 0, 2, 6 and 8 go to the four corners, 1 and 7 along the top and bottom, and 3 and 5
    // down the sides; frame 4 is never drawn and the centre is filled instead.
    this.painter.drawFrameAt(frameImage, 0, 24, 24, x, y);
    this.painter.drawFrameAt(frameImage, 2, 24, 24, xo, y);
    this.painter.drawFrameAt(frameImage, 6, 24, 24, x, yo);
    this.painter.drawFrameAt(frameImage, 8, 24, 24, xo, yo);
    int i = x + 24;
    for (int j = 1; j < width - 1; j++)
    {
      this.painter.drawFrameAt(frameImage, 1, 24, 24, i, y);
      this.painter.drawFrameAt(frameImage, 7, 24, 24, i, yo);
      i += 24;
    }
    if ((this.flags & 64) != 0)
    {
      this.painter.drawImage(icon, x + 24 + this.x, yo + this.height);
    }
    else if ((this.flags & 16) != 0)
    {
      // Centres the icon over the inner tiles: width 5 gives 3 / 2 = 1 tile, 24 pixels in from x.
      int locDx = width >= 2 ? width - 2 : width;
      this.painter.drawImage(icon, locDx / 2 * 24 + x + this.x,
          yo + this.height);
    }
    else if ((this.flags & 32) != 0)
    {
      // When width is at least 2, i equals xo after the edge loop, so the icon sits two tiles left
      // of the right corner.
      this.painter.drawImage(icon, i - 48 + this.x, yo + this.height);
    }
    int yi = y + 24;
    for (int j = 1; j < height - 1; j++)
    {
      this.painter.drawFrameAt(frameImage, 3, 24, 24, x, yi);
      this.painter.drawFrameAt(frameImage, 5, 24, 24, xo, yi);
      yi += 24;
    }
    // Clears draw flags before the fill; with bit 128 the width field is passed as the fill color.
    this.painter.drawFlags = 0;
    if ((this.flags & 128) != 0)
    {
      this.painter.fillRectSorted(x + 24, y + 24, xo, yo, this.width);
    }
    else
    {
      this.painter.fillRectSorted(x + 24, y + 24, xo, yo,
          Renderer.packColor(255, 255, 255));
    }
  }

  public final void drawText()
  {
    if (this.lineTotal <= 0)
    {
      return;
    }
    if (this.lines == null)
    {
      return;
    }
    int x = this.paddingX;
    int y = this.paddingY;
    drawBox(x, y, this.lineCount, this.lineIndex);
    if ((this.flags & 2) != 0)
    {
      // Centred lines
      for (int i = 0; i < this.lineTotal; i++)
      {
        // Shift binds looser than subtraction, so the horizontal offset is (charIndex - text
        // width) / 2, for example 200 and 120 give 40; the vertical offset centres the painter's
        // line height within lineHeight.
        this.painter.drawTextShadow(
            this.lines[i],
            x
                + (this.charIndex - this.painter.measureWidth(this.lines[i]) >> 1),
            y
                + (this.lineHeight - this.painter.lineHeight >> 1),
            this.color, this.shadow);
        y += this.painter.lineHeight;
      }
    }
    else
    {
      // Uncentred lines are indented 10 pixels from the frame's left edge.
      x += 10;
      for (int i = 0; i < this.lineTotal; i++)
      {
        this.painter.drawTextShadow(this.lines[i], x, y, this.color,
            this.shadow);
        y += this.painter.lineHeight;
      }
    }
    if ((this.flags & 4) == 0)
    {
      return;
    }
    // Counts down and closes the box when the timer runs out.
    if (this.timer == 0)
    {
      // With timer 3 the box is drawn on four calls and cleared at the end of the fourth.
      clear();
    }
    else
    {
      this.timer--;
    }
  }
}
