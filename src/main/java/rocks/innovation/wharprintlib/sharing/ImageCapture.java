/*
 * Builds a shareable screenshot from three layers: the camera surface copied with PixelCopy, the
 * WebView's own drawing, and a PNG overlay passed as a base64 data URL. One shared instance does
 * the work. merge2DScenes starts the asynchronous pixel copy, and its completion callback merges
 * the layers, writes the file through ScreenshotUtil and reports it to the listener. The listener
 * is held weakly, so a caller that has gone away is neither kept alive nor called back.
 */
package rocks.innovation.wharprintlib.sharing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.webkit.WebView;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageCapture {
    /**
     * Starts out empty, so reading it before any capture yields null and nobody is notified.
     */
    private WeakReference<OnScreenshotListener> listener = new WeakReference<>(null);

    private static ImageCapture instance;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static ImageCapture get() {
        if (instance == null) {
            instance = new ImageCapture();
        }
        return instance;
    }

    private ImageCapture() {
    }

    public void merge2DScenes(final SurfaceView surfaceView, final WebView webView, String dataUrl, OnScreenshotListener listener) {
        // A later call replaces the listener, so only the most recent caller is told about a
        // finished copy, even one that an earlier call started.
        this.listener = new WeakReference<>(listener);

        //firstly take the PixelCopy Image for the "drawn up" video
        Bitmap mainBM = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);

        // The merge runs here only after the copy has finished, because mainBM holds no camera
        // frame before then.
        PixelCopy.OnPixelCopyFinishedListener copyListener = copyResult -> {
            // after copy result is done, take the content of the webview and merge it with the pixelcopy image
            Bitmap webBM = ScreenshotUtil.takeScreenshot(webView);
            // The WebView layer is merged over the camera frame; mainBM was created at the
            // WebView's width and height.
            Bitmap mergedMainBitMap = ScreenshotUtil.merge(mainBM, webBM);


            // Drops the 22-character "data:image/png;base64," prefix by length without checking
            // it, so dataUrl must begin with exactly that prefix; a shorter string throws
            // StringIndexOutOfBoundsException.
            String image = dataUrl.substring("data:image/png;base64,".length());
            byte[] imageAsBytes = Base64.decode(image.getBytes(), Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image.
            Bitmap overlayBM = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

            Bitmap finalBitmap = ScreenshotUtil.merge(mergedMainBitMap, overlayBM);
            File file = ScreenshotUtil.storeBitmap(finalBitmap);
            // Read at completion time, because the listener may have been collected while the copy
            // was running.
            OnScreenshotListener currentListener = this.listener.get();
            if (currentListener != null) {
                currentListener.onScreenshotTaken(file);
            }

        };

        // Passes the surface view's own handler, so the callback runs on that handler's thread.
        PixelCopy.request(surfaceView, mainBM, copyListener, surfaceView.getHandler());
    }


    public interface OnScreenshotListener {
        void onScreenshotTaken(File mediaFile);
    }
}
