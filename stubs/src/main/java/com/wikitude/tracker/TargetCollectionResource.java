package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's target collection: the tracking file (a URL) that an image
 * tracker recognises targets from.
 */
public interface TargetCollectionResource {
}
