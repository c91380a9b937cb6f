package app.game;

import java.util.Random;

/**
 * Picks indexes 0..size-1 in random order. The indexes are shuffled into an internal array, so no
 * index repeats within a round.
 */
public final class RandomIndexPicker {
    /**
     * order must hold at least size entries. position -1 starts a new round.
     */
    public int order[];
    public int size;
    public int length = 0;
    public int last = -1;
    public int position = -1;

    /**
     * Returns the next index of the round, shuffling a new round first when one has ended. A new
     * round skips its first index when it equals the last index of the round before.
     *
     * @return a random index
     */
    public final int next() {
        if (position < 0) {
            // Fills the index array.
            int count = 0;
            int indices[] = order;
            int total = size;
            Random random = new Random();
            // The indexes go in from the largest down.
            int k;
            for (k = total - 1; k >= 0; k--) {
                indices[count++] = k;
            }

            // Shuffles the index array.
            int swapWith;
            for (k = count - 1; k > 0; k--) {
                // swapWith lies in 0..k, so every order is possible. The add-and-subtract swap
                // stays correct even when the sums overflow int, but would zero an entry swapped
                // with itself, so swapWith k is skipped.
                swapWith = (random.nextInt() & 0x7fffffff) % (k + 1);
                if (k != swapWith) {
                    indices[k] = indices[k] + indices[swapWith];
                    indices[swapWith] = indices[k] - indices[swapWith];
                    indices[k] = indices[k] - indices[swapWith];
                }
            }

            length = count;
            position = 0;
            // Skips the first index when it equals the last one, unless the round holds one index.
            if (order[0] == last && length > 1) {
                position = 1;
                last = -1;
            }
        }
        // Takes the current index and moves on.
        int index = order[position];
        if (++position == length) {
            // last is recorded only when a round ends.
            last = index;
            position = -1;
        }
        return index;
    }
}
