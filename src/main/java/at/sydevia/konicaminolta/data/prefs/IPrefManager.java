/*
 * Declares paired setters and getters for the app's stored values. These are legal and analytics
 * consent, work place mode, last trigger content, last work place target, model language and
 * whether the tutorial was shown.
 */
package at.sydevia.konicaminolta.data.prefs;

public interface IPrefManager {

    void setLegalConfirmed(boolean confirmed);

    boolean isLegalConfirmed();

    void setAnalyticsAllowed(boolean allowed);

    boolean areAnalyticsAllowed();

    void setSelectedWorkPlaceMode(String workPlace);

    String getSelectedWorkPlaceMode();

    void setLastTriggerContent(String content);

    String getLastTriggerContent();

    void setLastWorkPlaceTarget(String content);

    String getLastWorkPlaceTarget();

    void setModelLanguage(String language);

    String getModelLanguage();

    void setTutorialShown(boolean isShown);

    boolean isTutorialShown();
}
