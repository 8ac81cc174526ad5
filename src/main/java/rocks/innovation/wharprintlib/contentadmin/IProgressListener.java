/*
 * Receives download progress: the start time, the total byte count, then per-step byte updates
 * with a done flag and task index.
 */
package rocks.innovation.wharprintlib.contentadmin;

import java.util.Date;

public interface IProgressListener {

    void setStartTime(Date start);

    void setTotalBytes(long totalBytes);

    void update(long totalBytesRead, long bytesInStep, boolean done, int taskIdx);
}
