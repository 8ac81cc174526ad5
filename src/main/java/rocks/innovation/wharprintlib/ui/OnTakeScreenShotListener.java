package rocks.innovation.wharprintlib.ui;

/**
 * Callback that receives the saved screenshot's file path as a string.
 */
public interface OnTakeScreenShotListener {

    /**
     * Called when the ScreenShot has been taken. Returns the path where
     * the image has been saved
     */
    void onScreenShotTaken(String screenShotPath);
}
