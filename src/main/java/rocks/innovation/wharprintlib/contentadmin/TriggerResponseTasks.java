/*
 * Bundles a TriggerResponse with a list of DownloadTask objects so both travel together. The
 * constructor sets both, and each setter replaces one reference with the given object itself, not
 * a copy.
 */
package rocks.innovation.wharprintlib.contentadmin;

import java.util.List;

public class TriggerResponseTasks {
    private TriggerResponse mContent;
    private List<DownloadTask> mTasks;

    public TriggerResponseTasks(TriggerResponse mContent, List<DownloadTask> mTasks) {
        this.mContent = mContent;
        this.mTasks = mTasks;
    }

    public TriggerResponse getContent() {
        return mContent;
    }

    public void setContent(TriggerResponse mContent) {
        this.mContent = mContent;
    }

    public List<DownloadTask> getDownloadTasks() {
        return mTasks;
    }

    public void setDownloadTasks(List<DownloadTask> mTasks) {
        this.mTasks = mTasks;
    }
}
