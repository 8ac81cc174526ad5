package com.wikitude.common;

/**
 * Stand-in for the Wikitude SDK's error: a message handed to the error callbacks.
 */
public class WikitudeError {

    private final String mMessage;

    public WikitudeError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
