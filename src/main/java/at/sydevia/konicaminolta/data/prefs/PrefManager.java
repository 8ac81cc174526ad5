/*
 * Stores the IPrefManager values in one private SharedPreferences file, each under its own fixed
 * key. Every setter writes through the single editor created in the constructor and commits at
 * once. Every getter reads the preferences object directly, with a fixed default.
 */
package at.sydevia.konicaminolta.data.prefs;

import android.app.Application;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class PrefManager implements IPrefManager {
    private SharedPreferences preferences;
    /**
     * One editor is reused by every setter for the object's whole life. Each setter commits right
     * after its put, so no change is left waiting in the editor between calls.
     */
    private SharedPreferences.Editor editor;

    private static final String PREF_NAME = "km-wonderHUB-welcome";
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    private static final int PRIVATE_MODE = 0;

    private static final String ARE_ANALYTICS_ALLOWED = "ARE_ANALYTICS_ALLOWED";
    private static final String IS_LEGAL_CONFIRMED = "IS_LEGAL_CONFIRMED";
    private static final String WORK_PLACE_MODE = "WORK_PLACE_MODE";
    private static final String IS_TUTORIAL_SHOWN = "IS_TUTORIAL_SHOWN";
    private static final String LAST_TRIGGER_CONTENT = "LAST_TRIGGER_CONTENT";
    private static final String LAST_WORK_PLACE_TARGET = "LAST_WORK_PLACE_TARGET";
    private static final String MODEL_LANGUAGE = "MODEL_LANGUAGE";

    /**
     * The file name is fixed, so every instance reads and writes the same stored values.
     */
    @Inject
    public PrefManager(Application app) {
        preferences = app.getApplicationContext().getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = preferences.edit();
    }

    @Override
    public void setLegalConfirmed(boolean confirmed) {
        editor.putBoolean(IS_LEGAL_CONFIRMED, confirmed);
        // commit writes synchronously on the calling thread; its boolean result is ignored here.
        editor.commit();
    }

    @Override
    public boolean isLegalConfirmed() {
        // The boolean flags all read false until their setter has run.
        return preferences.getBoolean(IS_LEGAL_CONFIRMED, false);
    }

    @Override
    public void setAnalyticsAllowed(boolean agreed) {
        editor.putBoolean(ARE_ANALYTICS_ALLOWED, agreed);
        editor.commit();
    }

    @Override
    public boolean areAnalyticsAllowed() {
        return preferences.getBoolean(ARE_ANALYTICS_ALLOWED, false);
    }

    @Override
    public void setSelectedWorkPlaceMode(String workPlaceMode) {
        editor.putString(WORK_PLACE_MODE, workPlaceMode);
        editor.commit();
    }

    @Override
    public String getSelectedWorkPlaceMode() {
        // Before any mode has been saved, this returns hub.
        return preferences.getString(WORK_PLACE_MODE, "hub");
    }

    @Override
    public void setLastTriggerContent(String content) {
        editor.putString(LAST_TRIGGER_CONTENT, content);
        editor.commit();
    }

    @Override
    public String getLastTriggerContent() {
        // An empty string, not null, means nothing was saved; the target and language getters
        // behave the same way. Saving null removes the key, so the getter falls back to the empty
        // string again.
        return preferences.getString(LAST_TRIGGER_CONTENT, "");
    }

    @Override
    public void setLastWorkPlaceTarget(String content) {
        editor.putString(LAST_WORK_PLACE_TARGET, content);
        editor.commit();
    }

    @Override
    public String getLastWorkPlaceTarget() {
        return preferences.getString(LAST_WORK_PLACE_TARGET, "");
    }

    @Override
    public void setModelLanguage(String language) {
        editor.putString(MODEL_LANGUAGE, language);
        editor.commit();
    }

    @Override
    public String getModelLanguage() {
        return preferences.getString(MODEL_LANGUAGE, "");
    }

    @Override
    public void setTutorialShown(boolean isShown) {
        editor.putBoolean(IS_TUTORIAL_SHOWN, isShown);
        editor.commit();
    }

    @Override
    public boolean isTutorialShown() {
        return preferences.getBoolean(IS_TUTORIAL_SHOWN, false);
    }
}
