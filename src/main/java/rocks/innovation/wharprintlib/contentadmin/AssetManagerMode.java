/*
 * Run modes for the asset manager; the download controller selects PROD.
 */
package rocks.innovation.wharprintlib.contentadmin;

public enum AssetManagerMode {
    PROD, TESTING
}
