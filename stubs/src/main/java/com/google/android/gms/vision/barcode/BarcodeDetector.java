/*
 * Formats default to 0, so a detector built without setBarcodeFormats, or without the QR_CODE bit,
 * reports nothing in this stub, unlike Play services, where 0 is ALL_FORMATS and the default
 * builder reads every supported format.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services Vision's barcode detector: decodes the QR codes in each frame with
 * ZXing (QR codes are the only format it reads). A code keeps its id while it is seen in frame
 * after frame; a code that was not in the previous frame gets a new id.
 */
public class BarcodeDetector extends Detector<Barcode> {

    private final int mFormats;
    private final QRCodeMultiReader mReader = new QRCodeMultiReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
    private Map<String, Integer> mPreviousIds = new HashMap<>();
    private int mNextId;

    private BarcodeDetector(int formats) {
        mFormats = formats;
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> detections = new SparseArray<>();
        Map<String, Integer> ids = new HashMap<>();
        if ((mFormats & Barcode.QR_CODE) != 0) {
            for (Result result : decode(frame)) {
                String text = result.getText();
                if (ids.containsKey(text)) {
                    continue;
                }
                Integer id = mPreviousIds.get(text);
                if (id == null) {
                    id = mNextId++;
                }
                ids.put(text, id);
                detections.put(id, new Barcode(text));
            }
        }
        mPreviousIds = ids;
        return detections;
    }

    private Result[] decode(Frame frame) {
        ByteBuffer buffer = frame.getGrayscaleImageData().duplicate();
        buffer.rewind();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        LuminanceSource source = new PlanarYUVLuminanceSource(data, frame.getWidth(), frame.getHeight(),
                0, 0, frame.getWidth(), frame.getHeight(), false);
        try {
            return mReader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), mHints);
        } catch (ReaderException e) {
            return new Result[0];
        } finally {
            mReader.reset();
        }
    }

    public static class Builder {
        private int mFormats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            mFormats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(mFormats);
        }
    }
}
