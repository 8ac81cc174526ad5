/*
 * Converts a special-AU trigger response into a list with one special-content WonderPageContent
 * built from the "specialAuEngine" object. In testing mode a tracking-file entry follows it. The
 * entry takes its id and query parameters from that object and its download task from AssetParser.
 * It has no augmentation and keeps the default major version.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.trigger_response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.contentadmin.AssetParser;
import rocks.innovation.wharprintlib.contentadmin.parse.Parser;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.trigger_response.WonderPageContent;
import rocks.innovation.wharprintlib.util.Log;

public final class SpecialAuWpParser extends BaseWpParser implements Parser<JSONObject, List<WonderPageContent>> {
    private static final String TAG = SpecialAuWpParser.class.getSimpleName();

    private JSONObject totalResponseObj;
    private AssetManagerMode assetManagerMode;

    public static SpecialAuWpParser create(final JSONObject totalResponseObj, AssetManagerMode assetManagerMode) {
        return new SpecialAuWpParser(totalResponseObj, assetManagerMode);
    }

    private SpecialAuWpParser(final JSONObject totalResponseObj, AssetManagerMode assetManagerMode) {
        this.totalResponseObj = totalResponseObj;
        this.assetManagerMode = assetManagerMode;
    }

    @Override
    public List<WonderPageContent> parse(final JSONObject specialAuResponseObj) {
        final List<WonderPageContent> wonderPageContents = new ArrayList<>();

        // A null response gives an empty, mutable list.
        if(specialAuResponseObj == null) {
            return wonderPageContents;
        }

        try {

            final JSONObject specialAuEngine = specialAuResponseObj.getJSONObject("specialAuEngine");
            final WonderPageContent wonderPageContent = new WonderPageContent();
            // A missing "specialAuEngine", "id" or "queryParams" throws before the entry is added,
            // so the result is empty.
            wonderPageContent.setSpecialContentId(specialAuEngine.getString("id"));
            wonderPageContent.setIsSpecialContent(true);
            wonderPageContent.setSpecialContentQueryParams(specialAuEngine.getString("queryParams"));
            wonderPageContent.setDownloadTask(AssetParser.parseSpecialAUEngineAsset(specialAuEngine));
            wonderPageContents.add(wonderPageContent);

            // in testing mode the tracking file is downloaded as well
            if (assetManagerMode == AssetManagerMode.TESTING) {
                // The special entry is already in the list, so a missing "tracking" object leaves
                // a one-entry result.
                WonderPageContent trackingWonderPageContent =
                        parseTrackingFiles(totalResponseObj.getJSONObject("tracking"));
                if (trackingWonderPageContent != null) {
                    wonderPageContents.add(trackingWonderPageContent);
                }
            }

        } catch ( JSONException e ) {
            // Only JSONException is logged and swallowed here; other exceptions reach the caller,
            // unlike RegularWpParser, which catches Exception.
            Log.d(TAG, e.getMessage());
        }

        return wonderPageContents;
    }
}
