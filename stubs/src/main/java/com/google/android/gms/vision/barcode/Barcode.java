package com.google.android.gms.vision.barcode;

/**
 * Stand-in for Play services Vision's barcode: one detected code and its text.
 */
public class Barcode {

    /**
     * Format flag for QR codes, for BarcodeDetector.Builder.setBarcodeFormats.
     */
    public static final int QR_CODE = 1;

    /**
     * The code's text.
     */
    public final String displayValue;

    public Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
