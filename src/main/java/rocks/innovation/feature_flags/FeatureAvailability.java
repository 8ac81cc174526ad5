/*
 * Flag states, with the int codes used both in server JSON and in stored preferences.
 */
package rocks.innovation.feature_flags;

/**
 * @exclude
 */

enum FeatureAvailability {
    TURN_OFF(0),
    TURN_ON(1),
    IOS_ONLY(2),
    ANDROID_ONLY(3);

    private final int value;

    FeatureAvailability(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
