package rocks.innovation.wharprintlib.contentadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The downloader keeps every file inside its folder, and a failing file is retried three times,
 * two seconds apart, before it is reported as an error task.
 */
@RunWith(RobolectricTestRunner.class)
// The library on its own, without the app's Application.
@Config(application = Application.class)
public class IntDownloaderTest {

    // Never contacted: the paths are refused before any request.
    private static final String URL = "http://127.0.0.1:9/f.txt";

    private final IntDownloader downloader = new IntDownloader(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void refusesFoldersAndNamesOutsideItsFolder() throws Exception {
        File outside = new File(downloader.getDestinationFolder(), "../outside");
        File existingOutside = new File(downloader.getDestinationFolder(), "../existing.txt");
        assertTrue(existingOutside.createNewFile());

        downloader.download(new DownloadTask(URL, "../outside", "f.txt")).test()
                .assertError(e -> e.getMessage().equals("Invalid destination folder ../outside"));
        downloader.download(new DownloadTask(URL, "trackings", "../../f.txt")).test()
                .assertError(e -> e.getMessage().equals("Invalid file name ../../f.txt"));

        assertFalse(outside.exists());
        assertFalse(downloader.isFileAlreadyLocal(new DownloadTask(URL, "..", "existing.txt")));
    }

    @Test
    public void failingFileIsRetriedThreeTimesTwoSecondsApartThenReportedAsError() {
        TestScheduler scheduler = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);

        TestObserver<DownloadTask> observer = downloader
                .download(Collections.singletonList(new DownloadTask(URL, "../outside", "f.txt"))).test();

        scheduler.advanceTimeBy(3 * 2000 - 1, TimeUnit.MILLISECONDS);
        observer.assertNoValues();
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        observer.assertComplete();
        DownloadTask task = observer.values().get(0);
        assertEquals(DownloadTask.Status.error, task.getStatus());
        assertEquals("ERROR:java.io.IOException: Invalid destination folder ../outside", task.getResult());
    }
}
