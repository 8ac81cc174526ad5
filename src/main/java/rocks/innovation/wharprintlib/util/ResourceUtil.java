package rocks.innovation.wharprintlib.util;

import android.content.Context;

/**
 * Utility class for retrieving resources.
 *
 */
public final class ResourceUtil {

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private ResourceUtil() {
        throw new UnsupportedOperationException("Variable can't be instantiated.");
    }

    /**
     * Returns the string representation for the specified resId from context,
     * or an empty string when the context is null.
     * @param context context
     * @param resId string resource id
     * @return String
     */
    public static String getString(Context context, int resId) {
        // With a null context the result is "", the same as an empty string resource.
        if (context != null) {
            return context.getString(resId);
        } else {
            return "";
        }
    }
}
