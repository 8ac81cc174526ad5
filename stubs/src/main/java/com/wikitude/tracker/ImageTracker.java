package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's image tracker: the handle the tracker manager gives out and
 * passes to the image tracker listener.
 */
public interface ImageTracker {
}
