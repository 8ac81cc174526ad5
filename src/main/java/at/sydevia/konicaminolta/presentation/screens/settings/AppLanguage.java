/*
 * Holds a language code with its display label; toString returns the label, so an array adapter
 * over these objects shows the label text.
 */
package at.sydevia.konicaminolta.presentation.screens.settings;

public class AppLanguage {

    private String langCode;
    private String langLabel;

    AppLanguage(String langCode, String langLabel) {
        this.langCode = langCode;
        this.langLabel = langLabel;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getLangLabel() {
        return langLabel;
    }

    @Override
    public String toString() {
        return langLabel;
    }
}
