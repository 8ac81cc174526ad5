/*
 * Groups the JSON key strings, and a few type values, that are read from API responses. They are
 * split by response: Initial for the initial API call, MediaList and Trigger for trigger results,
 * PackageContent for package data, and the top-level FILE_* keys for the internal file format.
 * Every member is a compile-time string constant except the Guava URIS map.
 */
package rocks.innovation.wharprintlib.contentadmin;

import com.google.common.collect.ImmutableMap;

public class ResponseConstants {
    public static class Initial {
        // initial API response constants

        // package download parameters
        public static final String PACKAGE_CONFIG = "package";

        // assets to be downloaded
        // LISTS key in json that contains all project assets
        public static final String LISTS = "lists";

        // Project recognition parameters
        public static final String TRACKING_CONFIG = "tracking";

        // Project's webviewScripts
        public static final String WEBVIEW_SCRIPTS = "webviewScripts";

        // client token
        public static final String API_KEY = "apiKey";

        // tracking url
        public static final String TRACKING_URL = "url";

        // demo url
        public static final String DEMO_URL = "demoUrl";

        // group id of the assets
        public static final String GROUP_ID = "publicUserId";

        // available languages
        public static final String AVAILABLE_LANGS = "languages";

        // default language
        public static final String DEFAULT_LANG = "defaultLanguage";

        // recognition type
        public static final String RECOGNITION_TYPE = "type";

        /**
         * Holds the same string as TRACKING_CONFIG, so the two compare equal.
         */
        public static final String RECOGNITION_TYPE_API2 = "tracking";

        // Target Collection Id
        public static final String TARGET_COLLECTION_ID = "targetCollectionId";

        // Cloud Client Token
        public static final String CLOUD_CLIENT_TOKEN = "cloudClientToken";

        // latest app version
        public static final String LATEST_VERSION = "androidLatestVersion";

        // update message
        public static final String UPDATE_MESSAGE = "updateMessage";

        // Array of app recognitions
        public static final String APP_RECOGNITONS = "appRecognitions";
    }

    public static class MediaList {
        /**
         * constants for Trigger API JSON response
         */
        // array from trigger API asset urls
        public static final String ITEMS = "items";
        public static final String CONTENT_URL = "contentUrl";
    }

    /**
     * Keys are reused at several nesting levels: "id" for project, special engine, scene, page and
     * asset, "name" for project, scene and page, and "type" for content and asset. Each therefore
     * identifies a field only relative to the object it is read from.
     */
    public static class Trigger {
        public static final String PROJECT_PARAMS = "project";
        public static final String PROJECT_NAME = "name";
        public static final String PROJECT_ID = "id";
        public static final String TRACKINGS = "trackings";
        public static final String CLIENT_ID = "clientId";
        public static final String SPECIAL_AU_ENGINE = "specialAuEngine";
        public static final String SPECIAL_AU_ENGINE_ID = "id";
        public static final String SPECIAL_AU_ENGINE_QPARAMS = "queryParams";
        public static final String SPECIAL_AU_ENGINE_URL = "url";

        public static final String WIKITUDE_TYPE = "wikitude.image";

        public static final String LANGUAGE = "language";

        public static final String WONDERPAGE = "wonderpage";

        public static final String AUGMENTATIONS = "augmentations";

        public static final String CONTENTS = "contents";
        public static final String TYPE = "type";
        public static final String MEDIA_IMAGE = "image";
        public static final String MEDIA_VIDEO = "video";
        public static final String MEDIA_AUDIO = "audio";
        public static final String MEDIA_BUTTON = "button";
        public static final String MEDIA_CONTACT = "contact";
        public static final String MEDIA_3DMODEL = "three";
        public static final String MEDIA_HTML = "htmlFragment";
        public static final String MEDIA_TEXT = "text";
        /**
         * Maps a media type to the field holding its URI, and all six entries point to "uri".
         * htmlFragment and text have no entry, so URIS.get returns null for them. The builder
         * would reject a duplicate key when the class loads.
         */
        public static final ImmutableMap<String, String> URIS = new ImmutableMap.Builder<String, String>()
                .put(MEDIA_IMAGE, "uri")
                .put(MEDIA_VIDEO, "uri")
                .put(MEDIA_AUDIO, "uri")
                .put(MEDIA_BUTTON, "uri")
                .put(MEDIA_CONTACT, "uri")
                .put(MEDIA_3DMODEL, "uri")
                .build();
        /**
         * loader and mainPath sit beside the format strings obj, fbx and gltf; gltfzip and fbxzip
         * are separate strings and never equal gltf or fbx.
         */
        public static final String MEDIA_3DMODEL_LOADER = "loader";
        public static final String MEDIA_3DMODEL_MAINPATH = "mainPath";
        public static final String MEDIA_3DMODEL_OBJ = "obj";
        public static final String MEDIA_3DMODEL_FBX = "fbx";
        public static final String MEDIA_3DMODEL_GLTF = "gltf";
        public static final String MEDIA_3DMODEL_GLTFZIP = "gltfzip";
        public static final String MEDIA_3DMODEL_FBXZIP = "fbxzip";
        public static final String MEDIA_3DMODEL_DOCDEF = "docDef";

        /**
         * ASSET_PARAM_PATH holds the same "path" string as the top-level FILE_PATH.
         */
        public static final String ASSETS = "assets";
        public static final String ASSET_PARAM_DEFAULT = "default";
        public static final String ASSET_PARAM_PATH = "path";
        public static final String ASSET_PARAM_ID = "id";
        public static final String ASSET_PARAM_TYPE = "type";


        public static final String WTC_URL = "wtcUrl";

        public static final String SETTINGS = "settings";

        public static final String SCENES = "scenes";
        public static final String SCENE_NAME = "name";
        public static final String SCENE_ID = "id";

        public static final String PAGE_NAME = "name";
        public static final String PAGE_ID = "id";

        // Package API response keys
        public static final String PACKAGE_FILES = "packageFiles";
        public static final String PACKAGE_VERSION = "packageVersion";
    }

    /**
     * PACKAGE_FILES here is "files", while Trigger.PACKAGE_FILES is "packageFiles", so the nested
     * class must be named to get the right key.
     */
    public static class PackageContent {
        // Package API response additional keys
        public static final String PACKAGE_FILES = "files";
        public static final String VERSION = "version";
    }

    /**
     * file related constants used in internal JSON format
     */
    public static final String FILE_SIZE = "size";
    /**
     * FILE_SRC and FILE_PATH are distinct keys; they and FILE_SIZE sit at the top level, outside
     * every nested class.
     */
    public static final String FILE_SRC = "src";
    public static final String FILE_PATH = "path";
}
