/*
 * Describes one file to fetch: its source URL, destination folder, file name and expected size. It
 * also holds progress, result text, status and change date, which downloading code fills in.
 * Equality, hashing and toString use only the URL, folder and file name, so two tasks with
 * different sizes or progress still count as equal. The shorter constructors set folder and name
 * to empty strings and size to -1.
 */
package rocks.innovation.wharprintlib.contentadmin;

import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class DownloadTask implements Cloneable {

    /**
     * The status stays null until setStatus is called.
     */
    public enum Status {
        success, error
    }

    private String mUrl;

    // size of the result file, -1 if unknown
    private int mSize;

    private String mDestinationFolder;

    private String mFileName;

    private int mProgress;

    private String mResult;

    private Status mStatus;

    private Date mChangeDate;

    /**
     * Tasks built this way all share the empty folder and name, so they are equal exactly when
     * their URLs match.
     */
    public DownloadTask(String url) {
        this(url, "", "");
    }

    public DownloadTask(String url, String destinationFolder, String fileName) {
        this(url, destinationFolder, fileName, -1);
    }

    public DownloadTask(String url, String destinationFolder, String fileName, int size) {
        super();
        mUrl = url;
        mDestinationFolder = destinationFolder;
        mFileName = fileName;
        mSize = size;
    }

    /**
     * The size of the file.
     * @return the size
     */
    public int getSize() {
        return mSize;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    /* ------------------------------------------------------------- */
    /* Getters and setters
    /* ------------------------------------------------------------- */

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setDestinationFolder(String destinationFolder) {
        this.mDestinationFolder = destinationFolder;
    }

    public String getDestinationFolder() {
        return mDestinationFolder;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFileNameNoExtension() {
        // FilenameUtils strips the last extension, for example "f123.mp4" becomes "f123".
        return FilenameUtils.removeExtension(mFileName);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    public void setChangeDate(Date d) {
        // Stores a copy, so later changes to the caller's Date do not reach this task; d must be
        // non-null.
        mChangeDate = new Date(d.getTime());
    }

    public Date getChangeDate() {
        // mChangeDate is null until setChangeDate runs, and then getTime throws; callers must set
        // the date first.
        return new Date(mChangeDate.getTime());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DownloadTask other = (DownloadTask) obj;

        // Expects the other task's URL, folder and name to be non-null, since equals is called on
        // each of them.
        return other.getUrl().equals( this.getUrl() )
                && other.getDestinationFolder().equals( this.getDestinationFolder() )
                && other.getFileName().equals( this.getFileName() );
    }

    @Override
    public int hashCode() {
        // Sums the same three fields that equals compares, so equal tasks get equal hashes.
        return mUrl.hashCode() + mDestinationFolder.hashCode()
                + mFileName.hashCode() + 1;
    }

    @Override
    public String toString() {
        return mUrl + " | " + mDestinationFolder + " | " + mFileName;
    }

    /**
     * See Cloneable.
     * Custom clone method
     * @return the clone
     * @throws CloneNotSupportedException if this class is not cloneable.
     */
    @Override
    public DownloadTask clone() throws CloneNotSupportedException {
        // Makes a shallow copy. The Date reference is shared, but setChangeDate stores a new Date
        // and getChangeDate returns a copy, so neither instance can change the shared date through
        // these methods.
        return (DownloadTask) super.clone();
    }
}
