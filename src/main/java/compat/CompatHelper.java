/*
 * Provides permission and color-resource helpers built on Android framework calls. checkPermission
 * asks the context about a permission for this process's pid and uid. checkPermissionAndOp runs
 * the same check and, where the permission maps to an app op, checks that op for the package and
 * returns -2 unless it is allowed. loadColorStateList first looks in ColorCache under its lock
 * with a key of resources and theme. On a miss it resolves the resource, inflating and caching XML
 * lists and leaving plain colors and failed inflations to the framework loaders.
 */
package compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import appops.AppOpsHelper;
import appops.PermissionHelper;
import res.ColorCache;
import res.ColorStateCacheEntry;
import res.ColorStateListLoader;
import res.ColorStateListParser;
import res.ResourceCacheKey;
import util.StringUtils;

/** Compatibility logic that provides useful utility functions. */
public abstract class CompatHelper
{
    public static final Object sentinel = null;
    
    /** Checks the specified permission for the current process and user. */
    public static int checkPermission (Context context, String permission) {
        // A null permission fails fast with NullPointerException instead of reaching the context.
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        final int myPid = Process.myPid();
        final int myUid = Process.myUid();
        return context.checkPermission(permission, myPid, myUid);
    }
    
    /**
     * Checks whether the context application has been granted a particular
     * permission and whether the matching app op is allowed.
     *
     * @return Returns {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     * if the permission is granted,
     * {@link android.content.pm.PackageManager#PERMISSION_DENIED} if the
     * permission is not granted, or -2 if the app op is not allowed.
     */
    public static int checkPermissionAndOp (Context context, String permission) {
        final int pid = Process.myPid();
        final int uid = Process.myUid();
        String packageName = context.getPackageName();
        
        int permissionResult = context.checkPermission(permission, pid, uid);
        // A denied permission returns at once; the app op is consulted only for granted ones.
        if (permissionResult == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 23 no op is looked up, so a granted permission is reported granted; the same
        // holds for a permission with no matching op.
        String operation = (sdkVersion >= 23)? PermissionHelper.permissionToOp(permission) : null;
        if (operation == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        
        // Without a package name from the context, the first package sharing this uid is used; no
        // package means denied.
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packages[0];
        }
        
        final int currentUid = Process.myUid();
        String contextPackageName = context.getPackageName();
        
        // Stays MODE_IGNORED if no branch checks the op, which yields -2.
        int opMode = AppOpsManager.MODE_IGNORED;
        // The first branch runs when the uid matches and the context's own package name equals the
        // chosen one.
        if (currentUid == uid && StringUtils.equals(contextPackageName, packageName)) {
            // On API 29 and above the op must be allowed for the calling uid with the package and
            // also for this uid with the op package name; the second check runs only if the first
            // passes.
            if (sdkVersion >= 29) {
                AppOpsManager appOpsManager = AppOpsHelper.getAppOpsManager(context);
                
                opMode = AppOpsHelper.checkOp(
                    appOpsManager, operation, Binder.getCallingUid(), packageName);
                if (opMode == AppOpsManager.MODE_ALLOWED) {
                    opMode = AppOpsHelper.checkOp(
                        appOpsManager, operation, uid, AppOpsHelper.getOpPackageName(context));
                }
            } else if (sdkVersion >= 23) {
                opMode = PermissionHelper.checkOp(
                    PermissionHelper.getSystemService(context, AppOpsManager.class),
                    operation, packageName);
            }
        } else if (sdkVersion >= 23) {
            opMode = PermissionHelper.checkOp(
                PermissionHelper.getSystemService(context, AppOpsManager.class),
                operation, packageName);
        }
        // Every mode other than MODE_ALLOWED, such as MODE_ERRORED or MODE_DEFAULT, maps to -2
        // rather than PERMISSION_DENIED.
        return (opMode == AppOpsManager.MODE_ALLOWED)? PackageManager.PERMISSION_GRANTED
                                                     : -2;
    }
    
    /**
     * Returns a themed color state list associated with a particular resource
     * ID.
     */
    public static ColorStateList loadColorStateList (Context context, int id) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Cache entries are grouped by this resources-and-theme key, then by resource id.
        ResourceCacheKey key = new ResourceCacheKey(resources, theme);
        ColorStateList colorStateList = null;
        
        // Lookup and eviction happen under ColorCache.lock; the load below runs outside it.
        synchronized (ColorCache.lock)
        {
            SparseArray<ColorStateCacheEntry> cache =
                    (SparseArray<ColorStateCacheEntry>) ColorCache.caches.get(key);
            if (cache != null && cache.size() > 0)
            {
                ColorStateCacheEntry entry = cache.get(id);
                if (entry != null)
                {
                    // A hit needs the stored configuration to equal the current one and the stored
                    // theme hash to match: 0 when theme is null, otherwise theme.hashCode().
                    boolean preserves = entry.configuration.equals(resources.getConfiguration());
                    if (preserves && (theme == null && entry.themeHash == 0
                            || theme != null && entry.themeHash == theme.hashCode())) {
                        colorStateList = entry.value;
                    } else {
                        // The cached entry no longer matches; remove it.
                        cache.remove(id);
                    }
                }
            }
        }
        if (colorStateList == null) {
            // Loads a value from the resources.
            ThreadLocal<TypedValue> TMP_VALUE = ColorCache.typedValue;
            // One TypedValue per thread is created on first use and reused afterwards.
            TypedValue value = TMP_VALUE.get();
            if (value == null) {
                value = new TypedValue();
                TMP_VALUE.set(value);
            }
            // Passing true resolves references, so value.type is the resource's final type.
            resources.getValue(id, value, true);
            
            // A plain color value is left to the framework; anything else is
            // inflated from its XML.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                colorStateList = null;
            } else {
                XmlResourceParser parser = resources.getXml(id);
                try {
                    colorStateList = ColorStateListParser.inflate(resources, parser, theme);
                } catch (Exception ex) {
                    Log.w("ResourcesCompat", 
                            "Failed to inflate ColorStateList, leaving it to the framework", ex);
                    colorStateList = null;
                } finally {
                    // The parser is closed whether inflation succeeds or throws.
                    parser.close();
                }
            }
            // Only lists inflated here are cached; framework results are returned uncached, so the
            // next call loads them again.
            if (colorStateList != null) {
                ColorCache.put(key, id, colorStateList, theme);                
            } else if (Build.VERSION.SDK_INT >= 23) {
                // API 23 and above pass the theme to the loader; older versions use the theme-less
                // Resources call.
                colorStateList = ColorStateListLoader.getColorStateList(resources, id, theme);
                
            } else {
                colorStateList = resources.getColorStateList(id);
            }
        }      
        return colorStateList;
    }
}
