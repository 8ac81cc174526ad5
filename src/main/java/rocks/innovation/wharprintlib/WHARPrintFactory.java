/*
 * Immutable holder for the application and the optional analytics tracker that WHARPrint.setUp
 * reads, created through the nested Builder.
 */
package rocks.innovation.wharprintlib;

import android.app.Application;

import rocks.innovation.wharprintlib.util.IAnalyticsTracker;

public final class WHARPrintFactory {

    private final Application application;
    private final IAnalyticsTracker analyticsTracker;

    private WHARPrintFactory(final Builder builder) {
        application = builder.application;
        analyticsTracker = builder.analyticsTracker;
    }

    public Application getApplication() {
        return application;
    }

    public IAnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public static class Builder {

        private Application application;
        private IAnalyticsTracker analyticsTracker;

        /**
         * Takes the application at construction and leaves the tracker optional; with no tracker,
         * WHARPrint.getAnalyticsListener creates a default AnalyticsTracker.
         */
        public Builder(Application application) {
            this.application = application;
        }

        public Builder setAnalyticsTracker(final IAnalyticsTracker tracker) {
            this.analyticsTracker = tracker;
            return this;
        }

        /**
         * Each call makes a new factory from the builder's current fields, so later setter calls
         * do not change factories already built.
         */
        public WHARPrintFactory build() {
            return new WHARPrintFactory(this);
        }
    }
}
