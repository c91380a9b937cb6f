/*
 * Holds inflated color state lists in a two-level map: a ResourceCacheKey for each Resources and
 * theme, then a SparseArray by resource id. Every access goes through lock, and the WeakHashMap
 * lets an entry go once its key is no longer held elsewhere.
 */
package res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/** Color state lists inflated by CompatHelper.loadColorStateList, per resources and theme, by id. */
public final class ColorCache {
    public static final Object lock = new Object();
    public static final WeakHashMap<ResourceCacheKey, SparseArray<ColorStateCacheEntry>> caches = new WeakHashMap<>();
    public static final ThreadLocal<TypedValue> typedValue = new ThreadLocal<>();

    // Stores a copy of the current configuration, so a later change shows as a mismatch.
    public static void put(ResourceCacheKey key, int id, ColorStateList value, Resources.Theme theme) {
        synchronized (lock) {
            // The inner array is made on the first put for a key; a second put for the same id
            // replaces the entry.
            SparseArray<ColorStateCacheEntry> cache = caches.get(key);
            if (cache == null) {
                cache = new SparseArray<>();
                caches.put(key, cache);
            }
            cache.put(id, new ColorStateCacheEntry(value, new Configuration(key.resources.getConfiguration()), theme));
        }
    }
}
