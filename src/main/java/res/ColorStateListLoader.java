/*
 * One static call to Resources.getColorStateList(int, Theme), which resolves theme attributes and
 * throws NotFoundException for an unknown id.
 */
package res;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/** The framework's own themed color state list, API 23 and later. */
public final class ColorStateListLoader {
    public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
