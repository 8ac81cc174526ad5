package rocks.innovation.wharprintlib.ar;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.util.Log;

public class JSBridge {

    private IJSBridgeListener mTrackerController;

    public JSBridge(IJSBridgeListener trackerController) {
        mTrackerController = trackerController;
    }

    @JavascriptInterface
    public void onLoadingFinished() {
        mTrackerController.onWebContentLoaded();
    }

    @JavascriptInterface
    public void onIndexLoaded() {
        mTrackerController.onIndexLoaded();
    }

    @JavascriptInterface
    public void onAnalyticsEvent(String msg) {
        Log.i("JSBridge", "onAnalyticsEvent");
        try {
            JSONObject json = new JSONObject(msg);
            mTrackerController.onAnalyticsEvent(json);
        } catch (JSONException e) {
            mTrackerController.onJSMessageError(e);
        }
    }

    @JavascriptInterface
    public void onLocationChangeCalled(String url) {
        Log.i("JSBridge", "new Link: " + url);
        mTrackerController.onLinkChangeCalled(url);
    }

    @JavascriptInterface
    public void onVideoClosed() {
        Log.i("JSBridge", "onVideoClosed");
        mTrackerController.onVideoClosed();
    }

    @JavascriptInterface
    public void onAugmentationsUnpacked() {
        Log.i("JSBrdige", "onAugmentations unpacked");
        mTrackerController.onAugmentationsUnpacked();
    }

    @JavascriptInterface
    public void whTakeScreenShot() {
        Log.d("JSBrdige", "Take ScreenShot");
        mTrackerController.onTakeScreenShot();
    }

    // Hands the taken screenshot's path over to the listener
    @JavascriptInterface
    public void onScreenShotTaken(String filePath) {
        Log.d("JSBrdige", "onScreenShotTaken");
        mTrackerController.onScreenShotTaken(filePath);
    }

    @JavascriptInterface
    public void createEvent(String message) {
        Log.i("JSBridge", "createEvent");
        try {
            JSONObject json = new JSONObject(message);
            mTrackerController.createEvent(json);
        } catch (JSONException e) {
            mTrackerController.onJSMessageError(e);
        }
    }

    @JavascriptInterface
    public void createContact(String message) {
        Log.i("JSBridge", "createContact");
        try {
            JSONObject json = new JSONObject(message);
            mTrackerController.createContact(json);
        } catch (JSONException e) {
            mTrackerController.onJSMessageError(e);
        }
    }



}
