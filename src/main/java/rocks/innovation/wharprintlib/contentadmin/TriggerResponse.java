/*
 * Holds the parts of a content-admin reply to a trigger request: a list of augmentations, a raw
 * augmentation string, analytics parameters, and three strings that describe a special engine (id,
 * path and query parameters). Each field is written only by its own setter and read back unchanged
 * by its getter, with no checks or defaults, so any getter returns null until its setter has run.
 * A few accessors are package-private, so only code in this package can read the augmentation
 * string or analytics parameters, or set the engine id.
 */
package rocks.innovation.wharprintlib.contentadmin;

import java.util.List;

import rocks.innovation.wharprintlib.contentadmin.parse.entity.analytics.AnalyticsParams;

/**
 * The response returned by the ContentAdmin API on a TriggerRequest.
 */
public class TriggerResponse {

    /**
     * The setter stores the caller's list reference itself, so later changes to that list show up
     * here.
     */
    private List<Augmentation> mContent;
    private String mAugmentationString;
    private AnalyticsParams mAnalyticsParams;
    private String mSpecialAUEngineId;
    private String mSpecialAUEnginePath;
    private String mSpecialAUEngineQueryParams;

    // Getters

    public List<Augmentation> getContent() {
        return mContent;
    }

    String getAugmentationString() {
        return mAugmentationString;
    }

    AnalyticsParams getAnalyticsParams() {
        return mAnalyticsParams;
    }

    public String getSpecialAUEngineId() {
        return mSpecialAUEngineId;
    }

    public String getSpecialAUEnginePath() {
        return mSpecialAUEnginePath;
    }

    public String getSpecialAUEngineQueryParams() {
        return mSpecialAUEngineQueryParams;
    }

    // Setters
    public void setContent(List<Augmentation> mContent) {
        this.mContent = mContent;
    }

    public void setAugmentationString(String mAugmentationString) {
        this.mAugmentationString = mAugmentationString;
    }

    public void setAnalyticsParams(AnalyticsParams mAnalyticsParams) {
        this.mAnalyticsParams = mAnalyticsParams;
    }

    void setSpecialAUEngineId(String mSpecialAUEngineId) {
        this.mSpecialAUEngineId = mSpecialAUEngineId;
    }

    public void setSpecialAUEnginePath(String mSpecialAUEnginePath) {
        this.mSpecialAUEnginePath = mSpecialAUEnginePath;
    }

    public void setSpecialAUEngineQueryParams(String mSpecialAUEngineQueryParams) {
        this.mSpecialAUEngineQueryParams = mSpecialAUEngineQueryParams;
    }
}
