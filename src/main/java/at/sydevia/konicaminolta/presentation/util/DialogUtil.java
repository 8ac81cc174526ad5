/*
 * Sets one font resource on both the message text and the title text of an AlertDialog, and leaves
 * its other views alone.
 */
package at.sydevia.konicaminolta.presentation.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import at.sydevia.konicaminolta.R;

public final class DialogUtil {

    private DialogUtil() {
        throw new UnsupportedOperationException("can't instantiate");
    }

    public static void setAlertDialogFont(Context context, AlertDialog dialog, int font) {
        Typeface newFont = ResourcesCompat.getFont(context, font);
        // These views exist only once the dialog's content has been created, usually after show().
        // A view that is not found is skipped without error.
        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) textView.setTypeface(newFont);
        TextView titleView = dialog.findViewById(R.id.alertTitle);
        if (titleView != null) titleView.setTypeface(newFont);
    }
}
