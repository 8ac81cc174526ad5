/*
 * Adds two JavaScript-callable methods to the library bridge. Each passes straight to the matching
 * detail content callback of the listener given to the constructor.
 */
package at.sydevia.konicaminolta.domain.ar;

import android.webkit.JavascriptInterface;

import rocks.innovation.wharprintlib.ar.JSBridge;

public class WHJSBridge extends JSBridge {
    private IWHJSBridgeListener listener;

    public WHJSBridge(IWHJSBridgeListener listener) {
        super(listener);
        this.listener = listener;
    }

    /**
     * The annotation exposes this method to script running in the WebView the bridge is attached
     * to.
     */
    @JavascriptInterface
    public void onDetailContentOpened() {
        listener.onDetailContentOpened();
    }

    @JavascriptInterface
    public void onDetailContentClosed() {
        listener.onDetailContentClosed();
    }
}
