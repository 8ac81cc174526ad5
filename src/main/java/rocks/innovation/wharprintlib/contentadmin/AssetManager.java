/*
 * Downloads and caches the content the app shows, and hands back either a scenes JSON string or
 * the path of a special engine page for each trigger. getInitialResponse fetches the host's
 * configuration, copies its settings into ConfigConstants and shared preferences, turns its files
 * into download tasks, drops those already on disk and in the local file database, downloads the
 * rest and records each one. getTriggerResponse fetches one page, downloads any engine or asset
 * files it lists, and stores the result per tracking id so getLocalAugmentation can serve it
 * offline later. The instance fields link these calls: mLatestMajorVersion is set by the initial
 * response and read by trigger processing, mDestinationFolder must be set by
 * areStartupFilesLoaded, doesWTCFileExists or getLocalTrackingFile before a special engine is
 * replaced, and the static mode is shared by every instance.
 */
package rocks.innovation.wharprintlib.contentadmin;

import android.os.Environment;
import android.os.StatFs;
import android.util.ArrayMap;

import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.feature_flags.FeatureManager;
import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.contentadmin.parse.analytics.AnalyticsResponseParser;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.analytics.AnalyticsParams;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.InitialResponseEntity;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.PackageFileEntity;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.Recognition;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.WikitudeOffline;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.WikitudeOnline;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.trigger_response.WonderPageContent;
import rocks.innovation.wharprintlib.contentadmin.parse.initial_response.InitialResponseParser;
import rocks.innovation.wharprintlib.contentadmin.parse.initial_response.PackageFileResponseParser;
import rocks.innovation.wharprintlib.contentadmin.parse.trigger_response.RegularWpParser;
import rocks.innovation.wharprintlib.contentadmin.parse.trigger_response.SpecialAuWpParser;
import rocks.innovation.wharprintlib.db.LocalFileDbController;
import rocks.innovation.wharprintlib.util.FileUtil;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.VersionUtil;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;
import rocks.innovation.wharprintlib.util.ZipUtils;

public class AssetManager {
    private static final String TAG = AssetManager.class.getSimpleName();
    /**
     * Performs every HTTP request and file download, and owns the root folder that all relative
     * destination paths here are resolved against.
     */
    private IDownloader mDownloader;
    private LocalFileDbController mDbController;
    private WHAnalyticsService mAnalyticsService;
    /**
     * Holds the analytics values of the most recent trigger, from either a network response or the
     * local database, and is replaced on every trigger.
     */
    private AnalyticsParams mCurrentAnalyticsParams;
    /**
     * Relative folder under the root that holds one subfolder per major version, each with its own
     * index.html.
     */
    private String mRelWebViewRoot;
    /**
     * Private, so it changes only through setDoingDownload; getInitialResponse sets it to true
     * when it builds its chain, not when that chain is subscribed.
     */
    private boolean mDoingDownload = false;
    /**
     * Major version announced by the initial response, or set through setLatestMajorVersion. A
     * trigger page with any other major version makes processRegularContent fetch that version's
     * package files as well.
     */
    private int mLatestMajorVersion = 0;
    /**
     * Starts at 1 and is overwritten by each regular trigger with the page's major version. It
     * picks the folder used by getIndexFile and is stored with the page.
     */
    private int currentMajorVersion = 1;
    /**
     * Static, so a mode set through any instance applies to all. It picks the tracking file name,
     * the wonder page URL path and where the page sits in the response JSON.
     */
    private static AssetManagerMode currentMode = AssetManagerMode.PROD;
    /**
     * Set by the last special engine content processed and kept after that call ends.
     * getTriggerResponse passes the current value with every page it stores, whatever the page's
     * type.
     */
    private String mSpecialAUEngineId = "";
    /**
     * Copied from the initial response's latest version on each parse, and zero until then.
     */
    private int mLatestAppBuildNo = 0;
    private String mTestTriggerId;
    /**
     * Keeps the last non-empty scenes string built by concatAugmentation; an empty input leaves it
     * unchanged.
     */
    private String mAugmentationString;
    private SharedPreferencesUtils mSharedPreferencesUtils;
    /**
     * Cached copy of the downloader's root folder. It stays null until areStartupFilesLoaded,
     * doesWTCFileExists or getLocalTrackingFile runs.
     */
    private String mDestinationFolder;
    /**
     * Only stores the collaborators and fixes the webview folder name; nothing touches the disk or
     * the network until a method is called.
     */
    public AssetManager(IDownloader downloader, LocalFileDbController localFileDbController, WHAnalyticsService analyticsService, SharedPreferencesUtils sharedPreferencesUtils) {
        mDownloader = downloader;
        mDbController = localFileDbController;
        mAnalyticsService = analyticsService;
        mRelWebViewRoot = "webview";
        mSharedPreferencesUtils = sharedPreferencesUtils;
    }

    int getLatestAppBuildNo() {
        return mLatestAppBuildNo;
    }

    public boolean getDoingDownload(){
        return mDoingDownload;
    }

    void setDoingDownload(boolean doingDownload){
        mDoingDownload = doingDownload;
    }

    /**
     * Package-private hook; processRegularContent also calls it for every regular trigger, so a
     * value set here lasts only until the next one.
     */
    void setMajorVersion(int majorVersion) {
        currentMajorVersion = majorVersion;
    }

