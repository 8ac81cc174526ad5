/*
 * Gives the trigger-response parsers a shared step that turns a tracking JSON object into a
 * WonderPageContent. That content carries only a download task for the object's "url", saved in
 * the "trackings" folder as "test.wtc". It has no augmentation and the default major version, and
 * a missing "url" throws.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.trigger_response;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.contentadmin.DownloadTask;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.trigger_response.WonderPageContent;

public abstract class BaseWpParser {
    protected WonderPageContent parseTrackingFiles(final JSONObject trackingObj) throws JSONException {
        final String trackingFileUrl = trackingObj.getString("url");
        final WonderPageContent wonderPageContent = new WonderPageContent();
        final DownloadTask downloadTask = new DownloadTask(trackingFileUrl, "trackings", "test.wtc");
        wonderPageContent.setDownloadTask(downloadTask);
        return wonderPageContent;
    }
}
