package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's cloud recognition service: each recognize call sends the
 * current camera image to the recognition server and answers the listener.
 */
public interface CloudRecognitionService {

    void recognize(CloudRecognitionServiceListener listener);
}
