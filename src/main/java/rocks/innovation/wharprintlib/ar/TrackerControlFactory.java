/*
 * Creates a WikitudeTrackerController on the first getInstance call and returns that same object
 * on every later call, so all callers of one factory share a single controller.
 */
package rocks.innovation.wharprintlib.ar;

public class TrackerControlFactory implements ITrackerControlFactory {

    private ITrackerController instance;

    @Override
    public ITrackerController getInstance() {
        if (instance == null) {
            instance = new WikitudeTrackerController();
        }
        return instance;
    }
}
