package rocks.innovation.feature_flags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class contains all feature flags that are available in the client.
 *
 * If you're adding new feature flag you also need to add this flag here. After that you can
 * check if this flag is turned on or off by calling {@link FeatureManager#hasFeature(String) hasFeature}.
 *
 * For example, if you want to check if {@link #SCREENSHOT} flag is turned on or off,
 * use this call:
 *
 * <pre>
 * FeatureManager.get().hasFeature(Feature.SCREENSHOT);
 * </pre>
 *
 */

public final class Feature {

    /**
     * Feature flag for Christmas layout.
     * @value xmas
     */
    public static final String CHRISTMAS_LAYOUT = "xmas";

    /**
     * Feature flag for scanning QR codes with the in-build scanner.
     * @value qrcode
     */
    public static final String QR_CODE_READER = "qrcode";


    /**
     * Feature flag for the screenshot feature
     * @value screenshot
     */
    public static final String SCREENSHOT = "screenshot";

    /**
     * Flags declaration.
     */
    @Retention( RetentionPolicy.SOURCE )
    public @interface Flags {
    }

}
