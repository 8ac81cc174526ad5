package rocks.innovation.wharprintlib.contentadmin;

/**
 * Status codes passed to IInitialResponseListener.onStatusChanged.
 */
public abstract class ARConstants {

    /**
     * Status values reported while preparing the content needed to scan.
     */
    public static final int NOT_READY = 0;
    public static final int LOADING = 1;
    public static final int READY = 2;
    public static final int ERROR = 3;
}
