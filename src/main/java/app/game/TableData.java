/*
 * Plain data holder for integer lookup arrays (keys, values, rows with starts and lengths) and an
 * entry count. It has no behavior.
 */
package app.game;

public final class TableData {
    public int[] keys;
    public int[] values;
    public int[][] rows;
    public int[] starts;
    public int[] lengths;
    public int count;
}
