/*
 * Turns raw byte counts from the download client into speed and percentage calls on a reporter.
 * The reporter is held through a WeakReference, so once it has been collected, updates are
 * silently dropped. The downloader's batch methods set the start time and total before
 * transferring.
 */
package rocks.innovation.wharprintlib.contentadmin;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ProgressListener implements IProgressListener{
    private WeakReference<IProgressReporter> mProgressReporter;
    private Date mLoadingStartTime;
    private long mTotalBytes = 0;
    private long mBytesRead = 0;

    public ProgressListener(IProgressReporter progressReporter) {
        mProgressReporter = new WeakReference<>(progressReporter);
        mLoadingStartTime = new Date();
    }

    @Override
    public void setStartTime(Date startDate) {
        mLoadingStartTime = startDate;
    }

    @Override
    public void setTotalBytes(long totalBytes) {
        mTotalBytes = totalBytes;
    }

    @Override
    public void update(long totalBytesRead, long bytesInStep, boolean done, int id) {
        IProgressReporter progressReporter = mProgressReporter.get();
        if (progressReporter != null && mLoadingStartTime != null) {
            Date now = new Date();
            // Speed is bytes per millisecond since the start, using the per-response running
            // total: 500,000 bytes after 1,000 ms gives 500.
            progressReporter.showSpeed((double) totalBytesRead / (now.getTime() - mLoadingStartTime.getTime()));
            // Progress is only reported when the total is known. It is a percentage summed over
            // all tasks: 2 MB read of 4 MB gives 50.
            if (mTotalBytes > 0) {
                // mBytesRead adds up the steps from all responses and persists across calls;
                // setTotalBytes and setStartTime do not reset it.
                mBytesRead += bytesInStep;
                progressReporter.showProgress(((double) mBytesRead) * 100 / mTotalBytes);
            }
        }
    }
}
