/*
 * Exposes Java methods to page JavaScript under the name that WHWebView.setupJSBridge registers,
 * and relays each call to the single IJSBridgeListener given to the constructor. Only methods
 * marked @JavascriptInterface are reachable from the page. Methods that take a string payload
 * parse it as JSON first; if parsing fails, the listener gets onJSMessageError and the typed
 * callback is skipped. The listener is used without a null check, so it must be non-null.
 */
package rocks.innovation.wharprintlib.ar;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.util.Log;

public class JSBridge {

    private IJSBridgeListener mListener;

    public JSBridge(IJSBridgeListener listener) {
        mListener = listener;
    }

    /**
     * The page reports loading as onLoadingFinished, and the listener receives it as
     * onWebContentLoaded.
     */
    @JavascriptInterface
    public void onLoadingFinished() {
        mListener.onWebContentLoaded();
    }

    @JavascriptInterface
    public void onIndexLoaded() {
        mListener.onIndexLoaded();
    }

    @JavascriptInterface
    public void onAnalyticsEvent(String msg) {
        Log.i("JSBridge", "onAnalyticsEvent");
        // A malformed payload such as "{bad" makes the JSONObject constructor throw, so
        // onAnalyticsEvent is not called for it.
        try {
            JSONObject json = new JSONObject(msg);
            mListener.onAnalyticsEvent(json);
        } catch (JSONException e) {
            mListener.onJSMessageError(e);
        }
    }

    /**
     * The URL is passed through unchanged, and on the listener side this call becomes
     * onLinkChangeCalled.
     */
    @JavascriptInterface
    public void onLocationChangeCalled(String url) {
        Log.i("JSBridge", "new Link: " + url);
        mListener.onLinkChangeCalled(url);
    }

    @JavascriptInterface
    public void onVideoClosed() {
        Log.i("JSBridge", "onVideoClosed");
        mListener.onVideoClosed();
    }

    @JavascriptInterface
    public void onAugmentationsUnpacked() {
        Log.i("JSBrdige", "onAugmentations unpacked");
        mListener.onAugmentationsUnpacked();
    }

    /**
     * The page calls this as whTakeScreenShot, and it is forwarded as onTakeScreenShot with no
     * arguments.
     */
    @JavascriptInterface
    public void whTakeScreenShot() {
        Log.d("JSBrdige", "Take ScreenShot");
        mListener.onTakeScreenShot();
    }

    // Hands the taken screenshot's path over to the listener
    @JavascriptInterface
    public void onScreenShotTaken(String filePath) {
        Log.d("JSBrdige", "onScreenShotTaken");
        mListener.onScreenShotTaken(filePath);
    }

    @JavascriptInterface
    public void createEvent(String message) {
        Log.i("JSBridge", "createEvent");
        try {
            JSONObject json = new JSONObject(message);
            mListener.createEvent(json);
        } catch (JSONException e) {
            mListener.onJSMessageError(e);
        }
    }

    @JavascriptInterface
    public void createContact(String message) {
        Log.i("JSBridge", "createContact");
        try {
            JSONObject json = new JSONObject(message);
            mListener.createContact(json);
        } catch (JSONException e) {
            mListener.onJSMessageError(e);
        }
    }



}
