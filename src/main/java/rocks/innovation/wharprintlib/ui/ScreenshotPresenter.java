/*
 * Callbacks for the share button and for hiding or showing native views.
 */
package rocks.innovation.wharprintlib.ui;

public interface ScreenshotPresenter {
    void onShareButtonClicked();
    void onHideNativeViews();
    void onShowNativeViews();
}
