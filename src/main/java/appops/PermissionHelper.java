/*
 * Static wrappers used as a pair: permissionToOp maps a permission to its op name, then checkOp
 * passes that name to noteProxyOpNoThrow and returns the mode without throwing.
 */
package appops;

import android.app.AppOpsManager;
import android.content.Context;

/** App-op calls of API 23 to 28, handed on to the framework. */
public final class PermissionHelper {
    // The app op that guards permission, or null when none does.
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int checkOp(AppOpsManager appOps, String op, String packageName) {
        return appOps.noteProxyOpNoThrow(op, packageName);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
