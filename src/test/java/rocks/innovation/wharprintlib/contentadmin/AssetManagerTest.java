/*
 * Exercises the content manager against a downloader that never touches the network. Each test
 * builds an AssetManager over a real local database and preferences, hands it a prepared server
 * body, and then checks what it asked to download and what it stored. The downloader's httpGet
 * returns the body given to assetManager. Its download methods record every task in requested and
 * mark each one successful. tearDown puts the mode back to PROD through a new manager, so a mode
 * set in one test, such as TESTING, does not reach the next.
 */
package rocks.innovation.wharprintlib.contentadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.core.util.Pair;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rocks.innovation.feature_flags.FeatureManager;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.trigger_response.WonderPageContent;
import rocks.innovation.wharprintlib.db.LocalFileDbController;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

/**
 * The rules the content downloads rest on. Only the network is faked: the
 * downloader answers every request with a given body and marks each file task downloaded.
 */
@RunWith(RobolectricTestRunner.class)
// The library on its own, without the app's Application.
@Config(application = Application.class)
public class AssetManagerTest {

    /**
     * Startup body: a tracking file with its key, a page package at version 4.1.0 holding two
     * files, two languages with a default, and the latest build number as text.
     */
    private static final String INITIAL = "{\"tracking\":{\"type\":\"WikitudeOffline\",\"url\":\"http://h/t.wtc\","
            + "\"size\":10,\"apiKey\":\"KEY\"},\"package\":{\"version\":\"4.1.0\",\"files\":["
            + "{\"path\":\"index.html\",\"src\":\"http://h/i\",\"size\":1},"
            + "{\"path\":\"js/app.js\",\"src\":\"http://h/a\",\"size\":2}]},"
            + "\"languages\":[\"en\",\"de\"],\"defaultLanguage\":\"de\",\"androidLatestVersion\":\"12\"}";

    /**
     * Trigger body at package version 4.2.0. One image asset is used by both scenes, and the first
     * scene also has a text augmentation. The second scene has no name.
     */
    private static final String TRIGGER = "{\"packageVersion\":\"4.2.0\","
            + "\"assets\":[{\"id\":\"img\",\"type\":\"image\",\"default\":\"http://h/p.png?v=1.2\",\"size\":5}],"
            + "\"scenes\":[{\"id\":\"s0\",\"name\":\"First\",\"augmentations\":[{\"type\":\"image\",\"uri\":\"img\"},"
            + "{\"type\":\"text\",\"text\":\"hi\"}]},"
            + "{\"id\":\"s1\",\"augmentations\":[{\"type\":\"image\",\"uri\":\"img\"}]}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every task passed to the downloader's download methods, in the order requested. Tests read
     * it to see which files would have been fetched.
     */
    private final List<DownloadTask> requested = new ArrayList<>();
    private LocalFileDbController db;
    private SharedPreferencesUtils prefs;

    @Before
    public void setUp() {
        FeatureManager.setUp(app);
        db = new LocalFileDbController(app);
        prefs = new SharedPreferencesUtils(app);
    }

    @After
    public void tearDown() {
        assetManager(INITIAL).setMode(AssetManagerMode.PROD);
    }

    /**
     * Builds a manager whose httpGet answers any url with initialResponse, and whose download
     * overloads all succeed at once.
     */
    private AssetManager assetManager(String initialResponse) {
        IntDownloader downloader = new IntDownloader(app) {
            @Override
            public Observable<DownloadTask> httpGet(String url, boolean addAssetsHttpHeaders) {
                DownloadTask task = new DownloadTask(url);
                task.setResult(initialResponse);
                task.setStatus(DownloadTask.Status.success);
                return Observable.just(task);
            }

            @Override
            public Observable<DownloadTask> download(List<DownloadTask> tasks) {
                requested.addAll(tasks);
                for (DownloadTask task : tasks) {
                    // Each task succeeds with its own file name as result, and nothing is written
                    // to disk.
                    task.setResult(task.getFileName());
                    task.setStatus(DownloadTask.Status.success);
                }
                return Observable.fromIterable(tasks);
            }

            @Override
            public Observable<Pair<TriggerResponse, DownloadTask>> download(TriggerResponseTasks tasks) {
                // The trigger overload goes through the list overload, so its tasks are also
                // recorded. Each finished task is paired with the response content.
                return download(tasks.getDownloadTasks()).map(task -> Pair.create(tasks.getContent(), task));
            }
        };
        return new AssetManager(downloader, db, new WHAnalyticsService(), prefs);
    }

