/*
 * Converts the regular part of a trigger response into a list of WonderPageContent entries. parse
 * first maps each asset id to the download tasks AssetParser builds for that asset's type. It then
 * walks the augmentations, per scene when a "scenes" array exists or else as one mock scene, and
 * hands them to parseAugmentations. That method links each file-backed augmentation to a cloned
 * download task placed under a version folder and rewrites the augmentation's JSON to the file's
 * relative path. A list of URLs shared across all scenes gives each URL at most one download task
 * per parse, and testing mode appends a tracking-file entry last.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.trigger_response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.contentadmin.AssetParser;
import rocks.innovation.wharprintlib.contentadmin.Augmentation;
import rocks.innovation.wharprintlib.contentadmin.DownloadTask;
import rocks.innovation.wharprintlib.contentadmin.ResponseConstants;
import rocks.innovation.wharprintlib.contentadmin.parse.Parser;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.trigger_response.WonderPageContent;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.VersionUtil;

public final class RegularWpParser extends BaseWpParser implements Parser<JSONObject, List<WonderPageContent>> {
    private static final String TAG = RegularWpParser.class.getSimpleName();

    /**
     * Used only to read the "tracking" object in testing mode.
     */
    private JSONObject totalResponseObj;
    /**
     * Only a value of TESTING changes the result, by adding the tracking-file entry.
     */
    private AssetManagerMode assetManagerMode;

    public static RegularWpParser create(final JSONObject totalResponseObj, final AssetManagerMode assetManagerMode) {
        return new RegularWpParser(totalResponseObj, assetManagerMode);
    }

    private RegularWpParser(final JSONObject totalResponseObj, AssetManagerMode assetManagerMode) {
        this.totalResponseObj = totalResponseObj;
        this.assetManagerMode = assetManagerMode;
    }

    @Override
    public List<WonderPageContent> parse(final JSONObject regularResponseObj) {
        final List<WonderPageContent> wonderPageContents = new ArrayList<>();
        // A null response gives an empty, mutable list.
        if (regularResponseObj == null) {
            return wonderPageContents;
        }

        try {
            // A missing "packageVersion" throws before anything is collected, so the result is an
            // empty list.
            final int majorVersion = VersionUtil.getMajorVersion(regularResponseObj.getString("packageVersion"));

            final JSONArray assets = regularResponseObj.getJSONArray("assets");
            // Maps each asset id to its download tasks. A later asset with the same id replaces
            // the earlier entry.
            final HashMap<String, List<DownloadTask>> assetMap = new HashMap<>();
            for (int i = 0; i < assets.length(); i ++) {
                final JSONObject asset = assets.getJSONObject(i);
                final String assetId = asset.getString("id");
                List<DownloadTask> downloadTasks;
                switch (asset.getString("type")) {
                    case "video":
                        downloadTasks = AssetParser.parseVideoAsset(asset);
                        break;

                    case "image":
                    case "contact":
                        downloadTasks = AssetParser.parseImageAsset(asset);
                        break;

                    case "fbx":
                    case "fbxzip":
                    case "three":
                        downloadTasks = AssetParser.parse3DAsset(asset);
                        break;

                    case "audio":
                        downloadTasks = AssetParser.parseAudioAsset(asset);
                        break;

                    case "button":
                        downloadTasks = AssetParser.parseButtonAsset(asset);
                        break;

                    default:
                        // Unknown types map to an empty list. A file-backed augmentation pointing
                        // at such an asset still yields an entry, but that entry carries only the
                        // major version.
                        downloadTasks = Collections.emptyList();
                }
                assetMap.put(assetId, downloadTasks);
            }

            // for each augmentation, get the assets that should be downloaded
            final ArrayList<String> scheduledDownloads = new ArrayList<>();

            // check for scene mode
            if (regularResponseObj.has("scenes")) {
                    // deal with the scenes
                    final JSONArray scenes = regularResponseObj.getJSONArray("scenes");

                    // The loop index is passed on as the scene index stored in each augmentation.
                    for (int i = 0; i < scenes.length(); i ++) {
                        final JSONObject scene = scenes.getJSONObject(i);
                        String sceneName = "unique_scene_name";
                        String sceneId;

                        // get the scene id and scene name
                        try {
                            sceneId = scene.getString("id");
                            sceneName = scene.optString("name", sceneName);
                        } catch ( Exception ex ) {
                            // fall back to a placeholder scene id
                            sceneId = "unique_scene_id";
                        }

                        // get the augmentations
                        final JSONArray augmentations = scene.getJSONArray("augmentations");

                        // parse and merge the augmentations when scenes mode
                        List<WonderPageContent> wpContents = parseAugmentations( augmentations,
                                                                                 assetMap,
                                                                                 majorVersion,
                                                                                 i,
                                                                                 sceneId,
                                                                                 sceneName,
                                                                                 scheduledDownloads);
                        wonderPageContents.addAll(wpContents); // append to existing wonderpage contents
                    }
                }
            else {
                // mock a scene because no scene mode was detected
                final String mockSceneIdAndName = "uniqueScene";
                // Without scenes, the top-level "augmentations" array is required. Each entry gets
                // scene index 0 and "uniqueScene" as both id and name.
                final JSONArray augmentations = regularResponseObj.getJSONArray("augmentations");

                // parse and merge the augmentations when scene mode is disabled
                List<WonderPageContent> wpContents = parseAugmentations( augmentations,
                                                                         assetMap,
                                                                         majorVersion,
                                                                         0,
                                                                         mockSceneIdAndName,
                                                                         mockSceneIdAndName,
                                                                         scheduledDownloads);
                wonderPageContents.addAll(wpContents); // append to existing wonderpage contents
            }

            // in testing mode the tracking file is downloaded as well
            if (assetManagerMode == AssetManagerMode.TESTING) {
                // Added after all augmentation entries. A missing "tracking" object throws to the
                // catch below and leaves those entries in place.
                WonderPageContent trackingWonderPageContent =
                        parseTrackingFiles(totalResponseObj.getJSONObject("tracking"));
                if (trackingWonderPageContent != null) {
                    wonderPageContents.add(trackingWonderPageContent);
                }
            }
        } catch (Exception e) {
            // Any exception, not only a JSON error, is logged, and the entries gathered so far are
            // returned.
            Log.d(TAG, e.getMessage());
        }

        return wonderPageContents;
    }

    private List<WonderPageContent> parseAugmentations(final JSONArray augmentations,
                                                       final HashMap<String, List<DownloadTask>> assetMap,
                                                       int majorVersion,
                                                       int index,
                                                       String sceneId,
                                                       String sceneName,
                                                       final List<String> scheduledDownloads) throws Exception {

        final List<WonderPageContent> wonderPageContents = new ArrayList<>();

        for (int j = 0; j < augmentations.length(); j ++) {
            final JSONObject augmentation = augmentations.getJSONObject(j);
            final String augmentationType = augmentation.getString("type");
            final String assetUriKey     = ResponseConstants.Trigger.URIS.get(augmentationType);
            // Video and button count as file-backed only when the augmentation has the key looked
            // up for its type. Without that key they fall to the configuration-only branch.
            final boolean isVideo = ( augmentationType.equals( "video" ) && augmentation.has(assetUriKey) );
            final boolean isButton = ( augmentationType.equals( "button" ) && augmentation.has(assetUriKey) );

            final WonderPageContent wonderPageContent = new WonderPageContent();

            // if the augmentation is a filable type (image, 3d, audio, etc)
            if (augmentationType.equals("image") ||
                    augmentationType.equals("audio") ||
                    augmentationType.equals("three") ||
                    augmentationType.equals("contact") ||
                    isButton ||
                    isVideo) {

                // For image, audio, three and contact the key is read without a presence check, so
                // a missing key throws and ends the whole parse.
                String assetIdForDownloadTask = augmentation.getString(assetUriKey);
                List<DownloadTask> possibleDownloads = assetMap.get(assetIdForDownloadTask);

                // Only the first task of an asset is used. An asset id not in the map, or one with
                // no tasks, leaves this entry with no augmentation and no download task.
                if ((possibleDownloads != null) && (possibleDownloads.size() > 0)) {
                    // Cloned because several augmentations can reach the same task in the map.
                    // Changing that task in place would add the destination prefix again for each
                    // of them.
                    DownloadTask myDownloadTask = possibleDownloads.get(0).clone();

                    // don't download the asset yet, just update the augmentation to point to the correct file location
                    augmentation.remove(assetUriKey);

                    // modify the uri to point to the location all files will eventually be copied
                    String oldDest = myDownloadTask.getDestinationFolder();
                    // Example: destination "videos", major version 2 and file "a.mp4" give the
                    // task destination webview/2/videos, joined with the platform separator. The
                    // augmentation's key becomes "videos/a.mp4", always joined with "/". The
                    // augmentation JSON from the response is changed in place.
                    myDownloadTask.setDestinationFolder("webview" + File.separator + majorVersion + File.separator + myDownloadTask.getDestinationFolder());
                    augmentation.put(assetUriKey, oldDest + "/" + myDownloadTask.getFileName());
                    String extension = FilenameUtils.getExtension(myDownloadTask.getFileName());
                    // Lower-cased so an extension such as "ZIP" also counts as a zip archive.
                    extension = extension.toLowerCase();

                    // set the three mode properly if three+zip
                    if ( augmentationType.equals( "three" ) ) {
                        String threeLoaderType = augmentation.getString( "loader" );
                        // Zip loaders, a zip file, and the obj and gltf loaders below all get the
                        // same prefix: file "car.zip" with mainPath "scene.gltf" becomes
                        // "three/car/scene.gltf". Other loaders keep mainPath unchanged, and a
                        // missing "loader" throws.
                        if ( threeLoaderType.equals( "fbxzip" ) ||
                                threeLoaderType.equals( "gltfzip" )
                                || extension.equals( "zip" ) ) {
                            String mainPath = augmentation.getString("mainPath");
                            augmentation.put("mainPath", "three" + "/" + myDownloadTask.getFileNameNoExtension() + "/" + mainPath);
                        }

                        else if ( threeLoaderType.equals( "obj" ) || threeLoaderType.equals( "gltf" ) ) {
                            String mainPath = augmentation.getString("mainPath");
                            augmentation.put("mainPath", "three" + "/" + myDownloadTask.getFileNameNoExtension() + "/" + mainPath);
                        }
                    }

                    // set the augmentation
                    wonderPageContent.setAugmentation(new Augmentation(augmentation.toString(), index, sceneId, sceneName));


                    // don't waste time downloading files we've already marked for download
                    if ( !scheduledDownloads.contains( myDownloadTask.getUrl() ) ) {
                        scheduledDownloads.add(myDownloadTask.getUrl());
                        wonderPageContent.setDownloadTask(myDownloadTask);
                    }

                }
            }
            else {
                // augmentations without a file only carry their configuration
                wonderPageContent.setAugmentation(new Augmentation(augmentation.toString(), index, sceneId, sceneName));
            }

            // Set on every entry, including those left without an augmentation or a download task.
            wonderPageContent.setMajorVersion( majorVersion );
            wonderPageContents.add( wonderPageContent );

        }

        return wonderPageContents;

    }
}
