/*
 * Parses an HTML string into a styled Spanned, using whichever Html.fromHtml overload the running
 * Android version offers.
 */
package at.sydevia.konicaminolta.presentation.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class StringUtil {

    private StringUtil() {
        throw new UnsupportedOperationException("can't instantiate");
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        // Android N added the flag overload, and legacy mode matches the older overload's output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
