package com.wikitude.tracker;

import com.wikitude.common.WikitudeError;

/**
 * Stand-in for the Wikitude SDK's cloud recognition start-up callback.
 */
public interface CloudRecognitionServiceInitializationCallback {

    void onInitialized();

    void onError(WikitudeError wikitudeError);
}
