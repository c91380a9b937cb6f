/*
 * Two public mutable ints with no checks; any value, negative included, is accepted.
 */
package app.game;

/** A card on the table: its id and the animation frame it shows. */
public final class Card {
    public int id;
    public int frame;
}
