/*
 * Robolectric tests of CompatHelper's permission and app-op checks and its colour state list
 * loading, of PathResolver's mapping of content URIs to files, and of StringConcat's joining. Each
 * test sets up the framework state it needs through shadows, RuntimeEnvironment.setQualifiers or a
 * temporary root directory. Its assertions then run in order on that state. The colour test also
 * reads ColorCache.caches directly, keyed by a ResourceCacheKey of the current resources and
 * theme.
 */
package compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import res.ColorCache;
import res.ResourceCacheKey;
import strings.StringConcat;

/** Jobs 24-27: permissions and app ops, colour lists, file URIs and strings. */
@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionsAreCheckedWithTheirAppOps() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // Nothing is granted yet, so both the plain check and the op-aware check deny.
        assertEquals(PackageManager.PERMISSION_DENIED, CompatHelper.checkPermission(app, permission));
        assertEquals(PackageManager.PERMISSION_DENIED, CompatHelper.checkPermissionAndOp(app, permission));
        shadowOf(app).grantPermissions(permission, Manifest.permission.INTERNET);
        assertEquals(PackageManager.PERMISSION_GRANTED, CompatHelper.checkPermission(app, permission));
        assertEquals(PackageManager.PERMISSION_GRANTED, CompatHelper.checkPermissionAndOp(app, permission));
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With the permission granted but its fine-location op ignored for this uid and package,
        // only the op-aware check changes. It now gives -2, a value apart from PERMISSION_DENIED.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, CompatHelper.checkPermissionAndOp(app, permission));
        // No app op guards INTERNET: the permission alone decides.
        assertEquals(PackageManager.PERMISSION_GRANTED, CompatHelper.checkPermissionAndOp(app, Manifest.permission.INTERNET));
        // A null permission throws rather than returning a result.
        assertThrows(NullPointerException.class, () -> CompatHelper.checkPermission(app, null));
    }

    @Test
    public void colorStateListsAreCachedAndEvictedOnAConfigurationChange() {
        int id = android.R.color.primary_text_light;
        ColorStateList list = CompatHelper.loadColorStateList(app, id);
        assertNotNull(list);
        // Getting the same instance back shows that the second load came from the cache.
        assertSame(list, CompatHelper.loadColorStateList(app, id));
        // The land qualifier changes the configuration, so the cached list must be dropped and a
        // new one cached in its place.
        RuntimeEnvironment.setQualifiers("+land");
        ColorStateList reloaded = CompatHelper.loadColorStateList(app, id);
        assertNotSame(list, reloaded);
        assertSame(reloaded, CompatHelper.loadColorStateList(app, id));

        // A plain colour comes from the framework and is not cached.
        assertNotNull(CompatHelper.loadColorStateList(app, android.R.color.black));
        // The outer get assumes a cache already exists for the current resources and theme. Only
        // the entry for black must be missing.
        assertNull(ColorCache.caches.get(new ResourceCacheKey(app.getResources(), app.getTheme())).get(android.R.color.black));
    }

    @Test
    public void fileUrisResolveUnderTheirRootOnly() throws Exception {
        File root = Files.createTempDirectory("files").toFile().getCanonicalFile();
        PathResolver resolver = new PathResolver();
        resolver.roots.put("files", root);
        // The first segment picks the root, and the rest names the file, with %20 decoded to a
        // space.
        assertEquals(new File(root, "a b.txt"), resolver.resolveFile(Uri.parse("content://app/files/a%20b.txt")));
        assertThrows(IllegalArgumentException.class, () -> resolver.resolveFile(Uri.parse("content://app/cache/a.txt")));
        assertThrows(SecurityException.class, () -> resolver.resolveFile(Uri.parse("content://app/files/../../etc/passwd")));
        // A sibling whose name starts with the root's name is outside it too.
        assertThrows(SecurityException.class, () -> resolver.resolveFile(Uri.parse("content://app/files/../" + root.getName() + "2/a.txt")));
    }

    @Test
    public void stringsJoinWithNumbers() {
        // Each string comes before the number in the same position: card, 3, of, 52 gives
        // card3of52.
        assertEquals("card3of52", StringConcat.concatWithNumbers(3, 52, "card", "of"));
        assertEquals("abc", StringConcat.concat3("a", "b", "c"));
    }
}
