/*
 * Wraps the results of a batch of content provider operations. isSuccess is true only when at
 * least one result exists, so a null array and an empty array both count as failure.
 */
package rocks.innovation.wharprintlib.ui.scan.provider.contact;

import android.content.ContentProviderResult;

public final class ContactResult {

    private ContentProviderResult[] contentProviderResults;

    public static ContactResult createEmptyInstance() {
        return new ContactResult(null);
    }

    public ContactResult(ContentProviderResult[] contentProviderResult) {
        this.contentProviderResults = contentProviderResult;
    }

    public boolean isSuccess() {
        return contentProviderResults != null && contentProviderResults.length > 0;
    }
}
