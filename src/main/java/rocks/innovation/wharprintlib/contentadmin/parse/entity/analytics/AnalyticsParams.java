/*
 * Immutable set of six analytics strings, built through the nested Builder. Each Builder setter
 * stores one value and returns the builder for chaining. build copies the builder's current values
 * into a new instance, so later builder changes leave it untouched. Any field never set stays
 * null. getDefaultInstance fills all six fields with "undefined", which is what the response
 * parser returns when parsing fails.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.entity.analytics;

public class AnalyticsParams {

    private final String projectName;
    private final String wonderPageName;
    private final String projectId;
    private final String wonderPageId;
    private final String clientId;
    private final String language;

    // Private constructor called by builder
    private AnalyticsParams(Builder builder) {
        projectName = builder.projectName;
        wonderPageName = builder.wonderPageName;
        projectId = builder.projectId;
        wonderPageId = builder.wonderPageId;
        clientId = builder.clientId;
        language = builder.language;
    }

    // Getters
    public String getProjectName() {
        return projectName;
    }

    public String getWonderPageName() {
        return wonderPageName;
    }

    public String getWonderPageId() {
        return wonderPageId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getLanguage() {
        return language;
    }

    public static AnalyticsParams getDefaultInstance() {
    	return new AnalyticsParams.Builder()
    			.setProjectName("undefined")
    			.setProjectId("undefined")
                .setWonderPageName("undefined")
                .setWonderPageId("undefined")
                .setClientId("undefined")
                .setLanguage("undefined")
                .build();
    }

    // Builder class to build this class
    public static class Builder {

        /**
         * Start as null, and build passes along whatever is set at that moment.
         */
        private String projectName;
        private String wonderPageName;
        private String projectId;
        private String wonderPageId;
        private String clientId;
        private String language;

        public Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder setWonderPageName(String wonderPageName) {
            this.wonderPageName = wonderPageName;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setWonderPageId(String wonderPageId) {
            this.wonderPageId = wonderPageId;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public AnalyticsParams build() {
            // Each call makes a fresh instance, so one builder can produce several objects, each
            // snapshotting the values set so far.
            return new AnalyticsParams(this);
        }
    }

    // to check if all data match
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AnalyticsParams)) {
            return false;
        }
        AnalyticsParams objAnalytics = (AnalyticsParams) obj;
        // A null field on this side makes the result false. Two separate instances that both lack,
        // say, language therefore compare unequal, though an instance still equals itself through
        // the identity check above. A true result needs all six fields non-null and equal, which
        // guarantees equal hash codes.
        return ((projectName != null && projectName.equals(objAnalytics.projectName)) &&
                (wonderPageName != null && wonderPageName.equals(objAnalytics.wonderPageName)) &&
                (projectId != null && projectId.equals(objAnalytics.projectId)) &&
                (wonderPageId != null && wonderPageId.equals(objAnalytics.wonderPageId)) &&
                (clientId != null && clientId.equals(objAnalytics.clientId)) &&
                (language != null && language.equals(objAnalytics.language)));
    }

    // if you override equal method ,override even hashCode method
    @Override
    public int hashCode() {
        // Starts at 7 and folds in each field with the factor 31, with null counting as 0. For
        // example, if only projectName is "a" (hash 97), the first step gives 31*7+97 = 314, and
        // each later null field just multiplies by 31.
        int hashCode = 7;
        hashCode = 31 * hashCode + (projectName == null ? 0 : projectName.hashCode());
        hashCode = 31 * hashCode + (wonderPageName == null ? 0 : wonderPageName.hashCode());
        hashCode = 31 * hashCode + (projectId == null ? 0 : projectId.hashCode());
        hashCode = 31 * hashCode + (wonderPageId == null ? 0 : wonderPageId.hashCode());
        hashCode = 31 * hashCode + (clientId == null ? 0 : clientId.hashCode());
        hashCode = 31 * hashCode + (language == null ? 0 : language.hashCode());

        return hashCode;
    }
}
