package rocks.innovation.wharprintlib.contentadmin;

public abstract class ErrorConstants {

    /** When the user starts the app for the first time or after a complete
     * wipe there is a list of startup files that must be downloaded.
     * These files can only be downloaded when online.
     * If offline these files can not be downloaded and the user can not use
     * the data necessary to start the app, so the user must go online so
     * that the files can be downloaded.
     */
    public static final String NO_FILES_NO_INTERNET = "no files no internet";

    /**
     * Like the constant above, this is reported to listeners as a plain message string.
     */
    public static final String NOT_ENOUGH_SPACE = "not enough space";
}