    private int getCurrentMajorVersion() {
        return currentMajorVersion;
    }

    //region Free space validation

    private static final long MIN_MBYTES = 250; //250M

    /**
     * Free space is checked only when the observable is subscribed. Below MIN_MBYTES the whole
     * downloaded content and database are wiped, then space is measured again. Otherwise nothing
     * is deleted and the result is true.
     */
    public Observable<Boolean> doWeHaveEnoughSpace() {
        // fromCallable defers the StatFs read and any deletion to subscription time, on whatever
        // thread subscribes.
        return Observable.fromCallable(() -> {
            long availableMBytes = getFreeMBytes();

            Log.d(TAG, "$$$ available mBytes before: " + availableMBytes);

            if (availableMBytes < MIN_MBYTES) {
                // Deletes the whole download root, clears the database table and sends a
                // clear-data analytics event, so all content must be downloaded again afterwards.
                resetContent();
                availableMBytes = getFreeMBytes();
                Log.d(TAG, "$$$ available mBytes after: " + availableMBytes);
                // For example, 120 MB free before the reset and 400 MB after gives true; 180 MB
                // after gives false, and the content is gone in both cases.
                return availableMBytes >= MIN_MBYTES;
            }
            return true;
        });
    }

    private static long getFreeMBytes() {
        // Measures the partition holding the app's data directory, not external storage.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        // MIN_MBYTES is compared against this value, so it counts megabytes. For example, 524288000
        // bytes / 1024 / 1024 = 500.
        long availableMBytes = statFs.getAvailableBytes() / 1024 / 1024;
        Log.d(TAG, "available mBytes: " + availableMBytes);
        return availableMBytes;
    }
    //endregion

    public static AssetManagerMode getCurrentMode() {
        return currentMode;
    }

    /**
     * Builds the tracking file path for the current mode and fills in mDestinationFolder if it is
     * still null. The path is returned even when the file is missing; that case is only logged.
     */
    public String getLocalTrackingFile() {
        Log.d(TAG, "XXX currentMode "+currentMode);
        if (mDestinationFolder==null)
            mDestinationFolder = getLocalRootPath();
        String localPath;
        // PROD uses main.wtc; every other mode uses test.wtc in the same trackings folder.
        if (currentMode == AssetManagerMode.PROD)
           localPath =  mDestinationFolder + File.separator + "trackings" + File.separator + "main.wtc";
        else
            localPath = mDestinationFolder + File.separator + "trackings" + File.separator + "test.wtc";
        File file = new File(localPath);
        if (!file.exists())
            Log.d(TAG,"no wtc file");
        return localPath;
    }

    public AnalyticsParams getCurrentAnalyticsParams() {
        return mCurrentAnalyticsParams;
    }


    /**
     * Writes the static field, so the new mode also reaches any other AssetManager instance and
     * every later URL and parse.
     */
    public void setMode(AssetManagerMode assetManagerMode) {
        setStaticMode(assetManagerMode);
    }

    private static void setStaticMode(AssetManagerMode assetManagerMode) {
        currentMode = assetManagerMode;
    }

    public void setTestTriggerId(String triggerId) {
        mTestTriggerId = triggerId;
    }

    public String getTestTriggerId() {
        return mTestTriggerId;
    }

    public void setLatestMajorVersion(int majorVersion) {
        mLatestMajorVersion = majorVersion;
    }

    /**
     * A freshly created root folder means nothing has been downloaded yet, so this returns false.
     * If the folder cannot be created, an exception is thrown. Otherwise three things must all
     * hold: a tracking file or cloud recognition, an engine check or any index.html under the
     * webview folder, and a stored key.
     */
    public boolean areStartupFilesLoaded() throws IOException {

        // Reloaded from the downloader on every call, so later methods that read
        // mDestinationFolder see the current root.
        mDestinationFolder = getLocalRootPath();

        File rootFolder = new File(mDestinationFolder);

        // A missing root is created on the spot; success means the folder is new and empty, so
        // there can be nothing to load yet.
        if (!rootFolder.exists()) {
            boolean result = rootFolder.mkdirs();

            if (result) {
                return false;
            } else {
                throw new IOException("Unable to create root folder: " + mDestinationFolder);
            }
        }

        // All five checks below run before they are combined, so their side effects always happen:
        // the webview folder may be created or deleted, and ConfigConstants.WIKITUDE_KEY may be
        // set from the database.
        boolean doHaveAugmentationEngine = !needsAuEngineDownload();
        boolean doesWtcFileExist = doesWTCFileExists();
        // Reflects the last initial response parsed in this process, since parseInitialResponse
        // writes this global.
        boolean isCloudRecognitionEnabled = ConfigConstants.USING_CLOUD_RECOGNITION;
        boolean wikitudeKeyPresence = doWeHaveAWikitudeKey();
        boolean doIndexFileExists = ZipUtils.findFiles(mDestinationFolder + File.separator + mRelWebViewRoot, "index.html") != null;

        // For example, no tracking file but cloud recognition on, no usable engine folder but some
        // index.html found, and a stored key gives true; a missing key alone gives false.
        return ((doesWtcFileExist || isCloudRecognitionEnabled)
                && (doHaveAugmentationEngine || doIndexFileExists)
                && wikitudeKeyPresence);
    }