    @Test
    public void initialResponseBecomesTrackingAndEngineDownloadsAndStoresKeyAndLanguages() throws Exception {
        AssetManager assetManager = assetManager(INITIAL);

        // Completing the startup request is what fills requested with the tracking and package
        // downloads checked below.
        assetManager.getInitialResponse().test().assertComplete();

        List<String> tasks = new ArrayList<>();
        for (DownloadTask task : requested) {
            tasks.add(task.getDestinationFolder() + "|" + task.getFileName() + "|" + task.getUrl());
        }
        // The tracking file goes to trackings as main.wtc. Package files land under webview/ plus
        // the major version, 4 of 4.1.0, with any subfolder of the path kept, so js/app.js goes to
        // webview/4/js/.
        assertEquals(Arrays.asList("trackings|main.wtc|http://h/t.wtc", "webview/4/|index.html|http://h/i",
                "webview/4/js/|app.js|http://h/a"), tasks);
        assertEquals("KEY", assetManager.getLocalWikitudeKey());
        List<String> languages = prefs.retrieveAvailableLanguages();
        Collections.sort(languages);
        assertEquals(Arrays.asList("de", "en"), languages);
        assertEquals("de", prefs.retrieveDefaultLanguage());
        // The version string "12" is read back as the number 12.
        assertEquals(12, assetManager.getLatestAppBuildNo());
        assertTrue(db.getLocalFilesUrl().containsAll(Arrays.asList("http://h/t.wtc", "http://h/i", "http://h/a")));
    }

    @Test
    public void initialResponseWithoutTrackingFailsAndStoresNoKey() {
        // A body without tracking makes the request fail before any download is asked for. The
        // stored key then stays empty.
        assetManager("{\"languages\":[\"en\"]}").getInitialResponse().test().assertError(Exception.class);

        assertEquals("", db.getCurrentWikitudeKey());
        assertTrue(requested.isEmpty());
    }

    @Test
    public void triggerResponseBecomesSceneStringInSceneIndexOrder() throws Exception {
        AssetManager assetManager = assetManager(INITIAL);

        // Parsing yields one content per augmentation across all scenes: two in s0 and one in s1,
        // so three in total.
        List<WonderPageContent> contents = assetManager.parseTriggersResponse(TRIGGER);

        assertEquals(3, contents.size());
        DownloadTask image = contents.get(0).getDownloadTask();
        // The image asset goes to webview/4/image/, using the major version of 4.2.0. Its
        // generated name is f, then digits, then the extension taken from the url with its query
        // dropped.
        assertEquals("webview/4/image/", image.getDestinationFolder());
        assertTrue(image.getFileName().matches("f\\d+\\.png"));
        // The second scene shows the same file, which is downloaded once.
        assertNull(contents.get(2).getDownloadTask());
        List<Augmentation> augmentations = new ArrayList<>();
        for (WonderPageContent content : contents) {
            augmentations.add(content.getAugmentation());
        }
        // The augmentation's JSON carries the local file name of the downloaded image.
        assertTrue(augmentations.get(0).getJsonStr().contains(image.getFileName()));
        // A scene without a name keeps its id.
        assertEquals("s1", augmentations.get(2).getSceneId());
        assertEquals(augmentations.get(0), augmentations.get(0).clone());
        // Groups the augmentations by scene into one scenes JSON. Each scene has its id and name,
        // followed by its augmentations' JSON joined by commas.
        String scenes = assetManager.concatAugmentation(augmentations);
        assertTrue(scenes.startsWith("{\"scenes\": [\n{\"id\":\"s0\",\n\"name\":\"First\",\n\"augmentations\":["
                + augmentations.get(0).getJsonStr() + "," + augmentations.get(1).getJsonStr() + ","));
        assertTrue(scenes.indexOf("\"id\":\"s0\"") < scenes.indexOf("\"id\":\"s1\""));

        // Moving s1's augmentation to the front leaves the output unchanged, so scene order
        // follows the scene index and not the list order.
        augmentations.add(0, augmentations.remove(2));
        assertEquals(scenes, assetManager.concatAugmentation(augmentations));
    }

