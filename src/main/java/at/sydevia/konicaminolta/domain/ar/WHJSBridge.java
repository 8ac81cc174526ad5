package at.sydevia.konicaminolta.domain.ar;

import android.webkit.JavascriptInterface;

import rocks.innovation.wharprintlib.ar.JSBridge;

/**
 * Exposes the two detail-content callbacks to JavaScript, on top of what JSBridge exposes.
 */
public class WHJSBridge extends JSBridge {
    /**
     * Kept with the wider listener type because the superclass takes only IJSBridgeListener.
     */
    private IWHJSBridgeListener _listener;

    public WHJSBridge(IWHJSBridgeListener listener) {
        super(listener);
        _listener = listener;
    }

    @JavascriptInterface
    public void onDetailContentOpened() {
        _listener.onDetailContentOpened();
    }

    @JavascriptInterface
    public void onDetailContentClosed() {
        _listener.onDetailContentClosed();
    }
}
