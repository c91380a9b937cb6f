/*
 * Value key for a WeakHashMap: equals compares resources with equals and theme with
 * Objects.equals, so theme may be null but resources must not. hashCode hashes the same two
 * fields, which keeps equal keys in one bucket.
 */
package res;

import android.content.res.Resources;

import java.util.Objects;

/** Keys ColorCache.caches: the same Resources and the same theme object. */
public final class ResourceCacheKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourceCacheKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ResourceCacheKey)) {
            return false;
        }
        ResourceCacheKey key = (ResourceCacheKey) other;
        return resources.equals(key.resources) && Objects.equals(theme, key.theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
