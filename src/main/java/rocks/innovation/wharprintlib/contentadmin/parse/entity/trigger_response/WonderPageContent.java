/*
 * Holds one parsed unit of trigger-response content: an augmentation to show, a download task for
 * its file, a major version, and, for special content, an id and query parameters. The parsers
 * create an instance, fill it through setters and collect it in a list. Fields left unset stay
 * null or false, and the major version stays 1. Equality looks only at the augmentation, the
 * download task and the major version. Two special entries with different ids but equal download
 * tasks and versions therefore compare equal.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.entity.trigger_response;

import rocks.innovation.wharprintlib.contentadmin.Augmentation;
import rocks.innovation.wharprintlib.contentadmin.DownloadTask;

public class WonderPageContent {

    /**
     * Starts at 1 and keeps that value unless a parser sets it. Special-content entries and
     * tracking-file entries are never given another version, so they keep 1.
     */
    private int mMajorVersion = 1;
    
    private Augmentation mAugmentation;
    private DownloadTask mDownloadTask;

    private boolean mIsSpecialContent = false;
    private String mSpecialContentId;
    private String mSpecialContentQueryParams;
    
    public Augmentation getAugmentation() {
        return mAugmentation;
    }

    public void setAugmentation( Augmentation augmentation ) {
        mAugmentation = augmentation;
    }

    public DownloadTask getDownloadTask() {
        return mDownloadTask;
    }

    public void setDownloadTask( DownloadTask downloadTask ) {
        mDownloadTask = downloadTask;
    }

    public int getMajorVersion() {
        return mMajorVersion;
    }

    public void setMajorVersion( int majorVersion ) {
        mMajorVersion = majorVersion;
    }

    public void setIsSpecialContent( boolean isSpecialContent ) {
        mIsSpecialContent = isSpecialContent;
    }

    public boolean getIsSpecialContent() {
        return mIsSpecialContent;
    }

    public void setSpecialContentId( String specialContentId ) {
        mSpecialContentId = specialContentId;
    }

    public String getSpecialContentId() {
        return mSpecialContentId;
    }

    public void setSpecialContentQueryParams( String specialContentQueryParams ) {
        mSpecialContentQueryParams = specialContentQueryParams;
    }

    public String getSpecialContentQueryParams() {
        return mSpecialContentQueryParams;
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }

        if ( o == null ) {
            return false;
        }

        if ( getClass() != o.getClass() ) {
            return false;
        }

        WonderPageContent wonderPageContent = (WonderPageContent) o;

        boolean augmentationsAreEqual;

        // If this side's augmentation is null and the other side's is not, this goes to the false
        // branch. When this side is set, the result rests on Augmentation.equals.
        if ( ( mAugmentation != null ) || ( wonderPageContent.getAugmentation() != null ) ) {
            // at least one of them was set, so make sure they are equal
            if ( ( mAugmentation != null ) && ( mAugmentation.equals( wonderPageContent.getAugmentation() ) ) ) {
                augmentationsAreEqual = true;
            }
            else {
                augmentationsAreEqual = false;
            }
        }
        else {
            // both were null, so they are equal
            augmentationsAreEqual = true;
        }

        boolean downloadTasksAreEqual;

        if ( ( mDownloadTask != null ) || ( wonderPageContent.getDownloadTask() != null ) ) {
            // at least one of them was set, so make sure they are equal
            if ( ( mDownloadTask != null ) && ( mDownloadTask.equals( wonderPageContent.getDownloadTask() ) ) ) {
                downloadTasksAreEqual = true;
            }
            else {
                downloadTasksAreEqual = false;
            }
        }
        else {
            // both were null, so they are equal
            downloadTasksAreEqual = true;
        }

        boolean majorVersionsAreEqual = false;
        
        if ( mMajorVersion == wonderPageContent.getMajorVersion() ) {
        	majorVersionsAreEqual = true;
        }
        
        // they are the same if the augmentations, the download tasks and the major versions are the same
        return( augmentationsAreEqual && downloadTasksAreEqual && majorVersionsAreEqual );
    }

    @Override
    public int hashCode() {
        // Adds the two field hashes and then adds 1, so with both fields null the hash is 1. The
        // major version is left out, so entries that differ only in version share a hash.
        return ( ( mAugmentation != null ? mAugmentation.hashCode() : 0 )
                + ( mDownloadTask != null ? mDownloadTask.hashCode() : 0 ) + 1 );
    }

    @Override
    public String toString() {
        // Example: an augmentation whose text is A, a download task whose text is T and version 2
        // give "A | T | v: 2". With neither field set and version 1, the result is " | v: 1".
        String result = "";

        if ( mAugmentation != null ) {
            result += mAugmentation.toString();
        }

        if ( mDownloadTask != null ) {
            result += " | " + mDownloadTask.toString();
        }

        result += ( " | v: " + mMajorVersion );

        return ( result );
    }
}
