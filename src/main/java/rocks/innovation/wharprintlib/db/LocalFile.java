/*
 * Plain value holder for one row of either the downloaded-files table or the augmentations table.
 * Each factory fills only the fields its source has: a file object gets local path and URL, and an
 * augmentation object gets target name and augmentation text. The other fields stay null.
 */
package rocks.innovation.wharprintlib.db;

import android.database.Cursor;

import java.util.Date;

import rocks.innovation.wharprintlib.contentadmin.DownloadTask;

public class LocalFile {
    private String mLocalPath;
    private String mUrl;
    /**
     * The setter and the getter each make a new Date, so no caller shares this instance. No
     * factory here sets it, so getChanged throws NullPointerException until setChanged has been
     * called.
     */
    private Date mChanged;
    private String mTargetName;
    private String mAugmentation;

    /**
     * Takes the task's result as the local path; the change date is not carried over.
     */
    public static LocalFile fromDownloadTask(DownloadTask downloadTask) {
        LocalFile localFile = new LocalFile();
        localFile.setLocalPath(downloadTask.getResult());
        localFile.setUrl(downloadTask.getUrl());
        return localFile;
    }

    /**
     * Reads only the cursor's current row and never moves the cursor. The table name picks which
     * pair of columns is read, and a name matching no case gives an object with every field null.
     */
    public static LocalFile fromCursor(String tableName, Cursor cursor) {
        LocalFile localFile = new LocalFile();

        // A null tableName throws NullPointerException here, since a switch on a String
        // dereferences it.
        switch (tableName) {
            case LocalFilesDbSchema.LocalFilesTable.NAME:
                // getColumnIndex returns -1 for a column the query did not select, where
                // getColumnIndexOrThrow would throw instead.
                localFile.setLocalPath(cursor.getString(cursor.getColumnIndex(LocalFilesDbSchema.LocalFilesTable.Cols.LOCAL_PATH)));
                localFile.setUrl(cursor.getString(cursor.getColumnIndex(LocalFilesDbSchema.LocalFilesTable.Cols.URL)));
                break;
            case LocalFilesDbSchema.LocalAugmentationsTable.NAME:
                localFile.setTargetName(cursor.getString(cursor.getColumnIndex(LocalFilesDbSchema.LocalAugmentationsTable.Cols.TARGET_NAME)));
                localFile.setAugmentation(cursor.getString(cursor.getColumnIndex(LocalFilesDbSchema.LocalAugmentationsTable.Cols.AUGMENTATION)));
                break;
        }

        return localFile;
    }


    public static LocalFile fromAugmentation(String targetName, String augmentation     ) {
        LocalFile localFile = new LocalFile();
        localFile.setTargetName(targetName);
        localFile.setAugmentation(augmentation);

        return localFile;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Date getChanged() {
        return new Date(mChanged.getTime());
    }

    public void setChanged(Date changed) {
        this.mChanged = new Date(changed.getTime());
    }

    public String getTargetName() {
        return mTargetName;
    }

    public void setTargetName(String mTargetName) {
        this.mTargetName = mTargetName;
    }

    public String getAugmentation() {
        return mAugmentation;
    }

    public void setAugmentation(String mAugmentation) {
        this.mAugmentation = mAugmentation;
    }
}
