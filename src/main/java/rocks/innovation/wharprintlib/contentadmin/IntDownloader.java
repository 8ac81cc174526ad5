/*
 * Downloads remote files and text over one shared OkHttp client and returns each transfer as an
 * RxJava Observable of DownloadTask results. The public download methods first prepare the client,
 * which is built once and then has its interceptor's progress listener swapped on every call. They
 * then run downloadFile per task, which keeps the target inside the private base folder, streams
 * the body to disk and unpacks zip archives in place. Batch downloads run at most three at a time,
 * are retried through RetryWithDelay, and turn a final failure into an error-status task so the
 * other tasks continue. Text fetches go through getStringFromUrl, optionally with the API key and
 * language headers.
 */
package rocks.innovation.wharprintlib.contentadmin;

import android.app.Application;
import android.content.Context;
import android.webkit.MimeTypeMap;

import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.apache.commons.io.FilenameUtils;

import rocks.innovation.wharprintlib.BuildConfig;
import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.RetryWithDelay;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.ZipUtils;

public class IntDownloader implements IDownloader {
    private static final String TAG = "IntDownloader";
    /**
     * Passed as flatMap's maxConcurrency in both batch downloads, so no more than three inner
     * downloads are subscribed at once.
     */
    private static final int mConcurrentDownloads = 3;
    /**
     * Retry count and delay are handed to RetryWithDelay for batch downloads and httpGet; the
     * single-task download has no retry.
     */
    private static final int mRetryDelay = 2000;
    private static final int mRetries = 3;
    /**
     * Built on first use by initClient and reused for every request afterwards; downloadFile
     * relies on one of the download methods having built it first.
     */
    private OkHttpClient mClient;
    private String mDestinationFolder;
    /**
     * Comes from Context.getDir, which creates the private folder if it is missing; its absolute
     * path in mDestinationFolder is the root that every containment check measures against.
     */
    private File mDestinationFile;
    private ProgressInterceptor mProgressInterceptor;
    /**
     * When set, the caller's listener is installed on the client; when null, each call builds a
     * logging-only listener through initClient(int, long).
     */
    private IProgressListener mProgressListener;
    private SharedPreferencesUtils mLibPrefs;
    /**
     * Read only as the Accept-Language value when AssetManager is in TESTING mode.
     */
    private String languageCode = "en"; // default is english

    @Inject
    public IntDownloader(Application application) {
        Context context = application.getApplicationContext();
        mLibPrefs = new SharedPreferencesUtils(application);
        mDestinationFile = context.getDir("wh_files", Context.MODE_PRIVATE);
        mDestinationFolder = mDestinationFile.getAbsolutePath();
        // Installs a process-wide RxJava error handler, so errors RxJava cannot deliver are logged
        // here instead of going to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> Log.e(TAG, throwable.getMessage(), throwable));
    }

