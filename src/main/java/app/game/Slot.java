/*
 * Plain data holder for one slot's position, size, alignment, timing values and source Card, with
 * no behaviour.
 */
package app.game;

/** Represents a card slot. */
public final class Slot
{
  public short width;
  public int ticks;
  public byte alignH;
  public byte alignV;
  public int yPos;
  public int duration;
  public int xPos;
  public int extra;
  public Card source;
  public short type;
  public short height;
}
