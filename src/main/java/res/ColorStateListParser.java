/*
 * Single static pass-through to ColorStateList.createFromXml with a theme; parse and I/O failures
 * reach the caller unchanged through throws Exception.
 */
package res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/** Inflates a color state list from its XML, handed on to the framework. */
public final class ColorStateListParser {
    public static ColorStateList inflate(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws Exception {
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
