/*
 * Contract for the component that fetches DownloadTask files over HTTP and reports them as RxJava
 * streams. Fetches can be single tasks, task lists, raw GET addresses, or trigger responses paired
 * with their tasks. A progress listener and a language code can be attached.
 */
package rocks.innovation.wharprintlib.contentadmin;

import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.List;

public interface IDownloader {

    void setUp() throws Exception;

    boolean isFileAlreadyLocal(DownloadTask task);

    Observable<DownloadTask> httpGet(String address);

    Observable<DownloadTask> download(List<DownloadTask> tasks);

    Observable<DownloadTask> download(DownloadTask task);

    Observable<DownloadTask> httpGet(String address, boolean append);

    Observable<Pair<TriggerResponse, DownloadTask>> download(TriggerResponseTasks responsePair);

    void setProgressListener(IProgressListener listener);

    String getDestinationFolder();

    String getStringFromUrl(String address, boolean force, ObservableEmitter<? super DownloadTask> observableEmitter) throws IOException;

    void setLanguageCode(String lang);
}
