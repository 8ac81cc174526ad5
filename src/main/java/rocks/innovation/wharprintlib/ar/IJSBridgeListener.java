/*
 * Receives what JSBridge relays from the page: plain notifications, a changed URL, a screenshot
 * file path, and JSON payloads that JSBridge has already parsed. onJSMessageError gets the parse
 * exception instead whenever a payload is not valid JSON.
 */
package rocks.innovation.wharprintlib.ar;

import org.json.JSONObject;

public interface IJSBridgeListener {
    public void onWebContentLoaded();

    public void onIndexLoaded();

    public void onLinkChangeCalled(String url);

    public void onJSMessageError(Exception e);

    public void onAnalyticsEvent(JSONObject object);

    public void onVideoClosed();

    public void onAugmentationsUnpacked();

    public void onTakeScreenShot();

    public void onScreenShotTaken(String filePath);

    public void createEvent(JSONObject jsonObject);

    public void createContact(JSONObject jsonObject);
}
