package rocks.innovation.wharprintlib.util;

/**
 * A version utility class that helps with standard version operations.
 *
 */
public final class VersionUtil {

    private static final String TAG = VersionUtil.class.getSimpleName();

    private VersionUtil() {
        throw new UnsupportedOperationException("Variable can't be instantiated.");
    }

    /**
     * Retrieves major version from the given version name.
     *
     * @param versionName the version name
     * @return major version, or 0 if the version name has not three parts or can't be parsed
     */
    public static int getMajorVersion(String versionName) {
        // "2.5.1" gives 2. "2.5" gives 0 because it does not have three parts. "x.1.2" and null
        // also give 0, since the parse or split exception is caught.
        int majorVersion = 0;
        try {
            String[] versionNumbers = versionName.split("\\.");
            if (versionNumbers.length == 3) {
                String majorVersionText = versionNumbers[0];
                majorVersion = Integer.valueOf(majorVersionText);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return majorVersion;
    }
}
