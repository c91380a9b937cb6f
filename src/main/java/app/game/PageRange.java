/*
 * Holds a start index, end index, cursor and total as mutable fields.
 */
package app.game;

public final class PageRange {
    public int startIndex;
    public int endIndex;
    public int cursor;
    public int total;
}
