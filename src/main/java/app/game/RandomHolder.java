package app.game;

import java.util.Random;

/**
 * The class has no members, and its only effect is the static initialiser.
 */
public final class RandomHolder
{
    // Creates a random generator once when the class is initialised.
    static
    {
        new Random();
    }
}
