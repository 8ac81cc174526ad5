/*
 * Turns the initial configuration response, a JSON text, into an InitialResponseEntity. parse
 * reads the tracking block first, then the update message, demo URL, package config, languages,
 * default language and latest Android version. Each value comes from its own helper, and all
 * helpers read the same root object. The tracking, package, languages and defaultLanguage keys
 * must be present. When missing, updateMessage becomes null, demoUrl an empty string and
 * androidLatestVersion 0. Package file entries are handed to PackageFileResponseParser.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.initial_response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.contentadmin.parse.Parser;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.InitialResponseEntity;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.PackageConfigEntity;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.PackageFileEntity;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.Recognition;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.WikitudeOffline;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.WikitudeOnline;
import rocks.innovation.wharprintlib.util.VersionUtil;

public final class InitialResponseParser implements Parser<String, InitialResponseEntity> {
    public static InitialResponseParser create() {
        return new InitialResponseParser();
    }

    private InitialResponseParser() {
    }

    @Override
    public InitialResponseEntity parse(String response) {
        // A null or empty text yields the empty instance without calling the JSON parser.
        if (response == null || response.isEmpty()) {
            return InitialResponseEntity.createEmptyInstance();
        }

        InitialResponseEntity initialResponseEntity = new InitialResponseEntity();

        JSONObject obj;
        try {
            obj = new JSONObject(response);

            // Tracking
            Recognition recognition = parseRecognitionType(obj);
            initialResponseEntity.setRecognition(recognition);

            // Update Message
            initialResponseEntity.setUpdateMessage(parseUpdateMessage(obj));

            // Demo URL
            initialResponseEntity.setDemoUrl(parseDemoUrl(obj));

            // Package Config Entity
            initialResponseEntity.setPackageConfig(parsePackageConfig(obj));

            // Languages
            initialResponseEntity.setLanguages(parseLanguages(obj));

            // Default language
            initialResponseEntity.setDefaultLanguage(parseDefaultLanguage(obj));

            // Latest Version
            initialResponseEntity.setLatestVersion(parseLatestVersion(obj));
        } catch (JSONException e) {
            // A JSON error in any step, including a missing required key, discards the partly
            // filled entity and returns the empty instance instead.
            return InitialResponseEntity.createEmptyInstance();
        }

        return initialResponseEntity;
    }

    Recognition parseRecognitionType(JSONObject obj) throws JSONException {
        JSONObject trackingObj = obj.getJSONObject("tracking");

        // The engine type comes from "type" when that key exists, and otherwise from a key named
        // "tracking" inside the tracking object. If neither exists, getString throws.
        String trackingEngineType = trackingObj.has("type") ?
                trackingObj.getString("type") :
                trackingObj.getString("tracking");

        Recognition recognition;
        // Online recognition is chosen only when the type is exactly "WikitudeOnline" and all
        // three cloud keys are present. For example, a "WikitudeOnline" type without
        // "cloudClientToken" is built as offline, which then needs "url" and "size" or the whole
        // parse fails.
        if (!trackingEngineType.equals("WikitudeOnline") ||
                !trackingObj.has("targetCollectionId") ||
                !trackingObj.has("cloudClientToken") ||
                !trackingObj.has("publicUserId")) {
            WikitudeOffline wikitudeOffline = new WikitudeOffline();
            wikitudeOffline.setUsingCloudRecognition(false);
            wikitudeOffline.setUrl(trackingObj.getString("url"));
            wikitudeOffline.setSize(trackingObj.getInt("size"));
            recognition = wikitudeOffline;
        } else {
            // WikitudeOnline
            WikitudeOnline wikitudeOnline = new WikitudeOnline();
            wikitudeOnline.setTargetCollectionId(trackingObj.getString("targetCollectionId"));
            wikitudeOnline.setUsingCloudRecognition(true);
            wikitudeOnline.setCloudClientToken(trackingObj.getString("cloudClientToken"));
            wikitudeOnline.setGroupId(trackingObj.getString("publicUserId"));
            recognition = wikitudeOnline;
        }
        // Both branches need "apiKey", and its absence throws after the recognition object has
        // been built.
        recognition.setApiKey(parseApiKey(trackingObj));

        return recognition;
    }

    String parseApiKey(JSONObject trackingObj) throws JSONException {
        return trackingObj.getString("apiKey");
    }

    String parseUpdateMessage(JSONObject obj) throws JSONException {
        String updateMessage = null;
        if (obj.has("updateMessage")) {
            updateMessage = obj.getString("updateMessage");
            // The text "null" in any letter case is turned into a Java null, so callers only have
            // to check for null.
            if (updateMessage != null && updateMessage.equalsIgnoreCase("null")) {
                updateMessage = null;
            }
        }
        return updateMessage;
    }

    String parseDemoUrl(JSONObject obj) throws JSONException {
        String demoUrl = "";
        if (obj.has("demoUrl")) {
            demoUrl = obj.getString("demoUrl");
        }
        return demoUrl;
    }

    String[] parseLanguages(JSONObject obj) throws JSONException {
        JSONArray languagesArray = obj.getJSONArray("languages");
        String[] languages = new String[languagesArray.length()];
        for (int j = 0; j < languagesArray.length(); j++) {
            // Each element is turned into text with toString, so a number such as 5 becomes "5".
            // Order is kept, and an empty JSON array gives an empty array.
            languages[j] = languagesArray.get(j).toString();
        }
        return languages;
    }

    String parseDefaultLanguage(JSONObject obj) throws JSONException {
        return obj.getString("defaultLanguage");
    }

    int parseLatestVersion(JSONObject obj) {
        int latestVersion = 0;
        if (obj.has("androidLatestVersion")) {
            try {
                // The value is read as text and parsed as a base-10 int: "12" gives 12, while
                // "1.2", an empty string or any other failure leaves 0.
                latestVersion = Integer.parseInt(obj.getString("androidLatestVersion"));
            } catch (Exception e) {
                // not a valid number, keep 0
            }
        }
        return latestVersion;
    }

    PackageConfigEntity parsePackageConfig(final JSONObject obj) throws JSONException {
        final JSONObject packageObj = obj.getJSONObject("package");

        int majorPackageVersion = VersionUtil.getMajorVersion(packageObj.getString("version"));
        JSONArray packageArray = packageObj.getJSONArray("files");

        // PackageFileResponseParser catches its own JSON errors, so a bad file entry shortens this
        // list instead of failing the initial parse.
        List<PackageFileEntity> packageFileEntities = PackageFileResponseParser.create().parse(packageArray);

        return new PackageConfigEntity(majorPackageVersion, packageFileEntities);
    }
}
