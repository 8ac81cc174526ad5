package com.google.android.gms.vision;

/**
 * Stand-in for Play services Vision's tracker: follows one detected item; told when the item is
 * first seen.
 */
public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }
}
