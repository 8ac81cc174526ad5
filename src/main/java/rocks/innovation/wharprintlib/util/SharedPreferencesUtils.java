package rocks.innovation.wharprintlib.util;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Wraps one private preferences file. A single Editor, created in the constructor, is reused by
 * every setter, and each setter commits synchronously on the calling thread.
 */
public class SharedPreferencesUtils {

    // Shared Preferences
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    private static final String PREF_NAME = "km-wonderHUB-lib";

    // All shared preference keys
    private static final String AVAILABLE_LANGUAGES = "availableLanguages";
    private static final String DEFAULT_LANGUAGE = "defaultLanguage";
    private static final String SELECTED_LANGUAGE = "currentLanguage";
    public static final String NO_LANGUAGE_SELECTED = "noLanguageSelected";
    public static final String EXTENDED_TRACKING = "extendedTracking";

    // Shared pref mode
    private static final int PRIVATE_MODE = 0;

    public SharedPreferencesUtils(Application application) {
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE.
        mPref = application.getApplicationContext().getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        mEditor = mPref.edit();
    }

    /**
     * Save available languages
     * @param availableLanguages string list of available languages
     */
    public void storeAvailableLanguages(String[] availableLanguages) {
        // converting String[] to hash set
        HashSet<String> setOfAvailableLanguages = new HashSet<String>();
        // The HashSet drops duplicates and order. {"de", "en", "de"} is stored as two entries and
        // read back in no fixed order.
        Collections.addAll(setOfAvailableLanguages, availableLanguages);
        // adding available languages to current preferences
        mEditor.putStringSet(AVAILABLE_LANGUAGES, setOfAvailableLanguages);
        // commit() returns a success flag, which is ignored here and in the other setters.
        mEditor.commit();
    }

    /**
     * Return available languages
     * @return list of the stored available languages
     */
    public ArrayList<String> retrieveAvailableLanguages() {
        HashSet<String> defaultLanguages = new HashSet<String>();
        // The returned set is copied into a new list, so callers can modify the result freely. The
        // list is empty when nothing was stored.
        Set<String> setOfAvailableLanguages = mPref.getStringSet(AVAILABLE_LANGUAGES, defaultLanguages);
        return new ArrayList<String>(setOfAvailableLanguages);
    }

    /**
     * get currently selected language
     * @return stored current language, or NO_LANGUAGE_SELECTED if none is stored
     */
    public String retrieveSelectedLanguage(){
        // Returns the NO_LANGUAGE_SELECTED sentinel until storeSelectedLanguage has been called.
        return mPref.getString(SELECTED_LANGUAGE, NO_LANGUAGE_SELECTED);
    }

    /**
     * store user selected language
     * @param language current language which is set by user
     */
    public void storeSelectedLanguage(String language) {
        mEditor.putString(SELECTED_LANGUAGE, language);
        mEditor.commit();
    }

    /**
     * get default language of the application
     * @return default language
     */
    public String retrieveDefaultLanguage(){
        // Falls back to "en" when no default language was stored.
        return mPref.getString(DEFAULT_LANGUAGE, "en");
    }

    /**
     * store application default language
     * @param language current default language which is set
     */
    public void storeDefaultLanguage(String language) {
        mEditor.putString(DEFAULT_LANGUAGE, language);
        mEditor.commit();
    }

    public void setExtendedTracking(boolean value) {
        mEditor.putBoolean(EXTENDED_TRACKING, value);
        mEditor.commit();
    }

    public boolean getExtendedTracking() {
        // false until setExtendedTracking has been called.
        return mPref.getBoolean(EXTENDED_TRACKING, false);
    }
}