    /**
     * Looks only at the first entry of the webview folder and answers true whenever a fresh engine
     * download is needed, including when the folder itself has just been created.
     */
    private boolean needsAuEngineDownload() throws IOException {
        String localPath = mDestinationFolder
                + File.separator
                + mRelWebViewRoot;

        File webviewRoot = new File(localPath);

        if (!webviewRoot.exists()) {
            boolean result = webviewRoot.mkdirs();

            if (result) {
                return true;
            } else {
                throw new IOException("Unable to create web view folder: " + localPath);
            }
        }

        try {
            // File.list gives no order guarantee, so the entry checked is whichever one the file
            // system lists first.
            String[] list = webviewRoot.list();

            if (list != null && list.length > 0) {
                // if there is a regular file at the root, then we are in the old way of managing versions
                // so let's delete everything and refresh
                File firstFile = new File(localPath + File.separator + list[0]);
                // A plain file directly under webview means the folder does not have the
                // per-version layout, so the whole folder is removed and a download is requested.
                if (firstFile.isFile()) {
                    FileUtil.deleteRecursive(new File(localPath));
                    return true;
                } else {
                    // If the entry cannot be listed, list returns null and Arrays.asList throws;
                    // the catch below turns that into true as well.
                    Set<String> set = new HashSet<>(Arrays.asList(firstFile.list()));

                    // A version folder counts as a complete engine only if it holds both
                    // index.html and a js entry.
                    if (!(set.contains("index.html") && set.contains("js"))) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            // whatever went wrong, doesn't matter. We refresh the data
            return true;
        }
        // Reached only when the first entry is a folder holding both index.html and js.
        return false;
    }

    /**
     * Checks main.wtc whatever the mode, unlike getLocalTrackingFile, and refreshes
     * mDestinationFolder as a side effect.
     */
    public boolean doesWTCFileExists() {
        mDestinationFolder = getLocalRootPath();
        String mainWtc =  mDestinationFolder + File.separator + "trackings" + File.separator + "main.wtc";
        File file = new File(mainWtc);
        return file.exists();
    }

    /**
     * An empty stored key means none is present; a non-empty one is also copied into
     * ConfigConstants.WIKITUDE_KEY for code that reads the global.
     */
    private boolean doWeHaveAWikitudeKey() {
        String localWikitudeKey = mDbController.getCurrentWikitudeKey();
        if (!localWikitudeKey.isEmpty()) {
            ConfigConstants.WIKITUDE_KEY = localWikitudeKey;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same lookup as doWeHaveAWikitudeKey, but an empty key is reported by throwing instead of
     * returning false.
     */
    public String getLocalWikitudeKey() throws Exception {
        String localWikitudeKey = mDbController.getCurrentWikitudeKey();
        if (!localWikitudeKey.isEmpty()) {
            ConfigConstants.WIKITUDE_KEY = localWikitudeKey;
            return ConfigConstants.WIKITUDE_KEY;
        } else {
            throw new Exception("Wikitude Key is not available");
        }
    }

    boolean haveAugmentations() {
        return mDbController.doWeHaveAugmentations();
    }

    /**
     * Every relative destination folder in this class is resolved against this root from the
     * downloader.
     */
    String getLocalRootPath() {
        return mDownloader.getDestinationFolder();
    }

    public boolean doesIndexFileExists() {
        return FileUtil.isFileExists(getIndexFile());
    }

    /**
     * For example, major version 2 gives <root>/webview/2/index.html; the version comes from the
     * last regular trigger, or 1 before any.
     */
    public String getIndexFile() {
        return getLocalRootPath() + File.separator + mRelWebViewRoot + File.separator + getCurrentMajorVersion() + File.separator + "index.html";
    }

    public String getAbsolutePathOfLatestMajorVersion() {
        return getLocalRootPath() + File.separator + mRelWebViewRoot + File.separator + getCurrentMajorVersion();
    }

    // After the successfully getting the initial response we will get the latest build and major versions
    // create download tasks for the offline recognition and the augmentation engine files
    Pair<String, List<DownloadTask>> parseInitialResponse(String responseString) {

        InitialResponseEntity responseEntity = InitialResponseParser.create().parse(responseString);

        // Hands the whole raw response to the feature manager's storage, not only the parsed
        // fields.
        FeatureManager.get().keepInStorage(responseString);

        List<DownloadTask> newTasks = new ArrayList<>();

        ConfigConstants.UPDATE_MESSAGE = responseEntity.getUpdateMessage();
        ConfigConstants.DEMO_URL = responseEntity.getDemoUrl();

        Recognition recognitionProps = responseEntity.getRecognition();

        // Online recognition brings cloud settings and needs no tracking file download.
        if (recognitionProps instanceof WikitudeOnline) {
            Log.d(TAG, "### Online recognition");

            WikitudeOnline wikitudeProps = (WikitudeOnline) recognitionProps;

            ConfigConstants.TARGET_COLLECTION_ID = wikitudeProps.getTargetCollectionId();
            ConfigConstants.CLOUD_CLIENT_TOKEN = wikitudeProps.getCloudClientToken();
            ConfigConstants.GROUP_ID = wikitudeProps.getGroupId();
            ConfigConstants.USING_CLOUD_RECOGNITION = wikitudeProps.isUsingCloudRecognition();

        } else {
            Log.d(TAG, "### Offline recognition");

            // Any recognition object that is not WikitudeOnline is cast to WikitudeOffline; a
            // different subtype would throw ClassCastException here.
            WikitudeOffline wikitudeProps = (WikitudeOffline) recognitionProps;

            ConfigConstants.USING_CLOUD_RECOGNITION = wikitudeProps.isUsingCloudRecognition();

            // Saves to trackings/main.wtc, the same path doesWTCFileExists and PROD mode's
            // getLocalTrackingFile look for.
            DownloadTask downloadTask = new DownloadTask(wikitudeProps.getUrl(), "trackings", "main.wtc", wikitudeProps.getSize());

            newTasks.add(downloadTask);
        }

        String[] languageResponse = responseEntity.getLanguages();
        mSharedPreferencesUtils.storeAvailableLanguages(languageResponse);
        String defaultLanguageCode = responseEntity.getDefaultLanguage();
        mSharedPreferencesUtils.storeDefaultLanguage(defaultLanguageCode);


        mLatestAppBuildNo = responseEntity.getLatestVersion();

        mLatestMajorVersion = responseEntity.getPackageConfig().getMajorVersion();

        List<PackageFileEntity> packageFileEntities = responseEntity.getPackageConfig().getPackageFiles();

        // For example, major version 3 gives webview/3, so the new engine files land beside older
        // versions instead of over them.
        String majorFolder = mRelWebViewRoot + File.separator + mLatestMajorVersion;

        List<DownloadTask> enginesTasks = parsePackageFiles(packageFileEntities, majorFolder);

        newTasks.addAll(enginesTasks);

        String wikitudeKey = recognitionProps.getApiKey();

        return new Pair<>(wikitudeKey, newTasks);
    }

    /**
     * Turns each package file entry into a task that keeps the file's relative folder below the
     * major version folder. For example, js/app/main.js under webview/3 becomes folder
     * webview/3/js/app/ and name main.js; a bare index.html gets folder webview/3/ with a trailing
     * separator.
     */
    private List<DownloadTask> parsePackageFiles(List<PackageFileEntity> packageFileEntities, String majorFolder) {

        List<DownloadTask> newTasks = new ArrayList<>();

        for (PackageFileEntity fileEntity : packageFileEntities) {
            String filePath = FilenameUtils.getFullPath(fileEntity.getFilePath());
            String fileName = FilenameUtils.getName(fileEntity.getFilePath());

            String destinationFolder = majorFolder + File.separator + filePath;

            DownloadTask downloadTask = new DownloadTask(fileEntity.getUrl(), destinationFolder, fileName,
                    fileEntity.getSize());

            newTasks.add(downloadTask);
        }
        return newTasks;
    }

    /**
     * Reads the major version from the version field and the files array. A missing key throws
     * JSONException, which getPackageResponse turns into a stream error.
     */
    List<DownloadTask> parsePackageResponse(String result) throws JSONException {

        JSONObject json = new JSONObject(result);

        // get the major version from the response
        int majorVersion = VersionUtil.getMajorVersion(json.getString("version"));

        // define the major version location of the files
        String majorFolder = mRelWebViewRoot + File.separator + majorVersion;

        JSONArray jsonArray = json.getJSONArray("files");

        List<PackageFileEntity> packageFileEntities = PackageFileResponseParser.create().parse(jsonArray);

        return parsePackageFiles(packageFileEntities, majorFolder);
    }

    /**
     * Keeps a task when its URL is not in the local file table or its file is not on disk. For
     * example, a URL in the table with the file present is dropped; a file present under a new URL
     * is kept and downloaded again; a missing file is kept.
     */
    private List<DownloadTask> filterDownloaded(List<DownloadTask> result) {
        List<DownloadTask> list = new ArrayList<>();
        List<String> localFileUrlList = mDbController.getLocalFilesUrl();
        for (DownloadTask downloadTask : result) {
            boolean existUrl = mDownloader.isFileAlreadyLocal(downloadTask);
            if (!localFileUrlList.contains(downloadTask.getUrl()) || !existUrl) {
                list.add(downloadTask);
            }
            String localPath = downloadTask.getDestinationFolder() + File.separator + downloadTask.getFileName();
            // Alongside filtering, a row whose file is missing is deleted and a present file gets
            // its timestamp updated, even when the task is kept for download.
            if (!existUrl)
                mDbController.deleteLocalFile(localPath);
            else
                mDbController.updateTimeStamp(localPath);
        }

        return list;
    }

    /**
     * Returns the stored localPath only when the database has an entry for this engine id and the
     * downloader finds the task's file locally, and null in every other case.
     */
    private String getAuEnginePath(WonderPageContent wp) {

        //If we already have the authoring engine in local then we will take the path, if not then return null;.
        Map<String, String> localEngine = mDbController.getLocalSpecialAUEngine(wp.getSpecialContentId());
        if (localEngine == null) {
            return null;
        }

        String specialAuEnginePath = null;
        DownloadTask task = wp.getDownloadTask();

        if (mDownloader.isFileAlreadyLocal(task)) {
            specialAuEnginePath = localEngine.get("localPath");
        }

        return specialAuEnginePath;
    }

    Observable<String> getInitialResponse(IProgressListener listener) {
        mDownloader.setProgressListener(listener);
        return getInitialResponse();
    }

    /**
     * Chains the configuration request, the parse, the filtering and the downloads, and emits the
     * result string of each task the downloader reports. Nothing runs until subscription except
     * setting the download flag.
     */
    public Observable<String> getInitialResponse() {

        String initialUrl = ConfigConstants.HOST + "/initial";
        setDoingDownload(true);
        return mDownloader.httpGet(initialUrl, true)
                .switchMap(downloadTask -> {
                    Log.d(TAG, "dddd before download download Task: " + downloadTask.getResult());
                    try {
                        Pair<String, List<DownloadTask>> result = parseInitialResponse(downloadTask.getResult());
                        List<DownloadTask> list = result.second;
                        ConfigConstants.WIKITUDE_KEY = result.first;
                        // The key reaches the global and the database before any file is
                        // downloaded, so it is kept even if a download fails later.
                        mDbController.upsertWikitudeKey(result.first);

                        if (list == null) {
                            throw new Exception("empty result");
                        }
                        Log.d(TAG, "dddd total tasks before filter:" + list.size());
                        list = filterDownloaded(list);
                        Log.d(TAG, "dddd total tasks after filter:" + list.size());
                        return mDownloader.download(list);

                    } catch (Exception e) {
                        // Exceptions.propagate wraps checked exceptions so the lambda can throw
                        // them; the stream then ends with that error.
                        throw Exceptions.propagate(e);
                    }
                }).map(downloadTask -> {
                    // A failed task ends the whole stream with its result text as the message;
                    // tasks recorded before it stay in the database.
                    if (downloadTask.getStatus() == DownloadTask.Status.error) {
                        throw new IOException(downloadTask.getResult());
                    }

                    // Records when the file was stored before the database row is written.
                    downloadTask.setChangeDate(new Date());

                    mDbController.upsertLocalFile(downloadTask);

                    return downloadTask;
                }).map(downloadTask -> {
                    Log.d(TAG, "dddd after download download Task: " + downloadTask.getResult());
                    Log.d(TAG, "dddd after download download Task folder: " + downloadTask.getDestinationFolder());

                    return downloadTask.getResult();
                });

    }


    /**
     * Fetches the file list of one major version and emits it as a single list of tasks rooted at
     * webview/<majorVersion>.
     */
    public Observable<List<DownloadTask>> getPackageResponse(int majorVersion) {
        String packageUrl = ConfigConstants.HOST + "/packages/" + majorVersion;

        return mDownloader.httpGet(packageUrl, true).flatMap(downloadTask -> {

            try {
                List<DownloadTask> result = parsePackageResponse(downloadTask.getResult());

                return Observable.just(result);

            } catch (Exception e) {
                throw Exceptions.propagate(e);
            }
        });
    }


//////////////////// Trigger Stuff ///////////////////////

    //region Process Triggers Responses

    private Observable<TriggerResponseResult> processSpecialAUEngineContent(List<WonderPageContent> wonderPageContents) {
        return Observable.just(wonderPageContents).flatMap(contents -> {
            try {
                List<DownloadTask> tasks = new ArrayList<>();
                TriggerResponse triggerResponse = new TriggerResponse();

                for (WonderPageContent wp : contents) {
                    if (wp.getIsSpecialContent()) {

                        triggerResponse.setSpecialAUEngineId(wp.getSpecialContentId());
                        triggerResponse.setSpecialAUEngineQueryParams(wp.getSpecialContentQueryParams());
                        // Kept in the field so getTriggerResponse can store the engine id with the
                        // page after this method returns.
                        this.mSpecialAUEngineId = wp.getSpecialContentId();
                        Map<String, String> dbLocalAuthoringContent = mDbController.getLocalSpecialAUEngine(this.mSpecialAUEngineId);

                        //If we already have the authoring engine in local and it has the same engine version, then take the path.
                        if (dbLocalAuthoringContent != null && dbLocalAuthoringContent.get("url").equals(wp.getDownloadTask().getUrl())
                                && mDownloader.isFileAlreadyLocal(wp.getDownloadTask())) {
                            // getAuEnginePath repeats the lookup and the local check, so the path
                            // used is the stored localPath.
                            triggerResponse.setSpecialAUEnginePath(getAuEnginePath(wp));
                        } else {
                            DownloadTask task = wp.getDownloadTask();
                            String destinationFolder = task.getDestinationFolder();

                            // Relies on mDestinationFolder having been set earlier, for example by
                            // areStartupFilesLoaded.
                            File folder = new File(mDestinationFolder + "/" + destinationFolder);
                            // Removes the previous engine's files before the new one is downloaded
                            // into the same folder.
                            if (folder.isDirectory())
                                FileUtil.deleteRecursive(folder);
                            tasks.add(task);
                        }
                    } else {
                        if (wp.getDownloadTask() != null)
                            tasks.add(wp.getDownloadTask());
                    }
                }

                // Filtering can still drop a queued task whose URL and file are already known,
                // leaving nothing to download.
                List<DownloadTask> newTasks = filterDownloaded(tasks);

                //If needed, process the download task - needed to download augmentation engine
                return (newTasks.size() > 0) ?
                        mDownloader.download(new TriggerResponseTasks(triggerResponse, newTasks)) :
                        Observable.just(new Pair<>(triggerResponse, (DownloadTask) null));

            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return Observable.error(e);
            }
        }).doOnNext(pair -> {
            if (pair.second != null) {
                if (pair.second.getStatus() != DownloadTask.Status.success) {
                    throw new IOException(pair.second.getResult());
                }

                pair.second.setChangeDate(new Date());
                // Engine downloads are told apart from other files only by a destination folder
                // starting with engine.
                if (pair.second.getDestinationFolder().startsWith("engine")) {

                    // Looks for index.html inside a folder named after the downloaded file, below
                    // its destination folder.
                    File indexFile = ZipUtils.findFiles(mDestinationFolder + "/" + pair.second.getDestinationFolder() + "/" + pair.second.getFileName() + "/", "index.html");
                    if (indexFile == null) {
                        throw new IOException("The Augmentation Engine doesn't contain an index.html file");
                    }
                    String engineIndexPath = indexFile.getAbsolutePath();

                    if (pair.first != null) {
                        pair.first.setSpecialAUEnginePath(engineIndexPath);
                        mDbController.upsertSpecialAUEngine(pair.first.getSpecialAUEngineId(), engineIndexPath, pair.first.getSpecialAUEngineQueryParams(), pair.second);
                    }

                } else {
                    mDbController.upsertLocalFile(pair.second);
                }
            }
        }).takeLast(1).map(pair -> {
            if (pair.first != null) {
                String enginePath = pair.first.getSpecialAUEnginePath();

                // For example, path <root>/engine/x/index.html with parameters lang=en gives
                // <root>/engine/x/index.html?lang=en; empty parameters leave the path as it is.
                String finalURL = pair.first.getSpecialAUEngineQueryParams().isEmpty() ? enginePath : enginePath+"?"+pair.first.getSpecialAUEngineQueryParams();

                return new TriggerResponseResult(TriggerResponseResult.Type.CUSTOM_ENGINE, finalURL);
            } else {
                // onErrorReturn also catches Errors, so this too ends as an ERROR result.
                throw new Error("special au engine path was not found");
            }
        }).onErrorReturn(t -> new TriggerResponseResult(TriggerResponseResult.Type.ERROR, "[ERROR]:" + t.getMessage()));
    }

    /**
     * Uses the first item's major version for the whole page. If it differs from the latest known
     * version, that version's package files are fetched and added as extra items that carry only a
     * download task. The rest matches the special path: filter, download, record, then build the
     * scenes string.
     */
    private Observable<TriggerResponseResult> processRegularContent(List<WonderPageContent> wonderPageContents, Date start) {
        return Observable.just(wonderPageContents).flatMap(contents -> {
            // An empty list throws here; onErrorReturn below turns that into an ERROR result.
            int majorVersion = contents.get(0).getMajorVersion();


            setMajorVersion(majorVersion);

            //If the version of apk is old, then we should get old engine files
            if (majorVersion == mLatestMajorVersion) {
                return Observable.just(contents);
            } else {
                return getPackageResponse(majorVersion).map(downloadTasks -> {
                    for (DownloadTask task : downloadTasks) {
                        WonderPageContent wonderPageContent = new WonderPageContent();
                        wonderPageContent.setMajorVersion(majorVersion);
                        wonderPageContent.setDownloadTask(task);
                        // Appends to the list produced by parseTriggersResponse, so the old engine
                        // files are downloaded with the page's own assets.
                        contents.add(wonderPageContent);
                    }
                    Log.d(TAG, "**** Old package version: " + majorVersion);
                    return contents;
                });
            }
        }).flatMap(contents -> {
            try {
                // Milliseconds since the trigger request began, used only for logging.
                long delay = new Date().getTime() - start.getTime();
                Log.i(TAG, "!!! retriveDelay = " + delay);

                List<DownloadTask> downloadTasks = new ArrayList<>();
                List<Augmentation> augmentations = new ArrayList<>();

                for (WonderPageContent wonderPageContent : contents) {
                    if (wonderPageContent.getDownloadTask() != null)
                        downloadTasks.add(wonderPageContent.getDownloadTask());
                    if (wonderPageContent.getAugmentation() != null)
                        augmentations.add(wonderPageContent.getAugmentation());
                }

                Log.i(TAG, "### getTriggerResponse Thread Name: " + Thread.currentThread().getName());

                TriggerResponse triggerResponse = new TriggerResponse();

                triggerResponse.setContent(augmentations);

                List<DownloadTask> newTasks = filterDownloaded(downloadTasks);

                return (newTasks.size() > 0) ? mDownloader.download(new TriggerResponseTasks(triggerResponse, newTasks)) : Observable.just(new Pair<>(triggerResponse, (DownloadTask) null));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return Observable.error(e);
            }
        }).doOnNext(pair -> {
            long delay = new Date().getTime() - start.getTime();
            Log.i(TAG, "!!! getTriggerResponseDelay = " + delay);
            if (pair.second != null) {
                if (pair.second.getStatus() != DownloadTask.Status.success) {
                    throw new IOException(pair.second.getResult());
                }
                pair.second.setChangeDate(new Date());
                // Every file downloaded here is recorded in the local file table; there is no
                // engine branch on this path.
                mDbController.upsertLocalFile(pair.second);
            }
        }).takeLast(1).map(pair -> {
            TriggerResponse triggerResponse = pair.first;
            if (triggerResponse != null) {
                // An empty augmentation list gives an empty string and still counts as a REGULAR
                // result.
                String augmentationString = concatAugmentation(triggerResponse.getContent());
                return new TriggerResponseResult(TriggerResponseResult.Type.REGULAR, augmentationString);
            } else {
                return new TriggerResponseResult(TriggerResponseResult.Type.ERROR, "No Augmentations present");
            }
        }).onErrorReturn(t -> new TriggerResponseResult(TriggerResponseResult.Type.ERROR, "[ERROR]:" + t.getMessage()));
    }
    //endregion

    //region Trigger Response
    public Observable<TriggerResponseResult> getTriggerResponse(String triggerId, String wtcId, boolean isMarker, String langCode, IProgressListener listener) {
        mDownloader.setLanguageCode(langCode);
        return getTriggerResponse(triggerId, wtcId, isMarker, listener);
    }

    public Observable<TriggerResponseResult> getTriggerResponse(String triggerId, String wtcId, boolean isMarker, IProgressListener listener) {
        mDownloader.setProgressListener(listener);
        return getTriggerResponse(triggerId, wtcId, isMarker);
    }

    public Observable<TriggerResponseResult> getTriggerResponse(String triggerId, String wtcId, boolean isMarker) {

        // A non-marker trigger id is used as the full URL; a marker id is appended to the wonder
        // page path of the current mode.
        String url = triggerId;

        if (isMarker) {
            if (currentMode == AssetManagerMode.TESTING) {
                url = ConfigConstants.HOST + "/testwonderpages/" + url;
            } else {
                url = ConfigConstants.HOST + "/wonderpages/" + url;
            }
        }
        Log.d(TAG, "the url for the trigger response is: "+url);
        Date timeOfStart = new Date();

        // Both zipped branches subscribe to this one observable, so unless httpGet shares its
        // result, the request runs once per branch.
        Observable<DownloadTask> triggerResponseObs = mDownloader.httpGet(url, true);

        // Pairs the processing result with the analytics parsed from the same response; the result
        // arrives only after all downloads finish.
        return Observable.zip(
                getTriggerResponseAndDownloadAssets(triggerResponseObs, timeOfStart),
                getAnalyticsParams(triggerResponseObs),
                (result, analyticsParams) -> new Pair<>(result, analyticsParams)).doOnNext(pair -> {
            TriggerResponseResult result = pair.first;

            if (result != null) {
                // An ERROR result is turned back into a stream error here, so nothing is stored
                // and no old files are deleted for it.
                if (result.responseType == TriggerResponseResult.Type.ERROR) {
                    IOException io = new IOException(result.content);
                    Log.e(TAG, result.content, io);

                    throw io;
                }

                AnalyticsParams analyticsParams = pair.second;
                if (analyticsParams != null) {
                    // The result's content is the scene string built for this trigger. The
                    // stored major version is the one set while this trigger was processed.
                    upsertWonderPageContent(wtcId, result.content, analyticsParams.getProjectName(), analyticsParams.getProjectId(), analyticsParams.getWonderPageName(), analyticsParams.getWonderPageId(), analyticsParams.getClientId(), getCurrentMajorVersion(), (result.responseType == TriggerResponseResult.Type.CUSTOM_ENGINE), this.mSpecialAUEngineId);
                }
                // Old file cleanup runs only after a regular result; the database chooses the
                // files and they are deleted relative to the download root.
                if (result.responseType == TriggerResponseResult.Type.REGULAR) {
                    List<String> filesToDelete = mDbController.deleteOldFiles();
                    FileUtil.deleteFiles(filesToDelete, mDownloader.getDestinationFolder());
                }
                long delay = new Date().getTime() - timeOfStart.getTime();
                Log.i(TAG, "!!! upsertAugmentationDelay = " + delay);
            }

        }).map(pair -> pair.first).subscribeOn(Schedulers.computation());
    }

    /**
     * Parses the trigger body and sends it down the special or the regular path, chosen by the
     * first item's special flag.
     */
    private Observable<TriggerResponseResult> getTriggerResponseAndDownloadAssets(Observable<DownloadTask> triggerResponseObs, Date timeOfStart) {
        return triggerResponseObs
                .map(downloadTask -> {
                    String response = downloadTask.getResult();

                    // The body uses a leading ERROR to report a failure instead of a page, and
                    // that text becomes the error message.
                    if (response.startsWith("ERROR")) {
                        throw new Exception(response);
                    }

                    try {
                        return parseTriggersResponse(downloadTask.getResult());
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                        throw Exceptions.propagate(e);
                    }
                }).flatMap(authoringEngineContent -> {
                    // An empty parse result throws IndexOutOfBoundsException here; the special and
                    // regular paths catch nothing at this point, so the zipped stream ends with
                    // that error.
                    Boolean hasSpecialAuthorEngineContent = (authoringEngineContent.get(0).getIsSpecialContent());
                    if (hasSpecialAuthorEngineContent) {

                        return processSpecialAUEngineContent(authoringEngineContent);

                    } else {

                        return processRegularContent(authoringEngineContent, timeOfStart);
                    }
                });
    }

    /**
     * Returns an empty list for a null or empty body. The parser receives both the whole JSON
     * object and the page object, which differ only in TESTING mode.
     */
    List<WonderPageContent> parseTriggersResponse(String response) throws Exception {
        List<WonderPageContent> wonderPageContents = new ArrayList<>();

        if (response != null && response.length() > 0) {

            // in testing mode the wonder page is wrapped in a "wonderpage" object
            JSONObject jsonObject = new JSONObject(response);
            JSONObject wonderPageJson;
            if (currentMode == AssetManagerMode.TESTING) {
                 wonderPageJson = jsonObject.getJSONObject("wonderpage");
            } else{
                wonderPageJson = jsonObject;
            }

            // The presence of a specialAuEngine key picks the parser for the whole page.
            if (wonderPageJson.has("specialAuEngine")) {
                wonderPageContents.addAll(SpecialAuWpParser.create(jsonObject, currentMode).parse(wonderPageJson));
            } else {
                wonderPageContents.addAll(RegularWpParser.create(jsonObject, currentMode).parse(wonderPageJson));
            }
        }

        return wonderPageContents;
    }

    /**
     * Parses analytics from the same body and stores them as soon as they arrive, even if
     * processing the trigger fails afterwards.
     */
    private Observable<AnalyticsParams> getAnalyticsParams(Observable<DownloadTask> triggerResponseObs) {
        return triggerResponseObs.map(downloadTask -> {
            String result = downloadTask.getResult();

            return AnalyticsResponseParser.create(currentMode).parse(result);
        }).doOnNext(analyticsParams -> {
            mCurrentAnalyticsParams = analyticsParams;
        });
    }

    //region Trigger Local Response
    public Observable<TriggerResponseResult> getLocalAugmentation(String triggerId) {
        return getLocalAugmentation(triggerId, null);
    }
    /**
     * Offline fallback that serves a trigger from the database. A stored engine path wins;
     * otherwise the stored scenes string must be non-empty, else the error names the trigger and,
     * when given, the download error that led here.
     */
    public Observable<TriggerResponseResult> getLocalAugmentation(String triggerId, Throwable error) {
        return Observable.fromCallable(() -> mDbController.getLocalAugmentation(triggerId))
                .doOnNext(localAugmentationResponse -> {
                    // Updates the current analytics before the result is checked, so they change
                    // even when this call ends in an error.
                    mCurrentAnalyticsParams = localAugmentationResponse.getAnalyticsParams();
                }).map(localAugmentationResponse -> {
                    if (localAugmentationResponse.getSpecialAUEnginePath() != null) {
                        return new TriggerResponseResult(TriggerResponseResult.Type.CUSTOM_ENGINE, localAugmentationResponse.getSpecialAUEnginePath());
                    }

                    if (localAugmentationResponse.getAugmentationString() == null || localAugmentationResponse.getAugmentationString().equals("")) {
                        String message = "[no-local-augmentation]:\n" + triggerId;

                        if (error != null)
                            message += "\n[download-error]:\n" + error.getMessage();

                        throw new Exception(message);
                    }
                    return new TriggerResponseResult(TriggerResponseResult.Type.REGULAR, localAugmentationResponse.getAugmentationString());
                }).takeLast(1);
    }
    //endregion

    //region concatenated Augmentations
// concat all the augmentations to create the JSON scenario and keep it in mAugmentationString.
    public String concatAugmentation(List<Augmentation> augmentations) {
        if (augmentations != null && augmentations.size() > 0) {
            StringBuilder sb = new StringBuilder("{\"scenes\": [\n");
            //Grouping the contents according to the Scene number.
            Map<Integer, List<Augmentation>> newList = new ArrayMap<>();
            for (int i = 0; i < augmentations.size(); i++) {
                Augmentation augmentation = augmentations.get(i);
                int sceneNumber = augmentation.getSceneIndex();

                if (newList.containsKey(sceneNumber)) {
                    newList.get(sceneNumber).add(augmentation);
                } else {
                    List<Augmentation> sceneContents = new ArrayList<>();
                    sceneContents.add(augmentation);
                    newList.put(sceneNumber, sceneContents);
                }
            }

            // The ArrayMap used for grouping keeps no useful key order, so copying into a TreeMap
            // sorts the scene indices.
            Map<Integer, List<Augmentation>> treeMap = new TreeMap<>(newList);
            Set<Integer> set = treeMap.keySet();
            for (int sceneIndex : set) {
                List<Augmentation> list = treeMap.get(sceneIndex);

                sb.append("{\"id\":\"" + list.get(0).getSceneId() + "\",\n");
                sb.append("\"name\":\"" + list.get(0).getSceneName() + "\",\n");
                sb.append("\"augmentations\":[");

                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getJsonStr());
                    sb.append(",");
                }
                sb.append("\n]}, \n");

            }
            sb.append("]}");
            mAugmentationString = sb.toString();
            return mAugmentationString;
        } else {
            Log.e(TAG, "NO augmentations");
            return "";
        }
    }
    //endregion

    private void upsertWonderPageContent(String triggerId, String augmentationString, String projectName, String projectId,
                                         String wonderPageName, String wonderPageId, String creatorId, int majorVersion, boolean isSpecialAUEngine,
                                         String specialAUEngineId) {
        // Stores the page keyed by the tracking id passed in, together with its scenes string,
        // analytics fields, major version and engine id.
        mDbController.upsertLocalAugmentation(triggerId, augmentationString, projectName, projectId,
                wonderPageName, wonderPageId, creatorId, majorVersion, isSpecialAUEngine, specialAUEngineId);
    }

    /**
     * Deletes the whole download root and clears the local database table, then reports the clear
     * through analytics. Fields such as mDestinationFolder and the version numbers stay as they
     * are.
     */
    public void resetContent() {
        FileUtil.deleteRecursive(mDownloader.getDestinationFolder());
        mDbController.truncateTable();
        mAnalyticsService.sendClearData();
    }

    //endregion
}
