package com.wikitude.tracker;

import com.wikitude.common.WikitudeError;

/**
 * Stand-in for the Wikitude SDK's listener for one cloud recognition request.
 */
public interface CloudRecognitionServiceListener {

    void onResponse(CloudRecognitionServiceResponse cloudRecognitionServiceResponse);

    void onError(WikitudeError wikitudeError);
}
