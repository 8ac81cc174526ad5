package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for Play services Vision's detector: finds items in each frame it receives and hands
 * them, keyed by an id that stays the same while an item stays in view, to its processor.
 */
public abstract class Detector<T> {

    /**
     * Receives the items found in each frame.
     */
    public interface Processor<T> {
        void receiveDetections(SparseArray<T> detections);

        void release();
    }

    private Processor<T> mProcessor;

    /**
     * The items found in the frame, keyed by id.
     */
    public abstract SparseArray<T> detect(Frame frame);

    public synchronized void setProcessor(Processor<T> processor) {
        mProcessor = processor;
    }

    public synchronized void receiveFrame(Frame frame) {
        SparseArray<T> detections = detect(frame);
        if (mProcessor != null) {
            mProcessor.receiveDetections(detections);
        }
    }

    /**
     * Detection runs here in plain Java, so it is always ready.
     */
    public boolean isOperational() {
        return true;
    }

    public synchronized void release() {
        if (mProcessor != null) {
            mProcessor.release();
            mProcessor = null;
        }
    }
}
