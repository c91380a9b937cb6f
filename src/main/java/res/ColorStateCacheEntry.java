/*
 * Immutable record that keeps the theme only as its hash code, not the theme itself; the
 * configuration is stored as passed, and ColorCache.put passes a copy.
 */
package res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/** A cached list with the configuration and theme hash (0 for no theme) it was loaded under. */
public final class ColorStateCacheEntry {
    public final ColorStateList value;
    public final Configuration configuration;
    public final int themeHash;

    public ColorStateCacheEntry(ColorStateList value, Configuration configuration, Resources.Theme theme) {
        this.value = value;
        this.configuration = configuration;
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
