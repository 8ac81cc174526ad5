/*
 * Turns JSON asset descriptions into DownloadTask entries. Each entry points a URL at a
 * type-specific subfolder, under a file name derived from the URL's hash. The video, image, audio,
 * 3D and button parsers read the keys "default" (the URL) and "size" and return a one-element
 * list. The engine parser reads "url", "id" and "size" and places the file in a folder for that
 * id. Missing keys make the org.json getters throw JSONException.
 */
package rocks.innovation.wharprintlib.contentadmin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetParser {

    public static final String THREES_FOLDER = "three/";
    private static final String VIDEOS_FOLDER = "video/";
    private static final String BUTTONS_FOLDER = "button/";
    private static final String IMAGES_FOLDER = "image/";
    private static final String AUDIO_FOLDER = "audio/";
    private static final String AU_ENGINE_FOLDER = "engine/";


    /**
     * Shared by the five typed parsers; only the folder differs between them.
     */
    private static List<DownloadTask> parseDefaultAsset(JSONObject json, String folder)
            throws JSONException {
        String url = json.getString("default");
        List<DownloadTask> tasks = new ArrayList<>();
        String filename = parseFileName(url);
        int size = json.getInt("size");
        tasks.add(new DownloadTask(url, folder, filename, size));
        return tasks;
    }

    private static String parseFileName(String url) {
        int extIndex = url.lastIndexOf("?") > -1 ?
                url.lastIndexOf(".", url.lastIndexOf("?")) :
                url.lastIndexOf(".");
        String extension = url.lastIndexOf("?") > -1 ?
                url.substring(extIndex, url.lastIndexOf("?")) :
                url.substring(extIndex);
        int hash = url.hashCode();
        return "f"
                + ((hash == Integer.MIN_VALUE || hash < 0) ? hash * -1 : hash)
                + extension;
    }

    public static List<DownloadTask> parseVideoAsset(JSONObject json)
            throws JSONException {
        return new ArrayList<>(
                parseDefaultAsset(json, VIDEOS_FOLDER));
    }

    public static List<DownloadTask> parseImageAsset(JSONObject json)
            throws JSONException {
        return new ArrayList<>(
                parseDefaultAsset(json, IMAGES_FOLDER));
    }

    public static List<DownloadTask> parseAudioAsset(JSONObject json)
            throws JSONException {
        return new ArrayList<>(
                parseDefaultAsset(json, AUDIO_FOLDER));
    }

    public static List<DownloadTask> parse3DAsset(JSONObject json)
            throws JSONException {
        return new ArrayList<>(
                parseDefaultAsset(json, THREES_FOLDER));
    }

    public static List<DownloadTask> parseButtonAsset(JSONObject json)
            throws JSONException {
        return new ArrayList<>(
                parseDefaultAsset(json, BUTTONS_FOLDER));
    }

    public static DownloadTask parseSpecialAUEngineAsset(JSONObject json)
        throws JSONException {
        String url = json.getString("url");
        String id = json.getString("id");
        // The folder constant already ends in "/", so an id "x1" gives the folder "engine//x1".
        String folder = AU_ENGINE_FOLDER + "/" + id;
        String filename = parseFileName(url);
        int size = json.getInt("size");
        return new DownloadTask(url, folder, filename, size);
    }
}
