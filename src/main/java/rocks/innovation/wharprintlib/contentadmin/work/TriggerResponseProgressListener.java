package rocks.innovation.wharprintlib.contentadmin.work;

import java.lang.ref.WeakReference;
import java.util.Date;

import rocks.innovation.wharprintlib.contentadmin.IProgressListener;
import rocks.innovation.wharprintlib.contentadmin.IProgressReporter;
import rocks.innovation.wharprintlib.util.Log;

/**
 * Holds the reporter through a weak reference so this listener does not keep it alive. Once the
 * reporter has been collected, update does nothing.
 */
public final class TriggerResponseProgressListener implements IProgressListener {
    private WeakReference<IProgressReporter> progressReporter;
    private long totalBytes = 0;

    private long startTime = 0;

    private volatile float totalBytesDownloaded = 0;

    private static final String TAG = TriggerResponseProgressListener.class.getSimpleName();

    public TriggerResponseProgressListener(IProgressReporter reporter) {
        progressReporter = new WeakReference<>(reporter);
    }

    @Override
    public void setStartTime(Date startTime) {
        if (startTime != null) {
            this.startTime = startTime.getTime();
        } else {
            this.startTime = new Date().getTime();
        }
    }

    @Override
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public synchronized void update(long totalBytesRead, long bytesInStep, boolean done, int taskNumber) {
        IProgressReporter reporter = this.progressReporter.get();
        if (reporter != null) {
            Date now = new Date();

            long diff = now.getTime() - startTime;

            // Speed is in bytes per millisecond. If diff is 0, the floating-point division gives
            // Infinity (or NaN when totalBytesRead is also 0) instead of throwing.
            double speed = (double)totalBytesRead / (double)diff;
            Log.d(TAG, String.format("speed=%s startTime=%s diff=%s", speed, startTime, diff));
            reporter.showSpeed(speed);

            // Progress is reported only when a positive total is known. This also keeps the
            // division below from dividing by zero.
            if (totalBytes > 0) {
                // Progress adds up bytesInStep over every call. For example, with totalBytes
                // 400, calls of 100 and 150 give 62.5, and anything at or past 400 is clamped to
                // 100.
                totalBytesDownloaded += bytesInStep;
                float progress = (totalBytesDownloaded >= totalBytes) ? 100f : (totalBytesDownloaded * 100f / (float) totalBytes);

                Log.d(TAG, "progress=" + progress);
                reporter.showProgress(progress);
            }
        }
    }
}
