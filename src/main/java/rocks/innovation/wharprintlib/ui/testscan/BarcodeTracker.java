package rocks.innovation.wharprintlib.ui.testscan;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Generic tracker which is used for tracking or reading a barcode (QR code).
 *
 */

class BarcodeTracker extends Tracker<Barcode> {
    private BarcodeGraphicTrackerCallback mListener;

    public interface BarcodeGraphicTrackerCallback {
        void onDetectedQrCode(Barcode barcode);
    }

    BarcodeTracker(BarcodeGraphicTrackerCallback callback) {
        mListener = callback;
    }

    /**
     * Notifies the listener of a newly detected barcode that has a value.
     */
    @Override
    public void onNewItem(int id, Barcode item) {
        // Called once per newly tracked barcode, so later updates of the same code are not
        // reported. Codes without a display value are ignored.
        if (item.displayValue != null) {
            mListener.onDetectedQrCode(item);
        }
    }

}
