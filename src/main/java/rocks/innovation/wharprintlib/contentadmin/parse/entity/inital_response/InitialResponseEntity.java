/*
 * Mutable holder for an initial response: recognition settings, package configuration, default
 * language, language list, demo URL, update message and latest version number. createEmptyInstance
 * returns an instance whose references are all null and whose latestVersion is 0, ready to be
 * filled through the setters. equals and hashCode both take all seven fields into account.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response;

import java.util.Arrays;

public final class InitialResponseEntity {

    private Recognition recognition;
    private PackageConfigEntity packageConfig;
    private String defaultLanguage;
    /**
     * The array is stored and returned by reference, so a caller that edits it changes this
     * entity's state and hash code.
     */
    private String[] languages;
    private String demoUrl;
    private String updateMessage;
    private int latestVersion;

    // create empty instance
    public static InitialResponseEntity createEmptyInstance() {
        return new InitialResponseEntity();
    }

    // setter
    public void setRecognition(Recognition recognition) {
        this.recognition = recognition;
    }

    public void setPackageConfig(PackageConfigEntity packageConfig) {
        this.packageConfig = packageConfig;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public void setDemoUrl(String demoUrl) {
        this.demoUrl = demoUrl;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public void setLatestVersion(int latestVersion) {
        this.latestVersion = latestVersion;
    }

    // getter
    public Recognition getRecognition() {
        return recognition;
    }

    public PackageConfigEntity getPackageConfig() {
        return packageConfig;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String[] getLanguages() {
        return languages;
    }

    public String getDemoUrl() {
        return demoUrl;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    @Override
    public int hashCode() {
        // Uses Arrays.hashCode so the language contents, not array identity, drive the hash,
        // matching Arrays.equals in equals. Recognition is hashed through its own hashCode, which
        // for WikitudeOnline covers only its three cloud fields.
        int hashCode = 7;
        hashCode = 31 * hashCode + latestVersion;
        hashCode = 31 * hashCode + (recognition == null ? 0 : recognition.hashCode());
        hashCode = 31 * hashCode + (packageConfig == null ? 0 : packageConfig.hashCode());
        hashCode = 31 * hashCode + (defaultLanguage == null ? 0 : defaultLanguage.hashCode());
        hashCode = 31 * hashCode + (languages == null ? 0 : Arrays.hashCode(languages));
        hashCode = 31 * hashCode + (demoUrl == null ? 0 : demoUrl.hashCode());
        hashCode = 31 * hashCode + (updateMessage == null ? 0 : updateMessage.hashCode());
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InitialResponseEntity)) {
            return false;
        }
        InitialResponseEntity objResponse = (InitialResponseEntity) obj;
        // Every field except updateMessage must be non-null here to match. updateMessage alone
        // also matches when both sides are null. So two entities that are equal apart from both
        // having a null update message compare equal, but the same pair with both demoUrls null
        // does not.
        return ((this.recognition != null && this.recognition.equals(objResponse.recognition)) &&
                (this.packageConfig != null && this.packageConfig.equals(objResponse.packageConfig)) &&
                (this.defaultLanguage != null && this.defaultLanguage.equals(objResponse.defaultLanguage)) &&
                (this.languages != null && Arrays.equals(this.languages, objResponse.languages)) &&
                (this.demoUrl != null && this.demoUrl.equals(objResponse.demoUrl)) &&
                (this.updateMessage != null && this.updateMessage.equals(objResponse.updateMessage) || (this.updateMessage == null && objResponse.updateMessage == null)) &&
                this.latestVersion == objResponse.latestVersion
        );
    }
}
