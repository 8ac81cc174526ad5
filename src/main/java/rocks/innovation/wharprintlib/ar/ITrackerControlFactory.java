/*
 * Supplies the ITrackerController that WikitudeSDKController casts to WikitudeTrackerController
 * and registers with its image trackers.
 */
package rocks.innovation.wharprintlib.ar;

public interface ITrackerControlFactory {
    ITrackerController getInstance();
}
