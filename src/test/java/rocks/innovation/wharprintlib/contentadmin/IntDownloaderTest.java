/*
 * Runs the real downloader against local sockets and files. The tests cover the path rules applied
 * before any request, retry timing on a virtual clock, unpacking of a zip served over HTTP, and a
 * body shorter than its promised length. The retry test replaces the computation scheduler, so
 * tearDown resets the Rx plugins to keep the virtual clock out of later tests.
 */
package rocks.innovation.wharprintlib.contentadmin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.contentserver.ContentServer;

/**
 * The downloader keeps every file inside its folder, and a failing file is retried three times,
 * two seconds apart, before it is reported as an error task. A zip is unpacked into a folder of its
 * name; an archive that does not unpack, or a transfer cut off partway, is an error.
 */
@RunWith(RobolectricTestRunner.class)
// The library on its own, without the app's Application.
@Config(application = Application.class)
public class IntDownloaderTest {

    // Never contacted: the paths are refused before any request.
    private static final String URL = "http://127.0.0.1:9/f.txt";

    /**
     * getDestinationFolder is the root that every task's folder and file name are resolved
     * against.
     */
    private final IntDownloader downloader = new IntDownloader(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void refusesFoldersAndNamesOutsideItsFolder() throws Exception {
        // Two paths that step above the root: one must never be created, the other already exists.
        File outside = new File(downloader.getDestinationFolder(), "../outside");
        File existingOutside = new File(downloader.getDestinationFolder(), "../existing.txt");
        assertTrue(existingOutside.createNewFile());

        // A single-task download rejects a folder or file name that leaves the root, with a
        // message quoting the rejected value.
        downloader.download(new DownloadTask(URL, "../outside", "f.txt")).test()
                .assertError(e -> e.getMessage().equals("Invalid destination folder ../outside"));
        downloader.download(new DownloadTask(URL, "trackings", "../../f.txt")).test()
                .assertError(e -> e.getMessage().equals("Invalid file name ../../f.txt"));

        assertFalse(outside.exists());
        // A file that exists outside the root is still not reported as already local.
        assertFalse(downloader.isFileAlreadyLocal(new DownloadTask(URL, "..", "existing.txt")));
    }

    @Test
    public void failingFileIsRetriedThreeTimesTwoSecondsApartThenReportedAsError() {
        TestScheduler scheduler = new TestScheduler();
        // Rx time operators on the computation scheduler now run on this virtual clock, so waits
        // pass only when the clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);

        // The list overload reports a failure as a task with error status and still completes.
        TestObserver<DownloadTask> observer = downloader
                .download(Collections.singletonList(new DownloadTask(URL, "../outside", "f.txt"))).test();

        // Three retries two seconds apart take 6000 ms. At 5999 ms nothing has been emitted, and
        // one more millisecond brings the error task and completion.
        scheduler.advanceTimeBy(3 * 2000 - 1, TimeUnit.MILLISECONDS);
        observer.assertNoValues();
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        observer.assertComplete();
        DownloadTask task = observer.values().get(0);
        assertEquals(DownloadTask.Status.error, task.getStatus());
        // The result holds ERROR: followed by the exception's toString.
        assertEquals("ERROR:java.io.IOException: Invalid destination folder ../outside", task.getResult());
    }

    @Test
    public void zipIsUnpackedIntoAFolderOfItsNameAndABrokenOneIsAnError() throws Exception {
        File content = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(content, "model.zip");
        // The zip holds a file, then its folder's entry after it, then a nested folder whose
        // parent has no entry. Unpacking must therefore create folders as it meets them and accept
        // one that already exists.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("js/app.js"));
            out.write("app".getBytes());
            // A folder's entry after a file in it, and a nested folder without its parent's entry.
            out.putNextEntry(new ZipEntry("js/"));
            out.putNextEntry(new ZipEntry("a/b/"));
        }
        // Only the first 40 bytes of the same zip, giving an archive that cannot be unpacked.
        Files.write(new File(content, "broken.zip").toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 40));
        // The content server serves the cache folder under /files/ on a free port picked by
        // passing 0.
        ContentServer server = ContentServer.start(0, "key", content);
        try {
            String files = "http://127.0.0.1:" + server.port() + "/files/";
            // A task named my model.zip in folder three unpacks into three/my model, the name
            // without .zip. Its result is that folder's absolute path.
            DownloadTask task = downloader.download(new DownloadTask(files + "model.zip", "three", "my model.zip")).blockingFirst();

            File folder = new File(downloader.getDestinationFolder(), "three/my model");
            assertEquals(folder.getAbsolutePath(), task.getResult());
            assertArrayEquals("app".getBytes(), Files.readAllBytes(new File(folder, "js/app.js").toPath()));
            assertTrue(new File(folder, "a/b").isDirectory());
            // The zip itself is gone after unpacking.
            assertFalse(new File(folder.getParent(), "my model.zip").exists());
            downloader.download(new DownloadTask(files + "broken.zip", "three", "broken.zip")).test()
                    .assertError(IOException.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void transferCutOffPartwayLeavesNoFile() throws Exception {
        // A one-connection loopback server reads the request headers up to the blank line. It then
        // promises 100 bytes, sends 3 and closes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nabc".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            // The short body fails the download with an IOException, and no partial file is left
            // under files.
            downloader.download(new DownloadTask("http://127.0.0.1:" + server.getLocalPort() + "/f.txt", "files", "f.txt"))
                    .test().assertError(IOException.class);
        }
        assertFalse(new File(downloader.getDestinationFolder(), "files/f.txt").exists());
    }
}
