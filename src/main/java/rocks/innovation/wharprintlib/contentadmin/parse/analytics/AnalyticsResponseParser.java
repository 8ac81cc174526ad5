/*
 * Turns a JSON response string into AnalyticsParams. Instances come only from create, which fixes
 * the asset manager mode. parse then reads the fields either from the root object in PROD mode or
 * from a nested "wonderpage" object in any other mode. A null or empty input, or any exception,
 * yields the all-"undefined" default instance, so callers never receive null.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.analytics;

import org.json.JSONObject;

import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.contentadmin.parse.Parser;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.analytics.AnalyticsParams;
import rocks.innovation.wharprintlib.util.Log;

public final class AnalyticsResponseParser implements Parser<String, AnalyticsParams> {
    private static final String TAG = AnalyticsResponseParser.class.getSimpleName();

    private AssetManagerMode assetManagerMode;

    public static AnalyticsResponseParser create(AssetManagerMode assetManagerMode) {
        return new AnalyticsResponseParser(assetManagerMode);
    }

    private AnalyticsResponseParser(AssetManagerMode assetManagerMode) {
        this.assetManagerMode = assetManagerMode;
    }

    @Override
    public AnalyticsParams parse(String source) {
        try {
            if (source != null && source.length() > 0) {
                JSONObject jsonObject = new JSONObject(source);

                // Outside PROD the fields sit one level deeper; if "wonderpage" is absent,
                // getJSONObject throws and the default instance is returned.
                if (assetManagerMode != AssetManagerMode.PROD) {
                    jsonObject = jsonObject.getJSONObject("wonderpage");
                }

                // Only clientId is optional and falls back to "undefined"; a missing name, id,
                // language or project key throws and is caught below.
                final String clientId = (jsonObject.has("clientId")) ? jsonObject.getString("clientId") : "undefined";
                final String wonderPageName = jsonObject.getString("name");
                final String wonderPageId = jsonObject.getString("id");
                final String language = jsonObject.getString("language");
                final String projectName = jsonObject.getJSONObject("project").getString("name");
                final String projectId = jsonObject.getJSONObject("project").getString("id");

                return new AnalyticsParams.Builder()
                        .setProjectName(projectName)
                        .setProjectId(projectId)
                        .setWonderPageName(wonderPageName)
                        .setWonderPageId(wonderPageId)
                        .setClientId(clientId)
                        .setLanguage(language)
                        .build();
            }
        } catch (Exception ex) {
            // The exception is logged and swallowed, so control falls through to return the
            // default instance.
            Log.e(TAG, ex.getMessage(), ex);
        }
        return AnalyticsParams.getDefaultInstance();
    }
}