    @Test
    public void startupFilesNeedThePageEngineNotJustAnotherIndexFile() throws Exception {
        AssetManager assetManager = assetManager(INITIAL);
        db.upsertWikitudeKey("KEY");
        // The key, the tracking file and an index.html under the engine folder are not enough to
        // count as loaded.
        File root = new File(assetManager.getLocalRootPath());
        assertTrue(new File(root, "engine/viewer/v").mkdirs() && new File(root, "trackings").mkdirs());
        assertTrue(new File(root, "trackings/main.wtc").createNewFile() && new File(root, "engine/viewer/v/index.html").createNewFile());
        assertFalse(assetManager.areStartupFilesLoaded());

        // Adding the page package's index.html under webview/4, next to its js folder, makes the
        // startup files count as loaded.
        assertTrue(new File(root, "webview/4/js").mkdirs() && new File(root, "webview/4/index.html").createNewFile());
        assertTrue(assetManager.areStartupFilesLoaded());
    }

    @Test
    public void triggerWithNoShownAugmentationStoresNoSceneStringBuiltBefore() throws Exception {
        // The only augmentation points at an asset id that is not among the assets, so nothing is
        // shown.
        AssetManager assetManager = assetManager("{\"packageVersion\":\"0.1.0\",\"assets\":[],"
                + "\"augmentations\":[{\"type\":\"image\",\"uri\":\"gone\"}]}");
        // A scene string is built first for another scene, to tell whether that earlier result
        // reaches the stored one.
        assetManager.concatAugmentation(Collections.singletonList(new Augmentation("{}", 0, "s0", "Other")));

        assetManager.getTriggerResponse("p", "p", false).test().await().assertValue(r -> r.content.isEmpty());
        // The stored augmentation string for p is empty rather than the string built above.
        assertEquals("", db.getLocalAugmentation("p").getAugmentationString());
    }

    @Test
    public void specialEngineRecordedWithItsUrlButGoneFromDiskIsDownloadedAgain() throws Exception {
        // An engine record whose stored index path does not exist on disk.
        DownloadTask stored = new DownloadTask("http://h/v.zip", "engine//viewer", "v", 1);
        stored.setChangeDate(new Date());
        db.upsertSpecialAUEngine("viewer", "/gone/index.html", "", stored);

        // The same url in the response is not taken as already present, so exactly one download is
        // requested.
        assetManager("{\"specialAuEngine\":{\"id\":\"viewer\",\"queryParams\":\"\",\"url\":\"http://h/v.zip\",\"size\":1}}")
                .getTriggerResponse("p", "p", false).test().await();

        assertEquals(1, requested.size());
    }

    @Test
    public void testPageIsUnwrappedAndBringsItsTrackingFile() throws Exception {
        AssetManager assetManager = assetManager(INITIAL);
        // In TESTING mode the page sits under wonderpage, with a tracking file beside it.
        assetManager.setMode(AssetManagerMode.TESTING);

        List<WonderPageContent> contents = assetManager.parseTriggersResponse(
                "{\"wonderpage\":" + TRIGGER + ",\"tracking\":{\"url\":\"http://h/test.wtc\"}}");

        // The three scene contents come first, then one for the tracking file. That file goes to
        // trackings under the file name from its url.
        assertEquals(4, contents.size());
        DownloadTask tracking = contents.get(3).getDownloadTask();
        assertEquals("trackings|test.wtc|http://h/test.wtc",
                tracking.getDestinationFolder() + "|" + tracking.getFileName() + "|" + tracking.getUrl());
    }

    @Test
    public void localAugmentationFallbackNamesTargetAndDownloadErrorWhenNothingIsStored() {
        AssetManager assetManager = assetManager(INITIAL);

        // With nothing stored for the target, the message puts the target and then the download
        // error's message each under its own tag, on separate lines.
        assetManager.getLocalAugmentation("abc", new IOException("timeout")).test()
                .assertError(e -> e.getMessage().equals("[no-local-augmentation]:\nabc\n[download-error]:\ntimeout"));

        // Once a local augmentation is stored, the single-argument overload returns it as a
        // REGULAR result whose content is the stored string.
        db.upsertLocalAugmentation("abc", "{\"scenes\": []}", "p", "pid", "wp", "wpid", "c", 4, false, "");
        assetManager.getLocalAugmentation("abc").test()
                .assertValue(r -> r.responseType == TriggerResponseResult.Type.REGULAR && r.content.equals("{\"scenes\": []}"));
    }
}
