/*
 * Thin static wrappers over AppOpsManager and Context; checkOp returns the op's mode rather than
 * throwing a SecurityException when access is denied, as checkOpNoThrow does.
 */
package appops;

import android.app.AppOpsManager;
import android.content.Context;

/** App-op calls of API 29 and later, handed on to the framework. */
public final class AppOpsHelper {
    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static int checkOp(AppOpsManager appOps, String op, int uid, String packageName) {
        return appOps.checkOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
