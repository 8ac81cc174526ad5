package rocks.innovation.wharprintlib.sharing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rocks.innovation.wharprintlib.util.Log;

/**
 * Bitmap helpers for the shared screenshot: draw a view, lay one bitmap over another, store the
 * result where the app's FileProvider shares it from.
 */
public final class ScreenshotUtil {

    private static final String TAG = ScreenshotUtil.class.getSimpleName();

    /**
     * Screenshots go to this folder under the shared Pictures folder; the FileProvider's paths
     * name it as an external path ("Pictures/WHARPrint/").
     */
    private static final String SCREENSHOT_FOLDER = "WHARPrint";

    private ScreenshotUtil() {
    }

    /**
     * Draws the view, at its current size, into a new bitmap.
     */
    public static Bitmap takeScreenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a new bitmap of the first one's size: the first bitmap, with the second drawn over
     * it and scaled to cover it. A null second bitmap leaves the first one alone.
     */
    public static Bitmap merge(Bitmap first, Bitmap second) {
        Bitmap merged = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(first, 0, 0, null);
        if (second != null) {
            canvas.drawBitmap(second, null, new Rect(0, 0, first.getWidth(), first.getHeight()), null);
        }
        return merged;
    }

    /**
     * Stores the bitmap as a JPEG in a new file named by the current time. Returns null when the
     * file cannot be written.
     */
    public static File storeBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SCREENSHOT_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "Unable to create " + folder);
            return null;
        }
        File file = new File(folder, "screenshot_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
        return file;
    }
}
