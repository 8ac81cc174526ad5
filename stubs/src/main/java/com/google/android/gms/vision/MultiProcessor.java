package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for Play services Vision's multi-processor: gives each item that comes into view its
 * own tracker, made by the factory, and tells that tracker about its new item. A tracker is
 * dropped when its item leaves the view.
 */
public class MultiProcessor<T> implements Detector.Processor<T> {

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> mFactory;

        public Builder(Factory<T> factory) {
            mFactory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(mFactory);
        }
    }

    private final Factory<T> mFactory;
    private SparseArray<Tracker<T>> mTrackers = new SparseArray<>();

    private MultiProcessor(Factory<T> factory) {
        mFactory = factory;
    }

    @Override
    public void receiveDetections(SparseArray<T> detections) {
        SparseArray<Tracker<T>> trackers = new SparseArray<>();
        for (int i = 0; i < detections.size(); i++) {
            int id = detections.keyAt(i);
            T item = detections.valueAt(i);
            Tracker<T> tracker = mTrackers.get(id);
            if (tracker == null) {
                tracker = mFactory.create(item);
                tracker.onNewItem(id, item);
            }
            trackers.put(id, tracker);
        }
        mTrackers = trackers;
    }

    @Override
    public void release() {
        mTrackers.clear();
    }
}
