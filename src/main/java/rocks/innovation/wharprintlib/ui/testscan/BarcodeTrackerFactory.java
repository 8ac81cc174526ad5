package rocks.innovation.wharprintlib.ui.testscan;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Factory for creating a tracker to be associated with a new barcode.  The
 * multi-processor uses this factory to create barcode trackers as needed -- one for each barcode.
 *
 */
class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private BarcodeTracker.BarcodeGraphicTrackerCallback mCallback;

    BarcodeTrackerFactory(BarcodeTracker.BarcodeGraphicTrackerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Every tracker shares the one callback, so all codes reach the same listener. The barcode
     * argument is not used.
     */
    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new BarcodeTracker(mCallback);
    }
}