    @Override
    public void setProgressListener(IProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void setLanguageCode(String code) {
        languageCode = code;
    }

    /**
     * Builds a listener that only logs an overall percentage, then installs it; noOfFiles sets the
     * smallest divisor, so tasks that have not reported yet still pull the average down.
     */
    private void initClient(int noOfFiles, long totalBytes) {
        IProgressListener listener = new IProgressListener() {
            // Keyed by the taskIdx that the response body sends (its hashCode), so each response
            // keeps only its latest value, and repeated reports overwrite rather than add.
            private ConcurrentHashMap<Integer, Float> totals = new ConcurrentHashMap<>(); // (task index)percentage[0..100]
            private long mTotalBytes = 0;

            @Override
            public void setStartTime(Date startDate) {

            }

            @Override
            public void setTotalBytes(long totalBytes) {
                mTotalBytes = totalBytes;
            }

            @Override
            public void update(long totalBytesRead, long bytesInStep, boolean done, int taskIdx) {
                float percent;
                if (bytesInStep < 0) { // assume done on negative step size
                    percent = 100.0f;
                } else {
                    totals.put(taskIdx, (float) (totalBytesRead * 100L) / bytesInStep);
                    float sum = 0.0f;
                    Iterator<Map.Entry<Integer, Float>> iterator = totals.entrySet().iterator();
                    while (iterator.hasNext()) {
                        sum += iterator.next().getValue();
                    }
                    // Averages over the larger of noOfFiles and the number of keys seen; for
                    // example noOfFiles=3 with entries 100 and 50 gives 150/3 = 50.
                    percent = sum / (noOfFiles >= totals.size() ? noOfFiles : totals.size());
                }
                Log.d(TAG, String.format(Locale.US, "#### %f%% done , noOfFiles=%d, hash size = %d%n", percent, noOfFiles, totals.size()));
            }
        };
        listener.setTotalBytes(totalBytes);
        initClient(listener);
    }

    /**
     * Creates the client only once; later calls only replace the listener on the existing
     * interceptor. Bodies already wrapped keep the listener they were built with, and only
     * responses started after the swap report to the new one.
     */
    private void initClient(IProgressListener listener) {
        if (mClient == null) {
            mProgressInterceptor = new ProgressInterceptor(listener);
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addNetworkInterceptor(mProgressInterceptor)
                    .build();
        } else {
            mProgressInterceptor.setProgressListener(listener);
        }
    }

    @Override
    public void setUp() throws Exception {
        mDestinationFolder = mDestinationFile.getAbsolutePath();
        File file = new File(mDestinationFolder);

        if (!file.exists()) {
            boolean success = file.mkdirs();
            Log.i(TAG, ">>> mkdir " + mDestinationFolder);
            Log.i(TAG, ">>> mkdir Thread Name: " + Thread.currentThread().getName());

            if (!success) {
                Log.e(TAG, ">>> mkdir error creating folder " + mDestinationFolder);
                throw new Exception(">>> mkdir error creating folder " + mDestinationFolder);
            }
        }
    }

    @Override
    public String getDestinationFolder() {
        return mDestinationFolder;
    }

    @Override
    public Observable<DownloadTask> download(final DownloadTask task) {
        if (mProgressListener != null) {
            initClient(mProgressListener);
        } else {
            // Without a caller listener, progress is logged for one file, with this task's size as
            // the total.
            initClient(1, task.getSize());
        }
        return Observable.fromCallable(() -> downloadFile(task));
    }

    @Override
    public boolean isFileAlreadyLocal(DownloadTask task) {
        String fileName = task.getFileName();
        if (fileName.endsWith(".zip")) { // zips are stored unpacked under the name without extension
            fileName = task.getFileNameNoExtension();
        }
        // With no folder, downloadFile saves the file in the base folder itself.
        String destinationRelativePath = task.getDestinationFolder() == null ? fileName : task.getDestinationFolder() + File.separator + fileName;
        String destinationAbsolutePath = mDestinationFolder + File.separator + destinationRelativePath;
        File file = new File(destinationAbsolutePath);
        if (!isInsideDestination(file)) {
            return false;
        }
        return file.exists();
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
     * separator stops a sibling such as "app_wh_files2" from passing as inside "app_wh_files". For
     * example, base /x/app_wh_files with target /x/app_wh_files/a/../../y resolves to /x/y and is
     * rejected. An IOException during resolution counts as outside.
     */
    private boolean isInsideDestination(File target) {
        try {
            String basePath = new File(mDestinationFolder).getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Observable<DownloadTask> download(List<DownloadTask> downloadTasks) {
        // Sizes are summed before any transfer, so the listener's total covers the whole batch.
        long totalBytes = 0;
        for (DownloadTask task : downloadTasks) {
            totalBytes += task.getSize();
        }

        if (mProgressListener != null) {
            mProgressListener.setTotalBytes(totalBytes);
            // The start time is reset per batch, so the speed the listener reports is measured
            // from this point.
            mProgressListener.setStartTime(new Date());
            initClient(mProgressListener);
        } else {
            initClient(downloadTasks.size(), totalBytes);
        }

        // flatMap emits results in completion order, not list order, with at most
        // mConcurrentDownloads inner Observables active at once.
        return Observable.fromIterable(downloadTasks)
                .flatMap(item -> Observable.fromCallable(() -> {
                            try {
                                return downloadFile(item);
                            } catch (Exception e) {
                                // Exceptions.propagate rethrows runtime exceptions as they are and
                                // wraps checked ones in a RuntimeException.
                                throw Exceptions.propagate(e);
                            }
                        })
                        .retryWhen(new RetryWithDelay(mRetries, mRetryDelay))
                        .onErrorReturn(e -> {
                            Log.e(TAG, "error downloading: " + item.getUrl() + "\n" + e.getMessage(), e);
                            DownloadTask task = new DownloadTask(item.getUrl(), item.getDestinationFolder(), item.getFileName());
                            task.setResult("ERROR:" + e.getMessage());
                            task.setStatus(DownloadTask.Status.error);
                            return task;
                        })
                , mConcurrentDownloads);
    }

    @Override
    public Observable<Pair<TriggerResponse, DownloadTask>> download(TriggerResponseTasks triggerResponseTasks) {
        long totalBytes = 0;
        for (DownloadTask task : triggerResponseTasks.getDownloadTasks()) {
            totalBytes += task.getSize();
        }

        if (mProgressListener != null) {
            mProgressListener.setTotalBytes(totalBytes);
            mProgressListener.setStartTime(new Date());
            initClient(mProgressListener);
        } else {
            initClient(triggerResponseTasks.getDownloadTasks().size(), totalBytes);
        }

        return Observable.fromIterable(triggerResponseTasks.getDownloadTasks())
                .flatMap(item -> Observable.fromCallable(() -> {
                            try {
                                DownloadTask task = downloadFile(item);
                                return Pair.create(triggerResponseTasks.getContent(), task);
                            } catch (Exception e) {
                                throw Exceptions.propagate(e);
                            }
                        })
                                .retryWhen(new RetryWithDelay(mRetries, mRetryDelay))
                                .onErrorReturn(e -> {
                                    DownloadTask task = new DownloadTask(item.getUrl(), item.getDestinationFolder(), item.getFileName());
                                    task.setResult("ERROR:" + e.getMessage());
                                    task.setStatus(DownloadTask.Status.error);
                                    Log.e(TAG, "error downloading " + item.getUrl(), e);
                                    return Pair.create(triggerResponseTasks.getContent(), task);
                                })
                        , mConcurrentDownloads);
    }

    @Override
    public Observable<DownloadTask> httpGet(String url, boolean addAssetsHttpHeaders) {
        return Observable.fromCallable(() -> {
                    printThreadId("httpGet");
                    return getStringFromUrl(url, addAssetsHttpHeaders, null);
                }).map(s -> {
                    DownloadTask task = new DownloadTask(url);
                    if (s.isEmpty()) {
                        task.setStatus(DownloadTask.Status.error);
                        task.setResult("ERROR: unable to reach:" + url);
                    } else {
                        task.setResult(s);
                        task.setStatus(DownloadTask.Status.success);
                    }
                    return task;
                })
                .retryWhen(new RetryWithDelay(mRetries, mRetryDelay))
                .onErrorReturn(e -> {
                    DownloadTask task = new DownloadTask(url);
                    task.setResult("ERROR: unable to reach:" + url);
                    task.setStatus(DownloadTask.Status.error);
                    Log.e(TAG, "error downloading " + url, e);
                    return task;
                });
    }

    @Override
    public Observable<DownloadTask> httpGet(String url) {
        return httpGet(url, false);
    }

    /**
     * Steps run in order: ensure the base folder, validate and create the destination folder,
     * validate the final file path, download, then unzip. Both path checks run before anything is
     * written, so a folder or file name whose ".." leaves the base is rejected with IOException.
     */
    private DownloadTask downloadFile(final DownloadTask task) throws Exception {
        printThreadId("downloadFile");
        File file;
        setUp();
        // A null or an empty folder both mean the file is saved directly in the base folder.
        if (task.getDestinationFolder() != null && !task.getDestinationFolder().isEmpty()) {
            // we have a destination folder, construct full path
            File dfolder = new File(mDestinationFolder, task.getDestinationFolder());
            if (!isInsideDestination(dfolder)) {
                throw new IOException("Invalid destination folder " + task.getDestinationFolder());
            }
            if (!dfolder.exists()) {
                boolean success = dfolder.mkdirs();
                Log.i(TAG, ">>> mkdir " + dfolder.toString());
                Log.i(TAG, ">>> mkdir Thread Name: " + Thread.currentThread().getName());
                if (!success) {
                    throw new IOException("Unable to create " + dfolder.toString());
                }
            }
            file = new File(dfolder, task.getFileName());
        } else // no destination folder given, construct a destination path
        {
            file = new File(mDestinationFolder, task.getFileName());
        }
        if (!isInsideDestination(file)) {
            throw new IOException("Invalid file name " + task.getFileName());
        }
        Log.i(TAG, "### Saving file into : " + file.getPath());
        Log.i(TAG, "### loading from : " + task.getUrl());
        Log.i(TAG, "### download File Thread Name: " + Thread.currentThread().getName());
        URL url = new URL(task.getUrl());

        try {
            getFileFromUrl(url, file);
            // Zip detection goes by file extension through MimeTypeMap, not by the file's content.
            if (isFileZip(file)) {
                // file is zip, unzip now

                String unzipDestinationFolder = FilenameUtils.normalize(file.getParent() + File.separator + task.getFileNameNoExtension() + File.separator);
                if (unzipDestinationFolder == null || !isInsideDestination(new File(unzipDestinationFolder))) {
                    throw new IOException("Invalid unzip destination for " + task.getFileName());
                }
                String zipFilepath = file.getAbsolutePath();
                boolean ok = ZipUtils.unzip(zipFilepath, unzipDestinationFolder);
                if (!ok) {
                    throw new IOException("unable to unzip file at " + zipFilepath);
                }
                // The archive is removed only after a successful unzip; a failed delete is logged
                // and does not fail the task.
                ok = file.delete();
                if (!ok) {
                    Log.e(TAG, "unable to delete " + file.getPath(), new Exception("unable to delete " + file.getPath()));
                }
                // The task's file name is changed to match the unpacked folder, which is the name
                // isFileAlreadyLocal looks for.
                task.setFileName(task.getFileNameNoExtension());
                // The result names the unpacked folder, not the deleted archive.
                file = new File(unzipDestinationFolder);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // Logged here and rethrown unchanged, so retry and error mapping stay with the
            // Observable chains.
            throw e;
        }
        task.setResult(file.getAbsolutePath());
        task.setStatus(DownloadTask.Status.success);
        Log.i(TAG, "### File saved into into : " + file.getAbsolutePath());
        return task;
    }

    private Request getRequestWithHeaders(URL url) {
        // The API key comes from ConfigConstants and is sent as an "Api-Key" Authorization value.
        String clientToken = "Api-Key " + ConfigConstants.API_KEY;
        String selectedLanguage = mLibPrefs.retrieveSelectedLanguage();
        ArrayList<String> availableLangs = mLibPrefs.retrieveAvailableLanguages();

        // Language fallback order: the stored choice if it is set and available, else the device
        // language if available, else the stored default. For example, stored "noLanguageSelected"
        // with device "de" and available [en, fr] gives the stored default.
        if (selectedLanguage.equalsIgnoreCase("noLanguageSelected") || !availableLangs.contains(selectedLanguage)) {
            // Current language isn't set by the user
            selectedLanguage = Locale.getDefault().getLanguage();
            if (!availableLangs.contains(selectedLanguage)) {
                // User default language isn't available on the project
                selectedLanguage = mLibPrefs.retrieveDefaultLanguage();
            }
        }
        // TESTING mode overrides all of the above with the value from setLanguageCode.
        if (AssetManager.getCurrentMode() == AssetManagerMode.TESTING) {
            selectedLanguage = languageCode;
        }

        // lang has to be non-null!
        if (selectedLanguage == null) {
            selectedLanguage = "en";
        }

        return new Request.Builder()
                .url(url)
                .addHeader("Authorization", clientToken)
                .addHeader("Accept-Language", selectedLanguage)
                .addHeader("client-platform", "android")
                .addHeader("client-version", ConfigConstants.WHARPRINT_VERSION)
                .addHeader("api-version", BuildConfig.apiVersion)
                .build();
    }

    @Override
    public String getStringFromUrl(String strUrl, boolean addAssetsHttpHeaders, ObservableEmitter<? super DownloadTask> emitter) throws IOException {
        if (mProgressListener != null) {
            initClient(mProgressListener);
        } else {
            initClient(1, 0);
        }
        URL url = new URL(strUrl);
        try {
            Request request;
            if (addAssetsHttpHeaders) {
                request = getRequestWithHeaders(url);
            } else {
                request = new Request.Builder().url(url).build();
            }

            Response response = mClient.newCall(request).execute();
            if ((response.body() != null) && response.isSuccessful()) {
                // string() reads the whole body into memory and closes it.
                return response.body().string();
            } else {
                response.close();
                return "";
            }
        } catch (InterruptedIOException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException("Server " + strUrl + " is not reachable " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException("Server " + strUrl + " is not reachable " + e.getMessage());
        }
    }

    /**
     * Sends a plain request without the asset headers. Any failure, a non-2xx status included, is
     * logged and replaced by an IOException that carries only the URL, so callers see the same
     * message whatever the cause.
     */
    private void getFileFromUrl(URL url, File file) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Failed to download file: " + response);
            }

            // Okio.sink(file) truncates an existing file. A missing body leaves the file empty. A
            // transfer that fails partway deletes the partial file.
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                if (response.body() != null)
                    sink.writeAll(response.body().source());
            } catch (IOException e) {
                file.delete();
                throw e;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IOException("Failed to download file: " + url.toString());
        }
    }

    /**
     * For example "pack.ZIP" gives "zip", then "application/zip", then true; an unknown or missing
     * extension gives a null MIME type and false.
     */
    private boolean isFileZip(File file) {
        String extension = FilenameUtils.getExtension(file.getName());
        boolean isZip = false;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimetype = mime.getMimeTypeFromExtension(extension.toLowerCase());
            if (mimetype != null && mimetype.contains("zip")) {
                // File is zip, needs to be handled
                isZip = true;
            }
        }
        return isZip;
    }

    private void printThreadId(String callingMethod) {
        Log.d(TAG, "!!!!" + callingMethod + " Thread ID: " + Thread.currentThread());
    }

    /**
     * Wraps a response body so that every read from its source reports progress; content type and
     * length pass through unchanged.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody mResponseBody;
        private IProgressListener mProgressListener;
        private BufferedSource mBufferedSource;

        ProgressResponseBody(ResponseBody responseBody, IProgressListener progressListener) {
            mResponseBody = responseBody;
            this.mProgressListener = progressListener;
        }

        public void setProgressListener(IProgressListener progressListener) {
            mProgressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return mResponseBody.contentType();
        }

        @Override
        public long contentLength() {
            return mResponseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls share one stream and one running
            // byte count.
            if (mBufferedSource == null) {
                mBufferedSource = Okio.buffer(source(mResponseBody.source()));
            }
            return mBufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The body's hashCode serves as the task key, so listeners that group by it
                    // track each response separately.
                    int taskIdx = ProgressResponseBody.this.hashCode();
                    // End of stream (-1) is reported as a step of 0 with done=true, so running
                    // totals are never reduced.
                    long bytesInStep = bytesRead != -1 ? bytesRead : 0;
                    totalBytesRead += bytesInStep;
                    mProgressListener.update(totalBytesRead, bytesInStep, bytesRead == -1, taskIdx);
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Registered as a network interceptor, so it wraps the body of each response that comes off
     * the network; the listener in force at that moment is fixed into that body.
     */
    private class ProgressInterceptor implements Interceptor {

        private IProgressListener mProgressListener;

        public ProgressInterceptor(IProgressListener progressListener) {
            mProgressListener = progressListener;
        }

        public void setProgressListener(IProgressListener progressListener) {
            mProgressListener = progressListener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), mProgressListener))
                    .build();
        }
    }

}
